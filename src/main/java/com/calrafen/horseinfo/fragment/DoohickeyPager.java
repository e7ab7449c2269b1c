/*
 * Shows a paged list fetched by POST, requesting page 1 on refresh and the page after the last one
 * received on load-more. loadFromNet sends the request, and on success it parses the JSON into
 * beans and posts them through the handler with the request kind and page number. The handler then
 * replaces or extends lists, records the page and creates or notifies the adapter. Tapping a row
 * opens the detail activity with that item's id, image and title.
 */
package com.calrafen.horseinfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.DoohickeyDetailActivity;
import com.calrafen.horseinfo.adapter.DoohickeyListViewAdapter;
import com.calrafen.horseinfo.base.DoohickeyBasePager;
import com.calrafen.horseinfo.bean.DoohickeyBean;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.widget.AutoListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoohickeyPager extends DoohickeyBasePager implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
    
    // 消息类型：刷新 / 加载更多
    private static final int UPDATE_REFRESH = 0;
    private static final int UPDATE_LOAD = 1;
    
    private String mType = "";
    
    private AutoListView mListView;
    
    /**
     * Changed only in handleMessage from msg.arg1, so a refresh that arrives resets it to 1.
     */
    private int page = 1;
    
    /**
     * Changed only in handleMessage, which clears or appends to it before the adapter is notified.
     */
    private List<DoohickeyBean> lists = new ArrayList<DoohickeyBean>();
    private DoohickeyListViewAdapter adapter;
    private Context mContext;

    public DoohickeyPager(Context context, String type) {
        super(context,type);
        mType = type;
        mContext = context;
    }

    @Override
    protected void initViews(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.doohickey_pager, this);
        mListView = (AutoListView) view.findViewById(R.id.doohickey_pager_listView);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        setListViewListen();
    }

    /**
     * The first call creates the adapter and attaches it to the list view; later calls only tell
     * it that lists has changed.
     */
    private void setAdapter() {
        if (adapter==null) {
            adapter = new DoohickeyListViewAdapter(mContext, lists);
            mListView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // Fetches only while no rows are held, so calling initData again after rows have arrived
        // does not reload them.
        if (lists.size() < 1) {
            loadFromNet(UPDATE_REFRESH, page);
        }
        
    }
    
    private void loadFromNet(final int what,final int numPage) {
        // The body sends mType as type and the requested page number as text under page.
        RequestParams params=new RequestParams("UTF-8");
        params.addBodyParameter("type",mType);
        params.addBodyParameter("page", numPage+"");
        
        HttpUtils httpUtils=new HttpUtils();
        String url=URLStrings.IP + "/index.php?m=MobileApi&c=Pony&a=trick";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // The list view ends its refresh or load; page stays at the last page loaded.
                        if (what == UPDATE_LOAD) {
                            mListView.onLoadComplete();
                        } else {
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        
                        String result=responseInfo.result;
                        // The parsed list travels in obj, the request kind in what and the page
                        // number in arg1, and handleMessage reads them back on the handler's
                        // thread.
                        Message message = handler.obtainMessage();
                        message.what = what;
                        message.arg1 = numPage;
                        message.obj = parserJsonDate(result);
                        handler.sendMessage(message);
                    }
                });
    }
    
    /**
     * 
     * @param json
     * @return list:解析得到的list，解析错误时返回已解析的部分
     */
    private List<DoohickeyBean> parserJsonDate(String json){
        // Starts empty, so a code other than "200" yields an empty list. An exception returns the
        // items parsed before it: if the third of five items lacks "image", the first two are
        // returned.
        List<DoohickeyBean> list = new ArrayList<DoohickeyBean>();
        try {
            JSONObject obj=new JSONObject(json);            
            String code=obj.getString("code");
            if (code.equals("200")) {
                JSONArray array=obj.getJSONArray("datas");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objItem = array.getJSONObject(i);
                    
                    String title = objItem.getString("title");
                    String time = objItem.getString("time");
                    String id = objItem.getString("id");
                    String image = objItem.getString("image");

                    bean = new DoohickeyBean(id,title,time,image);
                    list.add(bean);
                }
            }
            return list;
        } catch (Exception e) {
            return list;
        }
    }

    @Override
    public void onLoad() {
        // page counts from 1, so the first load-more asks for page 2. page is raised when it arrives.
        loadFromNet(UPDATE_LOAD, page + 1);
    }

    @Override
    public void onRefresh() {
        // Always asks for page 1; when the response arrives it replaces lists and sets page back
        // to 1.
        loadFromNet(UPDATE_REFRESH, 1);
    }
    
    private void setListViewListen() {
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // Row positions are one ahead of lists indices, so row 1 maps to lists.get(0).
                // Position 0 (the pull header) and positions beyond lists.size() are ignored.
                if (pos>0 && pos<(lists.size()+1)) {
                    Intent intent = new Intent();
                    DoohickeyBean listbean = lists.get(pos-1);
                    
                    intent.putExtra("ID", listbean.getId());
                    intent.putExtra("image", listbean.getImage());
                    intent.putExtra("title", listbean.getTitle());
                    
                    intent.setClass(mContext, DoohickeyDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        
    }
    
    
    private DoohickeyBean bean;
    
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the pager, and
     * the list and adapter updates run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {

            @SuppressWarnings("unchecked")
            List<DoohickeyBean> list = (List<DoohickeyBean>) msg.obj;
            // Recorded for both kinds of request: after page 3, a load-more that arrives sets page
            // to 4, and a refresh sets it to 1.
            page = msg.arg1;

            // A refresh replaces all rows and a load-more appends to them; both end the list
            // view's pending refresh or load first.
            switch (msg.what) {
            case UPDATE_REFRESH: {
                mListView.onRefreshComplete();
                lists.clear();
                lists.addAll(list);
                break;
            }
            case UPDATE_LOAD: {
                mListView.onLoadComplete();
                lists.addAll(list);
                break;
            }
            }
            // 更新list当前数据条数
            mListView.setResultSize(list.size());

            // setResultSize just above receives the size of this batch, not of lists, so a 10-item
            // load-more onto 20 rows passes 10; the adapter is then created or notified.
            setAdapter();
        }

    };
    
    
    
    
}
