/*
 * Lists the user's receipts from the invoice endpoint, lets the user tick them one by one or all
 * at once, and passes the chosen ones to FreeReceiptCount. The rows live in data, which the
 * adapter draws and which getReceiptList refills in place; rows with state "0" are made
 * selectable. setListState updates one row and keeps the check-all box in step, while clicking the
 * check-all box pushes its state down onto every row. A header link opens the invoice history.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.FreeReceiptAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.FreeReceiptBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请快递发票
 */
public class FreeReceiptActivity extends BaseAct implements View.OnClickListener {

    private ImageButton spBack;
    private TextView title;
    private TextView tv_ok;
    private RelativeLayout re_head;
    private CheckBox cb_check_all;//全选按钮
    private Button bt_select_all;
    private ListView lv_free_receipt;
    private FreeReceiptAdapter free_adapter;
    private UserInfo userInfo;
    int i = 0;
    /**
     * Shared with the adapter and refilled in place rather than reassigned, so the adapter stays
     * bound to it.
     */
    private List<FreeReceiptBean.Receipt> data = new ArrayList<>();
    /**
     * Receipts gathered by the last confirm click; rebuilt on each click.
     */
    private List<FreeReceiptBean.Receipt> receipt;
    public int stateCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_receipt);

        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("快递发票");

        //发票历史
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setText("历史发票");
        tv_ok.setVisibility(View.VISIBLE);

        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        userInfo = AppGlobal.getInstance().getUserInfo();
        // Must come after the tv_ok lookup, since initView attaches a click listener to it. The
        // adapter used inside initView's listeners is only read on click, after it is created
        // below.
        initView();
        lv_free_receipt = (ListView) findViewById(R.id.lv_free_receipt);
        free_adapter = new FreeReceiptAdapter(this, data);
        lv_free_receipt.setAdapter(free_adapter);

        getReceiptList(userInfo);
    }

    private void initView() {
        cb_check_all = (CheckBox) findViewById(R.id.cb_check_all);
        bt_select_all = (Button) findViewById(R.id.bt_select_all);

        cb_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null || data.size() == 0) {
                    return;
                }
                // Applies the box's new state to every row, selectable or not; the confirm button
                // filters on can_select afterwards.
                for (FreeReceiptBean.Receipt bean : data) {
                    bean.is_select = false;
                    bean.is_select = cb_check_all.isChecked();
                }
                free_adapter.notifyDataSetChanged();
            }
        });
        bt_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null || data.size() == 0) return;
                receipt = new ArrayList<>();
                // With the box checked, every selectable row is taken whatever its own tick;
                // otherwise only rows that are both selectable and ticked. E.g. row A is
                // selectable and unticked, and row B is unselectable and ticked: checked gives
                // [A], unchecked gives [].
                if (cb_check_all.isChecked()) {
                    for (FreeReceiptBean.Receipt receipt1 : data) {
                        if (receipt1.can_select) {
                            receipt.add(receipt1);
                        }
                    }
                } else {
                    for (FreeReceiptBean.Receipt receipt1 : data) {
                        if (receipt1.can_select && receipt1.is_select) {
                            receipt.add(receipt1);
                        }
                    }
                }
                if (receipt == null || receipt.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FreeReceiptActivity.this, FreeReceiptCount.class);
                intent.putExtra("user_info", userInfo);
                // The ArrayList is passed as a Serializable extra, so the receipts inside it must
                // be serializable too.
                intent.putExtra("receipt_list", (Serializable) receipt);
                // This screen is finished as the count screen opens, so going back from there does
                // not return here.
                finish();
                startActivity(intent);
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeReceiptActivity.this, HistoryInvoiceActivity.class));
            }
        });

    }

    /**
     * Can only clear or keep the box. If it is checked, it takes b. If it is unchecked, nothing
     * changes, so passing true to an unchecked box has no effect.
     */
    public void setCheckBoolean(boolean b) {
        if (cb_check_all.isChecked()) {
            cb_check_all.setChecked(b);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the last selection list when the screen is destroyed.
        if (receipt != null) receipt.clear();
    }

    private void getReceiptList(UserInfo info) {
        String url = URLStrings.INVOICE_URL;
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("uid", info.getId());
        params.addBodyParameter("act", "default");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                FreeReceiptBean bean = new Gson().fromJson(result, FreeReceiptBean.class);
                // Only code 1001 updates the list; any other code, and any network failure, leaves
                // the rows as they were with no message shown.
                if (1001 == bean.code) {
                    data.clear();
                    data.addAll(bean.list);
                    // Rows whose state is "0" become selectable; other rows keep whatever
                    // can_select value they were parsed with.
                    for (FreeReceiptBean.Receipt receipt : data) {
                        if (receipt.state.equals("0")) {
                            receipt.can_select = true;
                        }
                    }

                    free_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public void response(MessageBean msgBean) {

    }

    /**
     * Sets one row's tick, then checks the box only when every row in data is ticked, unselectable
     * rows included. E.g. three rows with two ticked leave the box unchecked; on an empty list the
     * loop never runs and the box is checked. setChecked does not fire the box's OnClickListener,
     * so the rows are not rewritten.
     */
    public void setListState(int position, boolean state) {
        FreeReceiptBean.Receipt item = (FreeReceiptBean.Receipt) free_adapter.getItem(position);
        item.is_select = state;
        free_adapter.notifyDataSetChanged();
        boolean tag = true;
        for (FreeReceiptBean.Receipt receipt : data) {
            if (!receipt.is_select) {
                tag = false;
                break;
            }
        }
        cb_check_all.setChecked(tag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
}
