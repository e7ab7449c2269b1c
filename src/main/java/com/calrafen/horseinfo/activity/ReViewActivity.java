/*
 * Lets the user rate the provider of one order with 1–5 stars, optional tags, text and two privacy
 * toggles, then posts the review. onCreate requires an "order_id" extra and then binds the views
 * and wires listeners. It then starts two independent requests, one for the provider and price
 * details and one for the tag labels grouped by star, and finally makes the rating stars
 * clickable. The state these parts share is the selected star, the labels map, the unName and
 * unShow flags and the six checkboxes. A label's position in its star's list decides both which
 * checkbox shows it and which id a checked box submits.
 */
package com.calrafen.horseinfo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.pay.ImageLoader;
import com.calrafen.horseinfo.activity.pay.ToastUtil;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.OrdersBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The submit callback uses mContext, inherited through BaseAct; response is an override of a
 * BaseAct hook.
 */
public class ReViewActivity extends BaseAct implements View.OnClickListener {
    private RelativeLayout re_head;
    private ImageLoader loader;
    private ImageButton spBack;
    private TextView title;
    private CircleImageView civ_review_logo;
    private TextView tv_review_name;
    /**
     * Five images that show the provider's average rating; getServerInfo fills them.
     */
    private ImageView[] iv_stars = new ImageView[5];
    private TextView tv_review_server_num;
    private TextView tv_review_age;
    private TextView tv_review_place;
    private LinearLayout ll_review_pay_info;
    private TextView tv_review_price;
    private TextView tv_review_price_voucher;
    private TextView tv_review_price_cash;
    private ScrollView scv_review_area;
    /**
     * Row whose children are the clickable rating stars; initll casts every child to ImageView.
     */
    private LinearLayout ll_review;
    private TextView tv_review_state;
    private LinearLayout ll_review_area2;
    /**
     * Checkbox i shows label i of the selected star's list, and submission reads the checks back
     * by the same index.
     */
    private CheckBox [] cbs = new CheckBox[6];
    private LinearLayout ll_niming;
    private ImageView iv_niming;
    private LinearLayout ll_buxianshi;
    private ImageView iv_buxianshi;
    private EditText review_input;
    private Button review_submit;
    /**
     * Raw screen Y of the last touch-down on the scroll area, used to measure a downward drag.
     */
    private float oldY;
    /**
     * Selected rating from 1 to 5; if the user submits without tapping a star, 1 is sent.
     */
    private int star = 1;
    /**
     * Rating captions indexed by star - 1.
     */
    private String[] states = {"非常不满意", "不满意，较差", "一般，需要改善", "满意，但仍需提升", "非常满意，无法挑剔"};
    /**
     * When true, is_anonymous is sent as "1".
     */
    private boolean unName = false;
    /**
     * When true, available_to_cleaner is sent as "0".
     */
    private boolean unShow = false;
    /**
     * Request tag passed to BaseRequest for the provider-info request.
     */
    private String tag1="getServerinfo";
    private String order_id;
    /**
     * Indexed by a label's is_positive, so that value must be 0 or 1 to pick an icon.
     */
    private int[] cbFingerStates =
            {R.drawable.selector_review_fingerdown_drawable
                    , R.drawable.selector_review_fingerup_drawable};
    /**
     * Tag labels keyed by their star value. The map stays empty until getLabels succeeds, and a
     * star with no entry shows no tags.
     */
    private HashMap<Integer, ArrayList<Label>> labels = new HashMap<Integer, ArrayList<Label>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // getExtras() returning no bundle makes getString throw, and a bundle without the key
        // returns null. Either way the screen closes before any view or request is set up.
        try {
            order_id = getIntent().getExtras().getString("order_id");
            if (order_id == null) {
                close();
                return;
            }
        } catch (Exception e) {
            close();
            return;
        }
        // Image loader used to show the provider avatar.
        loader = ImageLoader.getInstance(this);
        // initView must run before setUpView and initll, which use the bound views; initDatas
        // starts requests whose callbacks write into those views.
        initView();
        setUpView();
        initDatas();
        initll();
    }

    private void close() {
        ToastUtil.shortToast(this, "数据异常，请重试！");
        finish();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        getServerInfo();
        getLabels();
    }

    /**
     * Fetches this order's tag labels and appends each one to the list for its star, keeping the
     * server's order, which fixes each label's checkbox slot. On failure nothing happens, so the
     * map stays empty and no tags appear.
     */
    private void getLabels() {
        HttpUtils httpUtils = new HttpUtils();
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        httpUtils.send(method, URLStrings.IP_NEW + "/api/ordercommenttags?order_id="+order_id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = JsonUtils.getJsonStr(responseInfo.result, "data");
                Gson g = new Gson();
                ArrayList<Label> list = g.fromJson(data, new TypeToken<ArrayList<Label>>() {
                }.getType());
                // For example, labels with stars 5, 5, 3 give {5: [first, second], 3: [third]}.
                for (Label label : list) {
                    ArrayList<Label> arrayList = labels.get(label.star);
                    if (arrayList == null) {
                        ArrayList<Label> ls = new ArrayList<Label>();
                        ls.add(label);
                        labels.put(label.star, ls);
                    } else {
                        arrayList.add(label);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        civ_review_logo = (CircleImageView) findViewById(R.id.civ_review_logo);
        tv_review_name = (TextView) findViewById(R.id.tv_review_name);
        iv_stars[0] = (ImageView) findViewById(R.id.iv_review_star_server1);
        iv_stars[1] = (ImageView) findViewById(R.id.iv_review_star_server2);
        iv_stars[2] = (ImageView) findViewById(R.id.iv_review_star_server3);
        iv_stars[3] = (ImageView) findViewById(R.id.iv_review_star_server4);
        iv_stars[4] = (ImageView) findViewById(R.id.iv_review_star_server5);
        tv_review_server_num = (TextView) findViewById(R.id.tv_review_server_num);
        tv_review_age = (TextView) findViewById(R.id.tv_review_age);
        tv_review_place = (TextView) findViewById(R.id.tv_review_place);
        ll_review_pay_info = (LinearLayout) findViewById(R.id.ll_review_pay_info);
        tv_review_price = (TextView) findViewById(R.id.tv_review_price);
        tv_review_price_voucher = (TextView) findViewById(R.id.tv_review_price_voucher);
        tv_review_price_cash = (TextView) findViewById(R.id.tv_review_price_cash);
        scv_review_area = (ScrollView) findViewById(R.id.scv_review_area);
        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        tv_review_state = (TextView) findViewById(R.id.tv_review_state);
        ll_review_area2 = (LinearLayout) findViewById(R.id.ll_review_area2);
        cbs[0] = (CheckBox) findViewById(R.id.cb_review_1);
        cbs[1] = (CheckBox) findViewById(R.id.cb_review_2);
        cbs[2] = (CheckBox) findViewById(R.id.cb_review_3);
        cbs[3] = (CheckBox) findViewById(R.id.cb_review_4);
        cbs[4] = (CheckBox) findViewById(R.id.cb_review_5);
        cbs[5] = (CheckBox) findViewById(R.id.cb_review_6);
        ll_niming = (LinearLayout) findViewById(R.id.ll_niming);
        iv_niming = (ImageView) findViewById(R.id.iv_niming);
        ll_buxianshi = (LinearLayout) findViewById(R.id.ll_buxianshi);
        iv_buxianshi = (ImageView) findViewById(R.id.iv_buxianshi);
        review_input = (EditText) findViewById(R.id.review_input);
        review_submit = (Button) findViewById(R.id.review_submit);
    }

    private void setUpView() {
        title.setText("服务评价");
        spBack.setOnClickListener(this);
        ll_niming.setOnClickListener(this);
        ll_buxianshi.setOnClickListener(this);
        review_submit.setOnClickListener(this);
        // Watches drags on the scroll area to bring back the pay-info panel that picking a star
        // hides.
        scv_review_area.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A touch that ends more than 30 px below where it started shows the panel
                        // again; for example, down at 200 and up at 260 gives 60. Returning false
                        // leaves normal scrolling intact.
                        float deltaY = event.getRawY() - oldY;
                        if (deltaY > 30) {
                            ll_review_pay_info.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Stores each star's index as its tag. On a tap, every star is painted gray and then stars 0
     * through the tapped index are filled; tapping index 2, for example, sets star to 3 and fills
     * three stars.
     */
    private void initll() {
        final int count = ll_review.getChildCount();
        for (int i = 0; i < count; i++) {
            final ImageView iv = (ImageView) ll_review.getChildAt(i);
            iv.setTag(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    star = (int) iv.getTag() + 1;
                    for (int j = 0; j < count; j++) {
                        ((ImageView) ll_review.getChildAt(j)).setBackgroundResource(R.drawable.star_gray);
                    }
                    for (int j = 0; j <= (int) iv.getTag(); j++) {
                        ((ImageView) ll_review.getChildAt(j)).setBackgroundResource(R.drawable.review_star_fill);
                    }
                    // Swaps the pay-info panel for the caption and tag section.
                    ll_review_pay_info.setVisibility(View.GONE);
                    ll_review_area2.setVisibility(View.VISIBLE);
                    tv_review_state.setText(states[star - 1]);
                    // Takes the labels cached for this rating; before getLabels has finished this
                    // is null and every checkbox is hidden.
                    ArrayList<Label> labels1 = labels.get(star);
                    if (labels1 != null) {
                        for (int i = 0; i < labels1.size(); i++) {
                            Label label = labels1.get(i);
                            Drawable drawable = getResources().getDrawable(cbFingerStates[label.is_positive]);
                            // Bounds must be set because setCompoundDrawables draws nothing
                            // without them.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            // Labels after the sixth have no checkbox and are not shown.
                            if (cbs != null && i < cbs.length) {
                                cbs[i].setCompoundDrawables(null, null, drawable, null);
                                cbs[i].setVisibility(View.VISIBLE);
                                cbs[i].setText(label.name);
                            }
                        }
                        // Hides the boxes past the label count; for example, four labels leave
                        // cbs[4] and cbs[5] gone.
                        for (int j = labels1.size(); j < cbs.length; j++) {
                            cbs[j].setVisibility(View.GONE);
                        }
                    } else {
                        for (CheckBox cb : cbs) {
                            cb.setVisibility(View.GONE);
                        }
                    }
                    // Clears every check on each star change, so checks made under one rating are
                    // never submitted against another star's labels.
                    resetCbs();
                }
            });
        }
    }

    private void resetCbs() {
        for (CheckBox cb : cbs) {
            cb.setChecked(false);
        }
    }

    /**
     * Acts only on messages tagged "review". State "200" shows success, sets the global ifRefresh
     * flag and closes the screen; any other state shows failure.
     */
    @Override
    public void response(MessageBean messageBean) {
        if ("review".equals(messageBean.tag)) {
            if ("200".equals(messageBean.state)) {
                Toast.makeText(ReViewActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                AppGlobal.getInstance().ifRefresh = true;
                finish();
            } else {
                Toast.makeText(ReViewActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_niming:
                // Flips the anonymous flag and its checkbox image together.
                if (unName) {
                    unName = false;
                    iv_niming.setBackgroundResource(R.drawable.review_unchecked);
                } else {
                    unName = true;
                    iv_niming.setBackgroundResource(R.drawable.review_checked);
                }
                break;
            case R.id.ll_buxianshi:
                // Flips the hide-from-provider flag and its checkbox image together.
                if (unShow) {
                    unShow = false;
                    iv_buxianshi.setBackgroundResource(R.drawable.review_unchecked);
                } else {
                    unShow = true;
                    iv_buxianshi.setBackgroundResource(R.drawable.review_checked);
                }
                break;
            case R.id.review_submit:
                // Empty text is left out of the body entirely.
                String content = review_input.getText().toString();
                if (!(content.length() > 0)) {
                    content = "";
                }
                Bundle bundle = getIntent().getExtras();
                RequestParams params = new RequestParams();
                UserInfo info = AppGlobal.getInstance().getUserInfo();
                // Adds the bearer Authorization header only when a user and an access token exist;
                // otherwise the post is sent without it.
                if (info != null) {
                    if (info.getAccess_token() != null) {
                        params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
                    }
                }
                if (!TextUtils.isEmpty(content)){
                    params.addBodyParameter("content", content);
                }
                params.addBodyParameter("star", star+"");
                params.addBodyParameter("available_to_cleaner",unShow?"0":"1");
                params.addBodyParameter("is_anonymous",unName?"1":"0");
                // Pairs checked boxes with labels by index within the selected star's list, capped
                // at six to match cbs. For example, with star 4 and list [x, y, z] and boxes 0 and
                // 2 checked, tag_ids[] is sent with x.id and z.id.
                if (labels.containsKey(star)) {
                    ArrayList<Label> list = labels.get(star);
                    for (int i = 0; i < list.size() && i < 6; i++) {
                        Label label = list.get(i);
                        if (cbs[i].isChecked()) {
                            params.addBodyParameter("tag_ids[]", label.id);
                        }
                    }
                }
                HttpUtils hu = new HttpUtils();
                HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
                // COMMENT_SUBMIT is a format string that receives the order id.
                String url = String.format(URLStrings.COMMENT_SUBMIT,order_id);
                hu.send(method, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("评价失败");
                        Toast.makeText(mContext, "评价失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Success depends only on a non-empty "data" field. A missing key or a
                        // body that is not JSON throws JSONException and is reported as failure.
                        try {
                            System.out.println("arg0.result:"+responseInfo.result);
                            JSONObject obj = new JSONObject(responseInfo.result);
                            String data = obj.getString("data");
                            if (TextUtils.isEmpty(data)) {
                                Toast.makeText(mContext, "评价失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "评价成功", Toast.LENGTH_SHORT).show();
                                AppGlobal.getInstance().ifRefresh = true;
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(mContext, "评价失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }

    }

    /**
     * 获取服务者信息
     */
    private void getServerInfo() {
        BaseRequest.executeStringNewGet(
                "/api/order/order_info_for_comment?order_id=" + order_id,
                null, tag1, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String msg = JsonUtils.getJsonStr(response, "data");
                        String voucher = JsonUtils.getJsonStr(response, "voucher");
                        String cleaner = JsonUtils.getJsonStr(msg, "cleaner");
                        Gson gson = new Gson();
                        CleanPeopleBean cleanPeopleBean = gson.fromJson(cleaner,
                                new TypeToken<CleanPeopleBean>() {
                                }.getType());
                        Voucherbean voucherbean = gson.fromJson(voucher, new TypeToken<Voucherbean>() {
                        }.getType());
                        OrdersBean order = gson.fromJson(msg, new TypeToken<OrdersBean>() {
                        }.getType());
                        if (cleanPeopleBean != null) {
                            loader.displayImage(cleanPeopleBean.getAvatar(), civ_review_logo);
                            tv_review_name.setText(cleanPeopleBean.getName());
                            tv_review_server_num.setText(cleanPeopleBean.getService_num());
                            tv_review_age.setText(cleanPeopleBean.getAge());
                            tv_review_place.setText(cleanPeopleBean.getHome_city());
                            // The average is split into an integer part and a remainder. For
                            // example, sum 17 and count 4 give star 4 with remainder 1, so four
                            // filled stars and a half fifth. Sum 3 and count 4 give star 0, which
                            // shows one half star. A count of 0 leaves all five gray.
                            if (cleanPeopleBean.getStar_rating_count() > 0) {
                                int star = cleanPeopleBean.getStar_rating_sum() / cleanPeopleBean.getStar_rating_count();
                                int remainder = cleanPeopleBean.getStar_rating_sum() % cleanPeopleBean.getStar_rating_count();
                                if (star <=0){
                                    iv_stars[0].setImageResource(R.drawable.review_star_half);
                                    for (int i = 1; i < 5; i++) {
                                        iv_stars[i].setImageResource(R.drawable.star_gray);
                                    }
                                }else {
                                    // The i < 5 bound stops the loop if the average exceeds five.
                                    for (int i = 0; i < star && i < 5; i++) {
                                        iv_stars[i].setImageResource(R.drawable.review_star_fill);
                                    }
                                    for (int i = star; i < 5; i++) {
                                        iv_stars[i].setImageResource(R.drawable.star_gray);
                                    }
                                    // Checking star < 5 keeps the half-star index inside the
                                    // five-slot array.
                                    if (star < 5) {
                                        if (remainder != 0) {

                                                iv_stars[star ].setImageResource(R.drawable.review_star_half);

                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < 5; i++) {
                                    iv_stars[i].setImageResource(R.drawable.star_gray);
                                }
                            }
                        }
                        if (voucherbean != null) {
                            // A missing amount shows "0".
                            tv_review_price_voucher.setText(voucherbean.getMoney() == null ? "0" : voucherbean.getMoney());
                        }
                        if (order != null) {
                            tv_review_price.setText(order.getMoney() == null ? "0" : order.getMoney());
                            tv_review_price_cash.setText(order.getReal_money() == null ? "0" : order.getReal_money());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
    }


    /**
     * Shape that Gson fills from the label list: id is sent as tag_ids[], star groups the label,
     * name is the checkbox text and is_positive selects the icon.
     */
    private class Label {
        public String id;
        public int star;
        public String name;
        public int is_positive;
    }
}
