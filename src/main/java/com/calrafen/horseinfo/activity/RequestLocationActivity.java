/*
 * Lets the user pick a service location on a Baidu map and returns it to the caller. On start it
 * either recentres on the last saved coordinates and lists saved history entries, or starts live
 * location. Each finished map move reverse-geocodes the map centre into a "nearby" list, and typed
 * text runs a POI city search shown in a second list. Picking a row sets the shared fields lat,
 * lng, city, cacheInfo and isChoose. The confirm button hands these to initSearch, which returns
 * the address and coordinates through setResult, saves them and the history list, and finishes.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.MapAdapter;
import com.calrafen.horseinfo.adapter.Poinadapter;
import com.calrafen.horseinfo.adapter.RransparentAdapter;
import com.calrafen.horseinfo.bean.MyPoninfo;
import com.calrafen.horseinfo.util.CommonConfig;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the row-click listener for listView, which shows either history or nearby entries, and
 * as the click listener for the back and confirm buttons.
 */
public class RequestLocationActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView title;
    private ImageButton spBack;
    private MapView mapView = null;
    private Marker marker;
    private double latitude;
    private double longitude;
    private LocationClient client;
    /**
     * Latest POI search results, handed to sugAdapter when a search returns rows.
     */
    private List<PoiInfo> data;
    private TextView ok;
    private PoiSearch mPoiSearch;
    private Toast toast;
    /**
     * History list as parsed from the JSON saved under "myPoninfoList".
     */
    private JSONArray jsonarray;

    private EditText editText;
    private RelativeLayout r_map;
    /**
     * Written by suggestion clicks, successful map-centre geocodes, each location fix and
     * onActivityResult; initSearch receives whatever value came last and saves it as receive_city.
     */
    private String city;
    /**
     * Coordinates of the current pick; 0.0 counts as unset, and initSearch then falls back to the
     * cached coordinates.
     */
    private double lat;
    private double lng;
    private PoiInfo poiInfo;
    /**
     * Name/address rows for MapAdapter. The adapter is built once over this list and afterwards
     * only notified, so the list is cleared and refilled in place rather than replaced.
     */
    private List<Map<String, String>> list;
    private ListView listView;
    private MapAdapter adapter;
    private LinearLayout map_layout;
    private int service_empty = 0;
    private SuggestionSearch mSuggestionSearch;
    private List<SuggestionResult.SuggestionInfo> this_datas = new ArrayList<SuggestionResult.SuggestionInfo>();
    private ListView lv_sevice;
    private RransparentAdapter sugAdapter = null;
    private BitmapDescriptor mCurrentMarker;
    private Intent intent;
    private TextView tv_cache;
    private String cache_address;
    private String cache_Latitude;
    private String cache_Longitude;
    private RelativeLayout re_head;
    /**
     * Gate for confirming: set by any row or suggestion pick, cleared when the search box is
     * emptied.
     */
    private boolean isChoose = false;
    private Gson gson;
    private String ok_address;
    private String receive_address_name;
    private int fromCreateAddress = 0;
    /**
     * Entry that confirming adds to the history list. Its city field receives the POI address and
     * its address field the POI name, and history clicks read the name back from address.
     */
    private MyPoninfo cacheInfo;
    private ImageView act_request_location_dingwei;
    private LinearLayout act_request_location_search_layout;

    private int historical;//判断是点击历史还是附近位置 0.未点击，1.历史位置 2.附近位置
    /**
     * Saved history, kept to at most three entries by initSearch and persisted as JSON.
     */
    private List<MyPoninfo> myPoninfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pan mode shifts the window for the keyboard instead of resizing the layout that holds
        // the map.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_request_location);
        gson = new Gson();
        getToast();//初始化Toast
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);

        //1、mapView地图
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        list = new ArrayList<Map<String, String>>();

        //2、listView地址列表
        listView = (ListView) findViewById(R.id.listView);

        // The launching intent is reused as the result intent in every setResult call.
        intent = this.getIntent();

        listView.setOnItemClickListener(this);
        editText = (EditText) findViewById(R.id.editText);
        SharedPreferencesUtils
                .getString(this, "l_address", "");
        title = (TextView) findViewById(R.id.tv_head_title);
        r_map = (RelativeLayout) findViewById(R.id.r_map);
        title.setText("服务地点"); //设置头部标题
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        TextView text = (TextView) findViewById(R.id.tv_ok);
        text.setText("确认");
        ok = (TextView) findViewById(R.id.tv_ok); //保存地址
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(this);

        // 定位初始化
        map = mapView.getMap();
        // 确定使用位置
        map.setMyLocationEnabled(true);
        // 设置地图显示类型
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //监听地图状态变化
        map.setOnMapStatusChangeListener(listener);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        // Normal mode, with direction shown and the default location icon (null custom marker).
        map.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

        //设置缩放级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18);
        // Sets zoom 18 before any centring, so later newLatLng moves keep this level.
        map.setMapStatus(mapStatusUpdate);
        // Falls back to a fixed city name when none has been saved yet.
        city = SharedPreferencesUtils.getString(this, "receive_city", "兰州");
        //热门位置
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        cache_Latitude = SharedPreferencesUtils.getString(this, "receive_Latitude", "");
        cache_Longitude = SharedPreferencesUtils.getString(this, "receive_Longitude", "");

        // The history branch runs only when a city and both saved coordinates exist; otherwise
        // live location starts. Malformed coordinate strings would make parseDouble throw here.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cache_Latitude) && !TextUtils.isEmpty(cache_Longitude)) {
            tv_cache.setText("历史的地点");
            //历史服务点地址
            LatLng hisLatLng = new LatLng(Double.parseDouble(cache_Latitude), Double.parseDouble(cache_Longitude));
            MapStatusUpdate mapStatusUpdate1 = MapStatusUpdateFactory.newLatLng(hisLatLng);
            map.animateMapStatus(mapStatusUpdate1);
            String myPoninfolis = SharedPreferencesUtils.getString(this, "myPoninfoList", "");
            //解析保存的地址列表
            try {
                // A missing or malformed saved list throws JSONException, which is caught; entries
                // parsed before the failure stay in myPoninfoList.
                jsonarray = new JSONArray(myPoninfolis);
                for (int i = 0; i < jsonarray.length(); i++) {
                    MyPoninfo info = new MyPoninfo();
                    // Every entry needs all five keys; a missing key throws and ends the loop at
                    // that entry.
                    info.address = jsonarray.getJSONObject(i).getString("address");
                    info.city = jsonarray.getJSONObject(i).getString("city");
                    info.lat = jsonarray.getJSONObject(i).getDouble("lat");
                    info.lng = jsonarray.getJSONObject(i).getDouble("lng");
                    info.uid = jsonarray.getJSONObject(i).getString("uid");
                    myPoninfoList.add(info);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            //历史位置缓存
            if (myPoninfoList.size() > 0) {
                //解析显示地址列表
                historical = 1;
                if (poinadapter == null) {
                    poinadapter = new Poinadapter(this, myPoninfoList);
                    listView.setAdapter(poinadapter);
                } else {
                    poinadapter.notifyDataSetChanged();
                }
            }

        } else {
            // Without saved coordinates the map is centred by the first location fix instead.
            setLocationOption();
        }

        //监听输入框文字的变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText calls elsewhere also pass through here, so filling the box
                // after a pick starts a new search too. lv_sevice and map_layout are assigned
                // later in onCreate, but text changes only arrive after onCreate has finished.
                String ci_str = s.toString();
                if (TextUtils.isEmpty(ci_str)) {
                    lv_sevice.setVisibility(View.GONE);
                    map_layout.setVisibility(View.VISIBLE);
                    // Clearing the text withdraws the pick, so confirm asks for a new choice.
                    isChoose = false;
                } else {
                    loadData(ci_str);
                }
            }
        });

        map_layout = (LinearLayout) findViewById(R.id.map_layout);

        //建立适配器 添加数据
        sugAdapter = new RransparentAdapter(RequestLocationActivity.this);
        //查询结果ListView实例化
        lv_sevice = (ListView) findViewById(R.id.lv_sevice);
        lv_sevice.setAdapter(sugAdapter);
        //对查询结果ListView添加监听
        lv_sevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are PoiInfo objects from the last city search.
                PoiInfo info = sugAdapter.getItem(position);

                LatLng latlng = info.location;
                //点击的地点存入缓存信息
                cacheInfo = new MyPoninfo();
                historical = 2;
                city = info.city;
                // Address goes into city and name into address, matching how history rows are
                // shown.
                cacheInfo.city = info.address;
                cacheInfo.address = info.name;

                lat = latlng.latitude; //传递经纬度，进行标记
                lng = latlng.longitude;

                cacheInfo.lat = lat;
                cacheInfo.lng = lng;
                cacheInfo.uid = info.uid;


                if (info.name != null) {
                    editText.setText(info.name); //编辑框赋值edittext
                }
                // A zero coordinate is treated as "no location", so the map is left where it is.
                if (lat != 0.0 && lng != 0.0) {
                    service_empty = 1;
                    LatLng ll = new LatLng(lat, lng); //通过laglng类将其作为地图标记
                    MapStatusUpdate update_ll = MapStatusUpdateFactory.newLatLng(ll);
                    MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.zoomTo(18);
                    // Zooms to 18 first, then animates to the point; the animation ends in
                    // onMapStatusChangeFinish, which refreshes the nearby list for that point.
                    map.setMapStatus(mapStatusUpdate2);
                    map.animateMapStatus(update_ll);
                }

                // Stops fixes so the periodic location callback does not overwrite city and the
                // nearby list after the pick.
                if (client != null) {
                    client.stop(); //停止定位
                }
                // Hides the suggestion list and brings the map back.
                lv_sevice.setVisibility(View.GONE);
                map_layout.setVisibility(View.VISIBLE); //下拉地图显示
                isChoose = true;
            }
        });

        //点击重新定位
        act_request_location_dingwei = (ImageView) findViewById(R.id.act_request_location_dingwei);
        // Re-enables the location layer and creates the client if the history branch skipped it.
        // Resetting isFirstLoc makes the next fix recentre the map.
        act_request_location_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMyLocationEnabled(true);
                if (client == null) {
                    setLocationOption();
                } else {
                    client.start();
                }
                isFirstLoc = true;
            }
        });

    }

    /**
     * Runs after every finished map move, whether dragged or animated, and reverse-geocodes the
     * new map centre.
     */
    BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

            if (service_empty != 2) {
                service_empty = 2;
            }
            LatLng new_ll = map.getMapStatus().target;
            GeoCoder search = GeoCoder.newInstance();
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(new_ll);
            search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Stored in the static listt so row positions in the nearby list can be looked
                    // up in onItemClick.
                    listt = result.getPoiList();
                    // A failed geocode has no address detail; city then stays as it was.
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        city = result.getAddressDetail().city;
                    }
                    // POIs were returned: rebuild the rows in the same order as listt, relabel the
                    // header and switch clicks to the nearby list.
                    if (listt != null) {
                        list.clear();
                        for (PoiInfo info : listt) {
                            Map<String, String> map = new HashMap<String, String>();
                            LatLng pt = info.location;
                            map.put("name", info.name);
                            map.put("address", info.address);
                            list.add(map);
                        }
                        tv_cache.setText("附近的地点");
                        historical = 2;
                        if (adapter == null) {
                            adapter = new MapAdapter(RequestLocationActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // With no POIs the rows are emptied but historical keeps its value.
                        list.clear();
                        if (adapter == null) {
                            adapter = new MapAdapter(RequestLocationActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
            });
            search.reverseGeoCode(option);
        }
    };
    LocationClient mLocClient;
    /**
     * Registered with the LocationClient in setLocationOption.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private BaiduMap map;
    /**
     * Static, so it is shared by every instance of this activity. It holds the last
     * reverse-geocode POIs, and list is built from it in the same order, so one row position
     * indexes both.
     */
    private static List<PoiInfo> listt = new ArrayList<PoiInfo>();
    private String addresStr;
    private Poinadapter poinadapter;

    /**
     * Creates and starts a new client on each call. Fixes use bd09ll coordinates, which the Baidu
     * map expects, and the scan span of 50000 ms repeats a fix about every 50 seconds; each fix
     * reverse-geocodes again.
     */
    private void setLocationOption() {
        client = new LocationClient(this);
        client.registerLocationListener(myListener);   //注册监听器
        // 配置Loction信息的初始化
        LocationClientOption option = new LocationClientOption();
        // 打开Gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        option.setScanSpan(50000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(option);
        client.start();
    }

    /**
     * Cleared by the location listener once a fix has been shown on the map, so only the first fix
     * after start or relocate moves the map.
     */
    boolean isFirstLoc = true; //判断是否为第一次定位
    /**
     * Receives the results of loadData.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            if (result == null || result.getAllPoi() == null) {
                return;
            }
            // Clears the old rows before filling, so a search with no hits shows nothing stale.
            if (sugAdapter != null) {
                sugAdapter.clear();
                sugAdapter.notifyDataSetChanged();
            }
            data = result.getAllPoi();
            // Hits show the suggestion list over the map; no hits bring the map back.
            if (data != null && data.size() > 0 && sugAdapter != null) {
                sugAdapter.setDatas(data);
                sugAdapter.notifyDataSetChanged();
                lv_sevice.setVisibility(View.VISIBLE);
                map_layout.setVisibility(View.GONE);
            } else {
                lv_sevice.setVisibility(View.GONE);
                map_layout.setVisibility(View.VISIBLE);//下拉地图显示
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }
    };


    /**
     * For each fix it updates the location dot and centres the map on the first fix. It then sets
     * city from the fix and reverse-geocodes the fix to refill the nearby list.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || map == null)
                return;
            //设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            if (map != null) {
                map.setMyLocationData(locData);
            }
            if (isFirstLoc) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                map.animateMapStatus(u);

                // setMyLocationData has just stored this fix, so the values normally match and the
                // flag clears after this one centring.
                if (map.getLocationData() != null && map.getLocationData().latitude == location.getLatitude()
                        && map.getLocationData().longitude == location.getLongitude()) {
                    isFirstLoc = false;
                }
            }

            // Overwritten on every fix, including when the fix carries no city.
            city = location.getCity();
            //根据地理坐标点获取地理位置信息、周边信息
            GeoCoder search = GeoCoder.newInstance();
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(new LatLng(location.getLatitude(), location.getLongitude()));
            search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                //反地理编码查询结果回调函数
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    //获取反向地理编码结果
                    listt = result.getPoiList();
                    if (listt != null) {
                        list.clear();
                        for (PoiInfo info : listt) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", info.name);
                            map.put("address", info.address);
                            list.add(map);
                        }
                        if (adapter == null) {
                            adapter = new MapAdapter(RequestLocationActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                //地理编码查询结果回调函数
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                }
            });
            search.reverseGeoCode(option);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     *页面销毁
     */
    @Override
    protected void onDestroy() {
        // Nulling mapView makes the onResume and onPause guards skip the destroyed view.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    /**
     * 地址定位停止操作
     */
    @Override
    protected void onStop() {
        super.onStop();
        // In the shown code, location restarts only through the relocate button, not in onResume.
        if (client != null) {
            // 退出时停止定位
            client.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //保证 MapView 正常工作，必须执行此函数
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保证 MapView 正常工作，必须执行此函数
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * 确定存储地点，并保存历史地址列表
     *
     */
    private void initSearch(String city_name, String address_name) {
        // Confirms only after a pick and with non-empty text; otherwise it shows a prompt.
        if (isChoose && !TextUtils.isEmpty(ok_address)) {
            Bundle addressBundle = new Bundle();
            addressBundle.putString("address", ok_address);
            // Compares string forms, so lat 0.0 becomes "0.0" and selects the cached coordinates
            // from the last session.
            if (("" + lat).equals("0.0") || ("" + lng).equals("0.0")) {
                addressBundle.putString("lat", cache_Latitude);
                addressBundle.putString("lng", cache_Longitude);
                SharedPreferencesUtils.saveString(this, "receive_Latitude", cache_Latitude);
                SharedPreferencesUtils.saveString(this, "receive_Longitude", cache_Longitude);
            } else {
                addressBundle.putString("lat", lat + "");
                addressBundle.putString("lng", lng + "");
                SharedPreferencesUtils.saveString(this, "receive_Latitude", lat + "");
                SharedPreferencesUtils.saveString(this, "receive_Longitude", lng + "");
            }
            intent.putExtras(addressBundle);
            // The caller receives the address plus lat and lng as strings in the extras.
            setResult(CommonConfig.REQUEST_LOCATION_OK, intent);
            // Saving receive_city and receive_Latitude/Longitude makes the next onCreate take the
            // history branch.
            SharedPreferencesUtils.saveString(this, "daily_cleaning_address", ok_address);
            SharedPreferencesUtils.saveString(this, "receive_city", city_name);
            SharedPreferencesUtils.saveString(this, "receive_address", receive_address_name);

            if (cacheInfo != null) {
                //集合中完成判断保存地址列表
                if (myPoninfoList.size() > 0) {
                    //大小为3时删除0的位置
                    if (myPoninfoList.size() == 3) {
                        myPoninfoList.remove(0);
                    }
                    if (myPoninfoList.size() == 2) {
                        // Duplicates are detected by uid only.
                        if (!cacheInfo.uid.equals(myPoninfoList.get(0).uid)
                                && !cacheInfo.uid.equals(myPoninfoList.get(1).uid)) { //缓存列表0/1位置不存在，添加一个位置
                            myPoninfoList.add(cacheInfo);
                        }
                    } else if (myPoninfoList.size() == 1) {
                        if (!cacheInfo.uid.equals(myPoninfoList.get(0).uid)) { //缓存列表0位置不存在，添加一个位置
                            myPoninfoList.add(cacheInfo);
                        }
                    }
                } else { //第一遍点击myPoninfoList没有数据
                    myPoninfoList.add(cacheInfo);
                }
                // Gson writes the field names, which match the five keys parsed in onCreate.
                SharedPreferencesUtils.saveString(this, "myPoninfoList", gson.toJson(myPoninfoList));
            }
            finish();
        } else {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 列表中地址信息点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // historical decides which list the row position refers to: 1 means myPoninfoList,
        // otherwise list/listt.
        if (historical == 1) { //历史
            String name = myPoninfoList.get(position).address;
            if (listt != null) {
                editText.setText(name);
                editText.clearFocus();
                // History entries carry their own coordinates, so no geocode is needed.
                lat = myPoninfoList.get(position).lat;
                lng = myPoninfoList.get(position).lng;
                LatLng ll = new LatLng(lat, lng);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                map.animateMapStatus(u);
                isChoose = true;
            } else {
                Toast.makeText(this, "没有此服务点", Toast.LENGTH_SHORT).show();
            }
        } else {
            String name = list.get(position).get("name");
            if (listt != null) {
                // Same position as the clicked row, because list was built from listt in order.
                poiInfo = listt.get(position);
                editText.setText(name);
                editText.clearFocus();
                if (poiInfo != null) {
                    lat = poiInfo.location.latitude;
                    lng = poiInfo.location.longitude;
                    LatLng ll = poiInfo.location;
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    map.animateMapStatus(u);
                    // A fresh cacheInfo is built from the POI so confirming adds it to history.
                    cacheInfo = new MyPoninfo();
                    historical = 2;
                    cacheInfo.city = poiInfo.address;
                    cacheInfo.address = poiInfo.name;
                    cacheInfo.lat = lat;
                    cacheInfo.lng = lng;
                    cacheInfo.uid = poiInfo.uid;
                    isChoose = true;
                } else {
                    Toast.makeText(this, "没有此服务点", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "没有此服务点", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels with the launching intent, matching the back button.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.tv_ok: //确认保存
                // The box text at confirm time becomes the returned address, even if it was edited
                // after the pick.
                ok_address = editText.getText().toString();
                receive_address_name = ok_address;
                initSearch(city, ok_address);
                break;
        }
    }

    /**
     * Builds a centred toast from a custom layout.
     */
    private void getToast() {
        LayoutInflater inflater = getLayoutInflater();
        View toast_view = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        toast = new Toast(getApplicationContext());
        toast.setView(toast_view);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * 处理返回的地点信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1.获取地点【城市、地址名、地址值、经度、纬度、唯一标示符】
        if (requestCode == 11111 && resultCode == 22222) {
            cacheInfo = new MyPoninfo();
            historical = 2;
            city = data.getStringExtra("receive_city");
            cacheInfo.city = data.getStringExtra("receive_name");
            String address = data.getStringExtra("receive_address");
            cacheInfo.address = address;
            // Missing coordinates default to 0, which skips the map move below.
            lat = data.getDoubleExtra("receive_Latitude", 0);
            lng = data.getDoubleExtra("receive_Longitude", 0);
            cacheInfo.lat = lat;
            cacheInfo.lng = lng;
            cacheInfo.uid = data.getStringExtra("receive_uid");

            if (address != null) {
                editText.setText(address); //编辑框赋值edittext
            }
            if (lat != 0.0 && lng != 0.0) {
                service_empty = 1;
                LatLng ll = new LatLng(lat, lng); //通过laglng类将其作为地图标记
                MapStatusUpdate update_ll = MapStatusUpdateFactory.newLatLng(ll);
                MapStatusUpdate mapStatusUpdate2 = MapStatusUpdateFactory.zoomTo(18);
                // Same zoom-then-animate as a suggestion pick, so the nearby list follows the new
                // point.
                map.setMapStatus(mapStatusUpdate2);
                map.animateMapStatus(update_ll);
            }
            if (client != null) {
                client.stop(); //停止定位
            }
        }
    }

    /**
     * 输入法搜索按钮事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //输入法搜索按钮
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String ci_str = editText.getText().toString().trim();
                // Empty text shows a prompt; loadData then just hides the suggestion list.
                if (TextUtils.isEmpty(ci_str)) {
                    Toast.makeText(this, "请输入搜索条件", Toast.LENGTH_SHORT).show();
                }
                //获取Edittext中的字
                loadData(ci_str);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each call creates a new PoiSearch and replaces mPoiSearch. It searches within the city name
     * given literally here, first page, up to 55 results, and results arrive in poiListener.
     */
    protected void loadData(String keyStr) {
        if (!TextUtils.isEmpty(keyStr)) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city("兰州");
            option.keyword(keyStr);
            option.pageCapacity(55);
            option.pageNum(0);
            mPoiSearch.searchInCity(option);
        } else {
            // With no keyword the suggestion list is hidden and the map shown.
            lv_sevice.setVisibility(View.GONE);
            map_layout.setVisibility(View.VISIBLE);//下拉地图显示
        }
    }

    /**
     * 根据经纬度移动地图并放大
     */
    private void navigateTo(Location location) {
        // Centres on the point and then zooms in by five levels as a second animation.
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate update1 = MapStatusUpdateFactory.newLatLng(ll);
        map.animateMapStatus(update1);

        MapStatusUpdate update2 = MapStatusUpdateFactory.zoomBy(5f);
        //放大5级
        map.animateMapStatus(update2);
    }
}
