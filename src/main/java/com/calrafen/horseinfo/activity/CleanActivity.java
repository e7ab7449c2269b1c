/*
 * Lists the child service types under one home-page category and routes a tap to the matching
 * booking or detail screen. initView wires the header, adapter and loading view, then getCleanList
 * sends a request tagged "get_home_page_type_child" with the category id taken from the launching
 * intent's "homeid" extra. The inherited response callback accepts only that tag: it fills the
 * list and the adapter on success, or shows a toast on failure. The click listener picks a target
 * for each item by its id, so ids and their CommonWebActivity extras must be kept in step with the
 * URLStrings constants they point to.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.CleanAdapter;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.HomePageTypeBean;
import com.calrafen.horseinfo.request.CleanListRequest;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页家庭保洁
 *
 */
public class CleanActivity extends BaseAct implements View.OnClickListener {

    /**
     * Used only by the fallback branch of the item click handler; the branches for ids 121 to 125
     * and 4 build their own local Intent, which hides this field.
     */
    private Intent intent;
    private RelativeLayout re_head;
    private ImageButton spBack;
    private TextView title;
    private LoadingView loading;

    /**
     * Owned by this activity and handed to the adapter; response clears and refills it in place.
     */
    private List<HomePageTypeBean> list = new ArrayList<HomePageTypeBean>();

