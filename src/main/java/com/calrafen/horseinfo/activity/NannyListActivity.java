/*
 * Lists nannies fetched from the server for the id passed in and opens a nanny's detail screen on
 * tap. onCreate reads the "id" extra, builds the list, then getData formats that id into
 * URLStrings.CLEANER_TITLES_CLEANERS and sends a GET through xUtils HttpUtils. The "data" array of
 * the reply, parsed as CleanerBean, goes to the adapter. A tap passes the chosen bean to
 * NannyInfoActivity, and the call button offers a phone dialog.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.NannyListAdapter;
import com.calrafen.horseinfo.bean.CleanerBean;
import com.calrafen.horseinfo.bean.Nanny;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshBase;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.LoadingView;
import com.calrafen.horseinfo.util.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 月嫂列表界面
 */
public class NannyListActivity extends BaseAct implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
    private RelativeLayout re_head;
    private TextView title;
    private ImageButton spBack;
    private Button tel;
    private ListView listview;
    private LinearLayout ll_list;
    private LoadingView loading;
    private NannyListAdapter adapter;
    private List<Nanny> useBeans;

    /**
     * Id from the intent that getData formats into the list URL; getBundle sets it before getData
     * runs.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nannylist);
        getBundle();
        initView();
        getData();
    }

    private void getBundle() {
        id = getIntent().getStringExtra("id");
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("月嫂列表");
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        tel = (Button) findViewById(R.id.tel);
        tel.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.pulltorefresh_nannylist);
        loading = (LoadingView) findViewById(R.id.orderloading);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);

        adapter = new NannyListAdapter(this);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(this);

        loading.setStatus(1);
    }

    /**
     * Both pull-to-refresh callbacks are empty, so the list is loaded once, in onCreate.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLastItemVisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tel:
                // Number from the "tel" extra or a fixed default, confirmed in a dialog before the
                // call intent starts.
                String tel = getIntent().getStringExtra("tel") == null ? "4001234567,4" : getIntent().getStringExtra("tel");
                final AlertDialog d = new AlertDialog.Builder(this).create();
                AlertDialogUtil.showForTwoButton(d, tel, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials at once without the dialer, which needs the CALL_PHONE
                        // permission; without it the dialer opens with the number.
                        Intent intent = new Intent(CommonUtils.callAction(mContext));
                        intent.setData(Uri.parse("tel:" + tel));
                        startActivity(intent);
                        d.dismiss();
                    }
                });
                break;
        }
    }

    private void getData() {
        String urlN = String.format(URLStrings.CLEANER_TITLES_CLEANERS,id);
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, urlN, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("http",error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // JsonUtils reads the array under the "data" key as CleanerBean objects, which
                // replace the adapter's data.
                List<CleanerBean> data = JsonUtils.fromJson(responseInfo.result, CleanerBean.class,"data");
                adapter.setData(data);
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // No header is added to this list, so position indexes the adapter directly; the bean goes
        // under "cleanerBean", the key NannyInfoActivity reads. The id parameter here hides the
        // field of the same name.
        Intent intent = new Intent(this,NannyInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cleanerBean",adapter.getItem(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
