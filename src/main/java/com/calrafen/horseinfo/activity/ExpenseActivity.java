/*
 * Shows the signed-in user's consumption records in a pull-to-refresh list that loads from the
 * server one page at a time. Creation wires up the list and requests page 1. Pulling down asks for
 * page 1 again, and reaching the last row asks for the page after pageIndex. Each request posts
 * the user id and page number, parses the reply's "list" field into RecodeBean rows and hands them
 * to reload, which edits totalList, the list the adapter draws, in place.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.RecordAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.RecodeBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshBase;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshListView;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class ExpenseActivity extends BaseAct implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener {
    private ImageButton spBack;
    private TextView title;
    private TextView tv_my_money;
    private TextView tv_recode;
    private LinearLayout recharge;
    private PullToRefreshListView pull_chongzhi;
    private ListView listview;
    /**
     * Backing list given to the adapter; reload changes it in place, so the adapter keeps drawing
     * the same object.
     */
    private List<RecodeBean> totalList;
    private RecordAdapter adapter;
    /**
     * The last page shown; page numbers start at 1. Page 1 replaces the rows and the next page is
     * appended (see reload), which raises this only when that page has arrived.
     */
    private int pageIndex = 1;
    private UserInfo info;
    /**
     * Holds the rows of the most recently parsed reply before they are merged into totalList.
     */
    private List<RecodeBean> list;
    private RelativeLayout re_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("消费记录");
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);

        initPull();
    }

    private void initPull() {
        pull_chongzhi = (PullToRefreshListView) findViewById(R.id.listview_xiaofei);
        pull_chongzhi.setOnRefreshListener(this);
        pull_chongzhi.setOnLastItemVisibleListener(this);
        //初始化数据
        listview = pull_chongzhi.getRefreshableView();
        totalList = new ArrayList<>();
        adapter = new RecordAdapter(ExpenseActivity.this, totalList, "消费了");
        listview.setAdapter(adapter);
        // The first page is fetched as soon as the list is ready, with no pull gesture needed.
        loadData(1);
    }

    /**
     * Fetches one page asynchronously; page is final so the callback can pass it to reload, which
     * decides whether the reply still fits. A logged-in user must be present in AppGlobal, since
     * the uid is read from there.
     */
    public void loadData(final int page) {
        String url = URLStrings.XIAOFEI;

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("uid", AppGlobal.getInstance().getUserInfo().getId());
        params.addBodyParameter("page", page + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    // The row array is read back as a JSON string so that Gson can map it to a
                    // typed list.
                    String recharge = object.getString("list");

                    Gson gson = new Gson();
                    list = gson.fromJson(recharge, new TypeToken<ArrayList<RecodeBean>>() {
                    }.getType());
                    reload(list, page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // pageIndex is untouched on failure, so the next scroll to the end asks for the
                // same page again.
                Toast.makeText(ExpenseActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                pull_chongzhi.onRefreshComplete();
            }

        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public void onLastItemVisible() {
        // Repeated triggers before a reply arrives ask for the same page. For example, with
        // pageIndex 2, two calls both ask for page 3. The first reply moves pageIndex to 3, and
        // the second no longer equals pageIndex + 1, so it is not appended twice.
        loadData(pageIndex + 1);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    private void reload(List<RecodeBean> list, int page) {
        // Clearing happens only for the first page. A pull refresh replaces the list, while paging
        // adds to it, only the page after the last one shown (a reply overtaken by a refresh is
        // dropped).
        if (page == 1) {
            totalList.clear();
        }
        if (page == 1 || page == pageIndex + 1) {
            pageIndex = page;
            totalList.addAll(list);
        }
        // Runs for every reply, including dropped ones, so the refresh indicator stops either way.
        adapter.notifyDataSetChanged();
        pull_chongzhi.onRefreshComplete();
    }
}
