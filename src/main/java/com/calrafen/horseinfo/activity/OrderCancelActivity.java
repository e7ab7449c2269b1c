/*
 * Cancels an order with a reason: either one of four preset reasons or free text the user types.
 * onCreate reads the order from the intent, and initView and setUpView bind the views and attach
 * the click listeners. The option rows update choose_num and swap the four selection icons. The
 * cancel button builds the reason and posts it along with the user and order ids. If the request
 * succeeds, a confirmation screen opens with the order's details and this screen closes; if it
 * fails, a toast appears and the screen stays open.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class OrderCancelActivity extends BaseAct implements View.OnClickListener {
    private RelativeLayout re_head;
    private TextView title;
    private ImageButton spBack;
    private LinearLayout order_cancel_choose1, order_cancel_choose2, order_cancel_choose3, order_cancel_choose4;
    private ImageView order_cancel_choose1_iv, order_cancel_choose2_iv, order_cancel_choose3_iv, order_cancel_choose4_iv;
    private EditText order_cancel_et;
    private TextView order_cancel_btn;
    /**
     * Index into reason, changed only by the four option rows, so it stays within 0 to 3. Because
     * it starts at 0, the first preset is sent if the user never taps an option.
     */
    private int choose_num = 0;//记录选择
    /**
     * Index-aligned with order_cancel_choose1 to order_cancel_choose4.
     */
    private String[] reason = {"临时有事，无法在家等待服务", "服务师无法按时上门", "服务师沟通态度不好", "选择了其他家政公司"};
    /**
     * The order being cancelled. Its id goes into the request, and its fields fill the extras for
     * the confirmation screen.
     */
    private OrdersBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        // Read before initView so that order is available to every later click.
        order = (OrdersBean) getIntent().getExtras().getSerializable("order");

        initView();
        setUpView();
    }

    private void initView() {
        re_head = (RelativeLayout) this.findViewById(R.id.re_head);
        /*沉浸式状态栏*/
        StatusBarUtil.immersive(this);
        /*设置标题栏高度与状态栏一致*/
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) this.findViewById(R.id.tv_head_title);
        spBack = (ImageButton) this.findViewById(R.id.ib_back);
        order_cancel_choose1 = (LinearLayout) findViewById(R.id.order_cancel_choose1);
        order_cancel_choose2 = (LinearLayout) findViewById(R.id.order_cancel_choose2);
        order_cancel_choose3 = (LinearLayout) findViewById(R.id.order_cancel_choose3);
        order_cancel_choose4 = (LinearLayout) findViewById(R.id.order_cancel_choose4);
        order_cancel_choose1_iv = (ImageView) findViewById(R.id.order_cancel_choose1_iv);
        order_cancel_choose2_iv = (ImageView) findViewById(R.id.order_cancel_choose2_iv);
        order_cancel_choose3_iv = (ImageView) findViewById(R.id.order_cancel_choose3_iv);
        order_cancel_choose4_iv = (ImageView) findViewById(R.id.order_cancel_choose4_iv);
        order_cancel_et = (EditText) findViewById(R.id.order_cancel_et);
        order_cancel_btn = (TextView) findViewById(R.id.order_cancel_btn);
    }

    private void setUpView() {
        title.setText("取消订单");
        spBack.setOnClickListener(this);
        order_cancel_choose1.setOnClickListener(this);
        order_cancel_choose2.setOnClickListener(this);
        order_cancel_choose3.setOnClickListener(this);
        order_cancel_choose4.setOnClickListener(this);
        order_cancel_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.order_cancel_btn:
                String str = order_cancel_et.getText().toString();
                // Typed text overrides the chosen preset whenever it is non-empty. Whitespace
                // counts too, so typing a single space sends " " as the reason.
                if (str.length() > 0) {
                    cancelOrder(str);
                } else {
                    cancelOrder(reason[choose_num]);
                }
                break;
            case R.id.order_cancel_choose1:
                // Each option case sets its index and repaints all four icons, so exactly one icon
                // shows the chosen image.
                choose_num = 0;
                order_cancel_choose1_iv.setImageResource(R.drawable.order_cancel_choose);
                order_cancel_choose2_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose3_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose4_iv.setImageResource(R.drawable.order_cancel_default);
                break;
            case R.id.order_cancel_choose2:
                choose_num = 1;
                order_cancel_choose1_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose2_iv.setImageResource(R.drawable.order_cancel_choose);
                order_cancel_choose3_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose4_iv.setImageResource(R.drawable.order_cancel_default);

                break;
            case R.id.order_cancel_choose3:
                choose_num = 2;
                order_cancel_choose1_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose2_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose3_iv.setImageResource(R.drawable.order_cancel_choose);
                order_cancel_choose4_iv.setImageResource(R.drawable.order_cancel_default);
                break;
            case R.id.order_cancel_choose4:
                choose_num = 3;
                order_cancel_choose1_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose2_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose3_iv.setImageResource(R.drawable.order_cancel_default);
                order_cancel_choose4_iv.setImageResource(R.drawable.order_cancel_choose);
                break;

        }
    }

    private void cancelOrder(String content) {
        // The UTF-8 charset makes the Chinese reason text encode as UTF-8 in the body.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("uid", AppGlobal.getInstance().getUserInfo().getId());
        params.addBodyParameter("order_id", order.getId());
        params.addBodyParameter("reason", content);

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.CANCEL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only shows a toast. The screen stays open, so the user can tap cancel
                // again.
                Toast.makeText(OrderCancelActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // The response body is not examined, so any reply that reaches onSuccess counts as
                // a completed cancellation.
                Intent intent = new Intent(OrderCancelActivity.this, SuccessOrderAct.class);
                intent.putExtra("uid", AppGlobal.getInstance().getUserInfo().getId());
                intent.putExtra("text", "订单已取消");
                // The "name" and "subtype" extras both carry the subtype name, and "text" and
                // "code" carry the same message. "qnum" carries the voucher amount.
                intent.putExtra("name", order.getSubtype_name());
                intent.putExtra("code", "订单已取消");
                intent.putExtra("stime", order.getStime());
                intent.putExtra("address", order.getAddress());
                intent.putExtra("subtype", order.getSubtype_name());
                intent.putExtra("qnum", order.getVoucher_money());

                startActivity(intent);
                // Finishing here means pressing back on the confirmation screen does not return to
                // this form.
                finish();
            }
        });

    }

}
