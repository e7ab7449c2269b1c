/*
 * Collects a service address, a phone number and a cycle type chosen with three radio buttons,
 * fetches cleaners for that type near the chosen coordinates, and opens a cleaner detail screen
 * carrying everything entered. When the view is created it requests a unit price and the default
 * address, and it reads a saved address from shared preferences and from the Intent handed in
 * through setIntent. The address widgets, the coordinates and address_id are static, so
 * ClearAddress can blank them without an instance; they always point at the header of the most
 * recently created view. Results from the address picker, the location picker and the detail
 * screen come back through onActivityResult.
 */
package com.calrafen.horseinfo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.AddressActivity;
import com.calrafen.horseinfo.activity.BindingMobileActivity;
import com.calrafen.horseinfo.activity.CleanerDetailDailyRoundActivity;
import com.calrafen.horseinfo.activity.RequestLocationActivity;
import com.calrafen.horseinfo.adapter.OrderDailyRoundFragmentAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.CleanPeopleBean;
import com.calrafen.horseinfo.bean.HomePageTypeBean;
import com.calrafen.horseinfo.bean.ServiceAddressBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.pulltorefresh.PullToRefreshBase;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderDailyRoundFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener,
        OrderDailyRoundFragmentAdapter.onOrderDailyRoundVideoListener {

    /**
     * Request code for the detail screen; when it returns CommonConfig.REQUEST_CLEANER_OK,
     * onActivityResult finishes the host activity.
     */
    public static final int REQUESTCODE_CLEANER = 2001;
    public static final int REQUESTCODE_SUBMIT = 2002;
    private RadioButton rb_11;
    private RadioButton rb_1n;
    private RadioButton rb_21;
    /**
     * Static so ClearAddress can reach it; initView rebinds it on every onCreateView.
     */
    private static EditText tv_phone;
    private static EditText detailed_address;
    private LinearLayout layout_phone, address;
    private static TextView tv_address;
    /**
     * Coordinates kept as strings because they are pasted into the cleaner query and passed as
     * string extras; while either is null, getCleaners shows a toast instead of querying.
     */
    private static String lat, lng;
    private ListView listview;
    /**
     * Rows behind the list, handed to the adapter by bindData; list position p maps to datas.get(p
     * - 1) because the header takes position 0.
     */
    private ArrayList<CleanPeopleBean> datas;
    private OrderDailyRoundFragmentAdapter adapter;

    /**
     * Id of the address picked in AddressActivity, or "0" when none; ClearAddress clears the form
     * only when its argument matches this value.
     */
    private static String address_id = "0";
    /**
     * Page counter driven by the pull-to-refresh callbacks: refresh sets it to 1 and each
     * last-item event adds 1.
     */
    private int pageIndex;
    private RelativeLayout pb;

    private View view;

    /**
     * Latest phone text seen by the watcher on tv_phone.
     */
    private CharSequence phoneText;
    private LinearLayout ll_choose_address;
    private static TextView tv_mobile;
    private TextView tv_is_default;
    private static RelativeLayout rl_address;
    private static TextView tv_no_address;
    private TextView tv_detail_address;
    private Intent intent;
    private Map<String, String> map = new HashMap<>();
    /**
     * Unit price filled in by getPrice; stays 0 until that reply arrives, and is sent to the
     * detail screen as a float extra.
     */
    private float price = 0;
    /**
     * Cycle type sent as cycle_order_type: "1", "2" or "3", matching rb_11, rb_1n and rb_21.
     */
    private String type = "1";

    private TextView tv_text1;

    /**
     * Returns the Intent supplied by the host through setIntent, not an activity Intent; readShare
     * calls getExtras on it, so a non-null Intent must be set before onCreateView runs.
     */
    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_clean_order_daily_confim_round, container, false);
        // Both network calls are asynchronous, so their replies land after this method returns;
        // initView must run before setUpView, readShare and loadDefaultAddress because they all
        // use views it looks up.
        getPrice();
        initView(view);
        setUpView();
        readShare();
        loadDefaultAddress();
        return view;
    }

    /**
     * Fetches the default address, adding a bearer token when one exists, and on success fills
     * both the summary card and the editable fields and sets the coordinates. readShare runs
     * synchronously first, so a non-null reply here overwrites whatever it restored.
     */
    private void loadDefaultAddress() {
        RequestParams params = new RequestParams();
        UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
        if (userInfo != null) {
            if (userInfo.getAccess_token() != null) {
                params.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
            }
        }
        HttpUtils utils = new HttpUtils();
        // A zero cache expiry makes each call reach the server instead of reusing a cached reply.
        utils.configCurrentHttpCacheExpiry(0);
        utils.send(HttpRequest.HttpMethod.GET, URLStrings.DEFAULT_ADDRESS_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // nothing to show a toast on.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = JsonUtils.getJsonStr(responseInfo.result, "data");
                // When the data field is missing or empty, Gson yields null and the form is left
                // untouched.
                ServiceAddressBean serviceAddressBean = new Gson().fromJson(jsonStr, ServiceAddressBean.class);
                if (serviceAddressBean != null) {
                    //选中默认地址
                    tv_is_default.setVisibility(View.VISIBLE);
                    tv_detail_address.setText(serviceAddressBean.getAddress() + " " + serviceAddressBean.getDetail_address());
                    tv_mobile.setText(serviceAddressBean.getMobile());
                    // String concatenation turns the coordinates into the string form the lat and
                    // lng fields hold.
                    lat = serviceAddressBean.getLat() + "";
                    lng = serviceAddressBean.getLng() + "";
                    tv_no_address.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                    tv_address.setText(serviceAddressBean.getAddress());
                    tv_phone.setText(serviceAddressBean.getMobile());
                    detailed_address.setText(serviceAddressBean.getDetail_address());
                }
            }
        });
    }

    /**
     * Without a logged-in user holding a token, no request is sent and the mobile binding screen
     * opens instead.
     */
    private void getPrice() {
        RequestParams requestParams = new RequestParams("UTF-8");
        UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getAccess_token() != null) {
            requestParams.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(0);
            httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_NEW + "/services/subservices?id=100&max_support_service_version=4", requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Failures whose message contains "Not Found" are silent; any other failure
                    // shows a network toast.
                    if (!msg.contains("Not Found")) {
                        Toast.makeText(getActivity(), "网络不给力！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = JsonUtils.getJsonStr(responseInfo.result, "data");
                    ArrayList<HomePageTypeBean> cleanerBeanList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<HomePageTypeBean>>() {
                    }.getType());
                    // No data leaves price as it was.
                    if (cleanerBeanList == null) {
                        return;
                    }
                    // Every entry with id "4" is applied in order, so if two match, the later
                    // one's price wins.
                    for (HomePageTypeBean bean : cleanerBeanList) {
                        if (bean.getId() != null) {
                            if (bean.getId().equals("4")) {
                                try {
                                    // A missing unit_price gives 0, "35.5" gives 35.5f, and text
                                    // that Float.parseFloat rejects falls into the catch and also
                                    // gives 0.
                                    price = bean.getUnit_price() == null ? 0 : Float.parseFloat(bean.getUnit_price());
                                } catch (Exception e) {
                                    price = 0;
                                }
                            }
                        }
                    }
                }
            });
        } else {
            startActivity(new Intent(getActivity(), BindingMobileActivity.class));
        }
    }

    @SuppressLint("InflateParams")
    private void initView(View view) {
        listview = (ListView) view.findViewById(R.id.ptrlv);
        pb = (RelativeLayout) view.findViewById(R.id.pb);

        // Inflated with no parent because ListView.addHeaderView attaches it as row 0.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_clean_order_daily_confim_round_headerview, null);
        layout_phone = (LinearLayout) headerView.findViewById(R.id.phone);
        tv_phone = (EditText) headerView.findViewById(R.id.tv_phone);
        address = (LinearLayout) headerView.findViewById(R.id.activity_clean_order_daily_confim_round_headerview_address);
        detailed_address = (EditText) headerView.findViewById(R.id.frg_order_daily_roind_detailed_address);
        tv_address = (TextView) headerView.findViewById(R.id.activity_clean_order_daily_confim_round_headerview_tv_address);
        rb_11 = (RadioButton) headerView.findViewById(R.id.rb_11);
        rb_1n = (RadioButton) headerView.findViewById(R.id.rb_1n);
        rb_21 = (RadioButton) headerView.findViewById(R.id.rb_21);
        tv_text1 = (TextView) headerView.findViewById(R.id.tv_text1);
        // The header is added here, before setUpView calls setAdapter, an order that older
        // ListView versions require.
        listview.addHeaderView(headerView);
        ll_choose_address = (LinearLayout) headerView.findViewById(R.id.choose_address);
        tv_no_address = (TextView) headerView.findViewById(R.id.no_address);
        rl_address = (RelativeLayout) headerView.findViewById(R.id.address);
        tv_mobile = (TextView) headerView.findViewById(R.id.mobile_num);
        tv_is_default = (TextView) headerView.findViewById(R.id.is_default);
        tv_detail_address = (TextView) headerView.findViewById(R.id.detail_address_text);
    }

    private void setUpView() {
        layout_phone.setOnClickListener(this);
        address.setOnClickListener(this);
        rb_11.setOnClickListener(this);
        rb_1n.setOnClickListener(this);
        rb_21.setOnClickListener(this);

        datas = new ArrayList<CleanPeopleBean>();
        // The fragment passes itself as the video listener, so play taps on rows arrive at
        // onOrderDailyRoundVideo.
        adapter = new OrderDailyRoundFragmentAdapter(getActivity(),this);
        adapter.bindData(datas);
        listview.setAdapter(adapter);
        tv_phone.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps a reference to the current phone text on every edit.
                phoneText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneText.length();
            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Checks run in order: address name, then detailed address, then the phone through
                // BaseUtils.isMobile; the first failure shows its toast and stops, so nothing
                // opens until all three pass. The header row is checked too, which is why tapping
                // it can show a toast.
                String address = tv_address.getText().toString();
                String mobile = tv_phone.getText().toString();
                String detailedAddress = detailed_address.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(getActivity(), "请选择正确的地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(detailedAddress)) {
                    Toast.makeText(getActivity(), "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!BaseUtils.isMobile(mobile)) {
                    Toast.makeText(getActivity(), "请填正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // position 0 is the header view
                if (position != 0) {
                    // Tapping the first cleaner row, position 1, selects datas.get(0).
                    CleanPeopleBean cpb = datas.get(position - 1);
                    Intent intent = new Intent(getActivity(), CleanerDetailDailyRoundActivity.class);
                    intent.putExtra("phone", mobile);
                    // "1" when the default tag is showing, which only a default address from
                    // loadDefaultAddress or the address picker makes visible.
                    intent.putExtra("is_default", tv_is_default.getVisibility() == View.GONE ? "0" : "1");
                    intent.putExtra("address", address);
                    intent.putExtra("detailed_address", detailedAddress);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cleaner", cpb);
                    // Read from the buttons rather than the type field: rb_11 gives 1, rb_1n gives
                    // 2, and anything else, including no button checked, gives 3.
                    intent.putExtra("type", rb_11.isChecked() ? 1 : rb_1n.isChecked() ? 2 : 3);
                    intent.putExtra("price", price);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, REQUESTCODE_CLEANER);
                }
            }
        });
        ll_choose_address.setOnClickListener(this);
    }

    /**
     * Restores the address in two layers: shared preferences first, used only when the saved name
     * is non-empty, then the host Intent's extras, which overwrite the name, detail and each
     * coordinate they contain.
     */
    private void readShare() {
        String address = SharedPreferencesUtils.getString(getActivity(), "receive_address", "");
        String detail_address = SharedPreferencesUtils.getString(getActivity(), "detailed_address", "");
        if (!address.equals("")) {
            tv_address.setText(address);
            detailed_address.setText(detail_address);
            lat = SharedPreferencesUtils.getString(getActivity(), "receive_Latitude", "");
            lng = SharedPreferencesUtils.getString(getActivity(), "receive_Longitude", "");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("address") != null) {
                tv_address.setTextColor(Color.BLACK);
                String mingcheng = bundle.getString("address");
                String xiangxidizhi = bundle.getString("detail_address");
                if (!TextUtils.isEmpty(mingcheng) && !TextUtils.isEmpty(xiangxidizhi)) {
                    // When both are present, the detail text is removed from the name and the rest
                    // trimmed; a name "AB" with detail "B" becomes "A".
                    mingcheng = mingcheng.replace(xiangxidizhi, "");
                    mingcheng = mingcheng.trim();
                }
                tv_address.setText(mingcheng);
                detailed_address.setText(xiangxidizhi);
            }
            if (bundle.getString("lat") != null) {
                // Reads from the same extras bundle checked on the line above.
                lat = getIntent().getExtras().getString("lat");
            }
            if (bundle.getString("lng") != null) {
                lng = getIntent().getExtras().getString("lng");
            }
        }
    }

    /**
     * Handles the header clicks: the address row opens login or the location picker, the choose
     * row opens the address list, each radio button sets type and reloads cleaners, and
     * commit_order calls submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_clean_order_daily_confim_round_headerview_address:
                Intent intent;
                // Picking a location needs a logged-in user, so without one the mobile binding
                // screen opens instead.
                if (AppGlobal.getInstance().getUserInfo() == null) {
                    intent = new Intent(getActivity(), BindingMobileActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), RequestLocationActivity.class);
                    startActivityForResult(intent, CommonConfig.REQUEST_LOCATION);
                }
                break;
            case R.id.choose_address:
                //选择服务地址
                Intent intent1 = new Intent(getActivity(), AddressActivity.class);
                Bundle bundle = new Bundle();
                // The address list receives "from" = "round" inside a nested bundle stored under
                // the "address_bundle" extra.
                bundle.putString("from", "round");
                intent1.putExtra("address_bundle", bundle);
                startActivityForResult(intent1, CommonConfig.REQUEST_ADDRESS);
                break;
            case R.id.rb_11:
                type = "1";
                getCleaners(type);
                break;
            case R.id.rb_1n:
                type = "2";
                getCleaners(type);
                break;
            case R.id.rb_21:
                type = "3";
                getCleaners(type);
                break;
            case R.id.commit_order:
                submit();
                break;
            default:
                break;
        }
    }


    /**
     * Loads cleaners for one cycle type at the current coordinates. It needs both coordinates
     * non-null and a user token; without a token it opens the binding screen, and without
     * coordinates it only shows a toast. The progress overlay stays visible until a reply arrives.
     */
    private void getCleaners(String type) {
        if (lat != null && lng != null) {
            RequestParams requestParams = new RequestParams("UTF-8");
            if (AppGlobal.getInstance().userInfo != null && AppGlobal.getInstance().userInfo.getAccess_token() != null) {
                requestParams.addHeader("Authorization", "Bearer " + AppGlobal.getInstance().userInfo.getAccess_token());
                pb.setVisibility(View.VISIBLE);
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.configCurrentHttpCacheExpiry(0);
                // Values are concatenated into the query as they are; type "2", lat "30.1" and lng
                // "120.2" give cycle_order_type=2&lat=30.1&lng=120.2&service_id=4.
                httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_NEW + "/api/cleaner/cleaner_for_cycle_order?cycle_order_type=" + type + "&lat=" + lat + "&lng=" + lng + "&service_id=4", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) {
                            return;
                        }
                        pb.setVisibility(View.GONE);
                        // Here a "Not Found" failure is treated as an expired login: global user
                        // state is destroyed, the refresh and clear flags are set, login opens,
                        // and the host activity finishes.
                        if (msg.contains("Not Found")) {
                            Toast.makeText(getActivity(), "您的帐号登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                            AppGlobal.getInstance().destroy();
                            AppGlobal.getInstance().ifRefresh = true;
                            AppGlobal.getInstance().ifclear = true;
                            Intent loginIntent = new Intent(getActivity(), BindingMobileActivity.class);
                            startActivity(loginIntent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "网络不给力！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pb.setVisibility(View.GONE);
                        String jsonStr = JsonUtils.getJsonStr(responseInfo.result, "data");
                        ArrayList<CleanPeopleBean> cleanerBeanList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<CleanPeopleBean>>() {
                        }.getType());
                        // A null or empty list empties the rows, so no cleaner of another type stays
                        // offered, and shows tv_text1 instead.
                        if (cleanerBeanList != null && cleanerBeanList.size() > 0) {
                            datas.clear();
                            datas.addAll(cleanerBeanList);
                            adapter.bindData(datas);
                            adapter.notifyDataSetChanged();
                            adapter.bindData(datas);
                            adapter.notifyDataSetChanged();
                            tv_text1.setVisibility(View.GONE);
                        } else {
                            datas.clear();
                            adapter.bindData(datas);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), "暂无可推荐保洁师", Toast.LENGTH_SHORT).show();
                            tv_text1.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                startActivity(new Intent(getActivity(), BindingMobileActivity.class));
            }
        } else
            Toast.makeText(getActivity(), "请选择地址!", Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is checked first: a result from the detail screen is handled here and
        // returns, and every other result is dispatched on its result code alone.
        switch (requestCode) {
            case REQUESTCODE_CLEANER:
                if (resultCode == CommonConfig.REQUEST_CLEANER_OK) {
                    getActivity().finish();
                }
                return;
        }

        switch (resultCode) {
            case CommonConfig.REQUEST_ADDRESS_OK:
                // An address pick must carry extras with address, detail_address, mobile,
                // is_default and address_id; is_default must be non-null because equals is called
                // on it.
                Bundle bundle = data.getExtras();
                String mingcheng = bundle.getString("address");
                String xiangxidizhi = bundle.getString("detail_address");
                String mobile = bundle.getString("mobile");
                String is_default = bundle.getString("is_default");
                // Coordinates arrive as doubles; Bundle.getDouble returns 0.0 for a missing key,
                // so a missing lat becomes "0.0".
                String latitude = "" + bundle.getDouble("lat");
                String longitude = "" + bundle.getDouble("lng");
                tv_address.setText(mingcheng);
                tv_phone.setText(mobile);
                detailed_address.setText(xiangxidizhi);
                lat = latitude;
                lng = longitude;
                address_id = bundle.getString("address_id");
                tv_no_address.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
                tv_mobile.setText(mobile);
                // Only "1" shows the default tag; any other value hides it, and that visibility
                // later becomes the is_default extra sent to the detail screen.
                if (is_default.equals("1")) {
                    tv_is_default.setVisibility(View.VISIBLE);
                } else {
                    tv_is_default.setVisibility(View.GONE);
                }
                tv_detail_address.setText(mingcheng + " " + xiangxidizhi);
                break;
            case CommonConfig.REQUEST_LOCATION_OK:
                // A location pick changes only the address name and coordinates, which arrive as
                // strings; phone and detail fields stay as they were.
                bundle = data.getExtras();
                mingcheng = bundle.getString("address");
                lat = bundle.getString("lat");
                lng = bundle.getString("lng");
                tv_address.setTextColor(Color.BLACK);
                tv_address.setText(mingcheng);
                break;
        }

    }


    /**
     * True when val is not 11 digits starting with 1 and a second digit of 3, 5, 7, 8 or 9;
     * "13912345678" gives false and "12912345678" gives true. A null val throws.
     */
    private boolean isNotMobileNO(String val) {
        String regex = "[1][35789]\\d{9}";//现行的手机号1开头，第二位数为3,5,7,8,9的11位数字
        return !val.matches(regex);
    }


    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = AppGlobal.getInstance().getUserInfo();
        // The phone is prefilled from the user profile only while the field is empty, so a typed
        // or picked number survives returning to the screen.
        if (userInfo != null && tv_phone.getText().toString().equals("")) {
            tv_phone.setTextColor(Color.BLACK);
            tv_phone.setText(userInfo.getMobile());
        }
        // Page tracking starts here and ends in onPause under the same page name, so each resume
        // is paired with one pause.
        MobclickAgent.onPageStart("OrderDailySingleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderDailySingleFragment");
    }

    @Override
    public void onLastItemVisible() {
        // Moves to the next page before asking loadData to append.
        pageIndex++;
        loadData(true);
    }

    @Override
    public void onRefresh() {
        // Returns to the first page and asks loadData to replace rather than append.
        pageIndex = 1;
        loadData(false);
    }


    @Override
    public void onOrderDailyRoundVideo(String videoUrl) {
        // The URL is viewed with an ACTION_VIEW intent typed video/mp4, so the system picks the
        // player.
        Uri uri = Uri.parse(videoUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * Clears the form when the address with id addId is the one in use, resetting address_id to
     * "0", showing the no-address text and hiding the card; any other id leaves everything as it
     * is. addId must be non-null because equals is called on it.
     */
    public static void ClearAddress(String addId) {
        if (addId.equals(address_id)) {
            tv_address.setText("");
            tv_phone.setText("");
            detailed_address.setText("");
            lat = "";
            lng = "";
            address_id = "0";
            tv_no_address.setVisibility(View.VISIBLE);
            rl_address.setVisibility(View.GONE);
            tv_mobile.setText("");
        }
    }

    private void loadData(boolean isLoadMore) {

    }

    public void response(MessageBean messageBean) {

    }

    private void submit() {

    }
}