    /**
     * Branch order matters: the version and status gate runs first, then exact id matches for
     * "121", "123", "122", "125", "124" and "4", and every other id, including null, falls into
     * the final else.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item comes from the adapter, not from the list field, so it reflects whatever
            // the adapter was last bound to.
            final HomePageTypeBean bean = (HomePageTypeBean) parent.getAdapter().getItem(position);

            // An item whose version is above the app's CommonConfig.ACTION_VERSION, or whose
            // status is 2, opens nothing and only shows a coming-soon toast.
            if (bean.getVersion() > CommonConfig.ACTION_VERSION || bean.getStatus() == 2) {
                Toast.makeText(CleanActivity.this,"业务紧急筹备中，敬请期待",Toast.LENGTH_LONG).show();
                return;
            }
            // The explicit null checks in these branches keep equals from throwing; a null id
            // skips all of them and reaches the else.
            if (bean.getId() != null && bean.getId().equals("121")) {

                Intent intent = new Intent(CleanActivity.this, CommonWebActivity.class);
                intent.putExtra("url", URLStrings.CASCOPHEN_DOC);
                intent.putExtra("title", "甲醛治理");
                intent.putExtra("lbt", "电话咨询");
                intent.putExtra("rbt", "立即下单");
                intent.putExtra("cname", bean.getCname());
                intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
                intent.putExtra("id", bean.getId());
                intent.putExtra("tel", "4000000000,5");
                startActivity(intent);

            } else if (bean.getId() != null && bean.getId().equals("123")) {

                // This page gets the item id as "service_id" rather than "id", and it is not given
                // "homeid" or "cname".
                Intent intent = new Intent(CleanActivity.this, CommonWebActivity.class);
                intent.putExtra("url", URLStrings.NANNY_NEW_DOC);
                intent.putExtra("title", "月嫂");
                intent.putExtra("rbt", "去找月嫂");
                intent.putExtra("lbt", "活动讲座");
                intent.putExtra("service_id", bean.getId());
                intent.putExtra("tel", "4000000000,4");
                startActivity(intent);

            } else if (bean.getId() != null && bean.getId().equals("122")) {

                Intent intent = new Intent(CleanActivity.this, CommonWebActivity.class);
                intent.putExtra("url", URLStrings.UNLOCK_DOC);
                intent.putExtra("title", "开锁");
                intent.putExtra("lbt", "电话预约");
                intent.putExtra("tel", "4000000000,6");
                startActivity(intent);


            } else if (bean.getId() != null && bean.getId().equals("125")) {

                Intent intent = new Intent(CleanActivity.this, CommonWebActivity.class);
                intent.putExtra("url", URLStrings.PARENTING_DOC);
                intent.putExtra("title", "育儿嫂");
                intent.putExtra("counseling", "立即预约");
                intent.putExtra("type", "125");
                intent.putExtra("tel", "4000000000,6");
                startActivity(intent);
            } else if (bean.getId() != null && bean.getId().equals("124")) {

                Intent intent = new Intent(CleanActivity.this, CommonWebActivity.class);
                intent.putExtra("url", URLStrings.SITTER_DOC);
                intent.putExtra("title", "保姆");
                intent.putExtra("counseling", "立即预约");
                intent.putExtra("type", "124");
                intent.putExtra("tel", "4000000000,6");
                startActivity(intent);
            } else if (bean.getId() != null && bean.getId().equals("4")) {

                // Unlike the other branches, "homeid" here comes from the item's new_pid field and
                // not from the launching intent's "homeid" extra.
                Intent intent = new Intent(mContext,CommonWebActivity.class);
                intent.putExtra("url",URLStrings.DAYCLEANING_A_DOC);
                intent.putExtra("title","日常保洁");
                intent.putExtra("lbt","单次预约");
                intent.putExtra("rbt","周期订单");
                intent.putExtra("service_id", bean.getId());
                intent.putExtra("unit_price",bean.getUnit_price());
                intent.putExtra("cname",bean.getCname());
                intent.putExtra("homeid",bean.getNew_pid());
                intent.putExtra("id",bean.getId());
                intent.putExtra("tel", "4000000000,5");
                startActivity(intent);
            }else {
                // Each case in this block sets only the target class and its own extras; the
                // shared extras and startActivity come after the inner if chain.
                intent = new Intent();
                // Price string passed on to the order form, e.g. unit price "50" with minimum unit
                // "2" gives "50,2"; with no minimum unit it stays "50".
                String price = bean.getUnit_price();
                if (bean.getMinimum_unit() != null) {
                    price += "," + bean.getMinimum_unit();
                }
                // The "subtype" id is put into the bundle for every target, the web pages as well
                // as the order form.
                Bundle b = new Bundle();
                b.putString("subtype", bean.getId());
                // The constant-first equals calls stay null-safe, so a null id goes to the default
                // order form.
                if ("7".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "7&from=jinchengguanjiaapp");
                    intent.putExtra("title", "擦玻璃");
                    intent.putExtra("cbt", "立即预约");

                } else if ("5".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "5&from=jinchengguanjiaapp");
                    intent.putExtra("title", "开荒保洁");
                    intent.putExtra("cbt", "立即预约");

                } else if ("11".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "11&from=jinchengguanjiaapp");
                    intent.putExtra("title", "电路维修");
                    intent.putExtra("cbt", "立即预约");

                } else if ("10".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "10&from=jinchengguanjiaapp");
                    intent.putExtra("title", "水暖维修");
                    intent.putExtra("cbt", "立即预约");
                } else if ("21".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "21&from=jinchengguanjiaapp");
                    intent.putExtra("title", "灯具维修");
                    intent.putExtra("cbt", "立即预约");
                } else if ("22".equals(bean.getId()) || "日常维修".equals(bean.getCname())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "22&from=jinchengguanjiaapp");
                    intent.putExtra("title", "日常安装");
                    intent.putExtra("cbt", "立即预约");

                } else if ("9".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "9&from=jinchengguanjiaapp");
                    intent.putExtra("title", "管道疏通");
                    intent.putExtra("cbt", "立即预约");
                } else if ("6".equals(bean.getId())) {
                    // Id "6" opens AssistantActivity with no url or title extras.
                    intent.setClass(getApplicationContext(), AssistantActivity.class);
                } else if ("8".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "8&from=jinchengguanjiaapp");
                    intent.putExtra("title", "清洗油烟机");
                    intent.putExtra("cbt", "立即预约");

                } else if ("19".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "19&from=jinchengguanjiaapp");
                    intent.putExtra("title", "地板打蜡");
                    intent.putExtra("cbt", "立即预约");

                } else if ("20".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "20&from=jinchengguanjiaapp");
                    intent.putExtra("title", "皮沙发护理");
                    intent.putExtra("cbt", "立即预约");
                } else if ("18".equals(bean.getId())) {
                    intent.setClass(CleanActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.SERVICE_DOC_F + "18&from=jinchengguanjiaapp");
                    intent.putExtra("title", "除螨杀菌");
                    intent.putExtra("cbt", "立即预约");
                } else {
                    // Any id not matched above opens the daily order form with type 1 in the
                    // bundle.
                    intent.setClass(getApplicationContext(), OrderSubmitDailyActivity.class);
                    b.putInt("type", 1);
                    // The price is saved to shared preferences only on this path, not passed as an
                    // extra.
                    SharedPreferencesUtils.saveString(CleanActivity.this, "price", price);
                }

                // These extras, including homename and homeid from the launching intent, are added
                // to every target in this block.
                intent.putExtras(b);
                intent.putExtra("homename", getIntent().getStringExtra("homename"));
                intent.putExtra("cname", bean.getCname());
                intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
                intent.putExtra("id", bean.getId());

                startActivity(intent);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        initView();

    }

    /**
     * baseAdapter and listView are inherited fields; the adapter must be set before the first
     * response arrives, because response casts it to CleanAdapter.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.tv_head_title);
        // The header title is the "cname" extra from the launching intent.
        title.setText(getIntent().getStringExtra("cname"));
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        // Padding is applied after the status bar is made immersive, so the header's padding is
        // adjusted for the immersive status bar.
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        loading = (LoadingView) findViewById(R.id.cleanloading);
        spBack.setOnClickListener(this);
        baseAdapter = new CleanAdapter(this);

        listView = (ListView) findViewById(R.id.lv_discount);
        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        // The loading view is set to status 1 before the request is sent; response later moves it
        // to 0 on data or 3 on failure.
        loading.setStatus(1);
        getCleanList();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void response(MessageBean result) {

        // Replies with other tags are ignored, so every request this screen handles must use this
        // exact tag string.
        if ("get_home_page_type_child".equals(result.tag)) {
            if ("200".equals(result.state)) {
                List<HomePageTypeBean> listresult = (List<HomePageTypeBean>) result.obj;
                // A successful reply with a null or empty list changes nothing: the old items
                // stay, and the loading view keeps its status.
                if (listresult != null && listresult.size() > 0) {

                    // Clearing and refilling the same list object keeps the reference the adapter
                    // was bound to.
                    list.clear();
                    list.addAll(listresult);
                    ((CleanAdapter) baseAdapter).bindData(list);
                    baseAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    loading.setStatus(0);
                }
            } else {
                // Any state other than "200" is treated as a network failure: a short toast, and
                // status 3 on the loading view.
                Toast.makeText(this, "网络不给力!", Toast.LENGTH_SHORT).show();
                loading.setStatus(3);
            }

        }


    }

    /**
     * Sends the category id from the "homeid" extra; the result comes back asynchronously through
     * response.
     */
    private void getCleanList() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("id", getIntent().getStringExtra("homeid"));
        // The tag is added to the inherited request list before sending and must match the tag
        // passed to CleanListRequest.request and the one response checks.
        requestList.add("get_home_page_type_child");
        CleanListRequest.request(params, "get_home_page_type_child");

    }

    /**
     * Only the back button has this listener attached, so any click that reaches here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();

    }
}
