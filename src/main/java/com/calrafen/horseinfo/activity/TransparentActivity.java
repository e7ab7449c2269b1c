/*
 * Lets the user type a place keyword, runs a Baidu POI city search for it, lists the hits and
 * returns the chosen one to the caller. The caller supplies a "city" extra and an optional initial
 * "editText" extra, and initView starts a search at once when that text is present. Each non-empty
 * text change calls loadData, which creates a PoiSearch bound to poiListener. onGetPoiResult
 * stores the hits in data and fills the adapter, and a row tap reads data at the same position. A
 * picked place is returned with result code 22222, while both back paths return RESULT_CANCELED
 * with the launching intent.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.RransparentAdapter;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TransparentActivity extends BaseAct implements View.OnClickListener{
    private EditText editText;
    private TextView tv_search;
    private ListView lv_sevice;
    private PoiInfo this_data;
    private String city = "";
    private List<SuggestionResult.SuggestionInfo> this_datas = new ArrayList<SuggestionResult.SuggestionInfo>();
    /**
     * Holds the latest POI hits; item clicks index into it, so it must stay in step with what the
     * adapter shows.
     */
    private List <PoiInfo> data;
    private Intent intent;


    private RransparentAdapter sugAdapter = null;
    /**
     * 搜索建议模块，用以查询不同搜索关键字建议
     */
    private SuggestionSearch mSuggestionSearch;
    private RelativeLayout re_head;
    private TextView title;
    private ImageButton spBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transparent);

        // Kept so the cancel paths can hand the launching intent back with RESULT_CANCELED.
        intent = getIntent();

        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(TransparentActivity.this);
        StatusBarUtil.setPaddingSmart(TransparentActivity.this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("服务地点");
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        // This is null if the caller sent no "city" extra, and loadData then shows the no-result
        // hint instead of searching.
        city=getIntent().getStringExtra("city");
        initView();

    }

    private void initView() {
        editText= (EditText) findViewById(R.id.editText);
        tv_search= (TextView) findViewById(R.id.tv_search);
        lv_sevice= (ListView) findViewById(R.id.lv_sevice);
        sugAdapter = new RransparentAdapter(this);
        lv_sevice.setAdapter(sugAdapter);


       String editText= getIntent().getStringExtra("editText");
        // A missing extra gives null, which also passes this test; loadData then sees a null key
        // and shows the no-result hint rather than searching.
        if (!"".equals(editText)){
            this.editText.setText(editText);
            tv_search.setVisibility(View.GONE);
            lv_sevice.setVisibility(View.VISIBLE);
            loadData(city,editText);
        }
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String keyWord=s.toString();
             // Clearing the text empties both data and the adapter but keeps the list visible, so
             // the screen shows an empty list instead of the no-result hint.
             if ("".equals(keyWord)){
                 if (data!=null){
                    data.clear();
                 }
                 sugAdapter.clear();
                 sugAdapter.notifyDataSetChanged();
                 tv_search.setVisibility(View.GONE);
                 lv_sevice.setVisibility(View.VISIBLE);
             }else{
                 // A new search starts on every keystroke and its results arrive later through
                 // poiListener; each response replaces the list, so the last one to arrive is what
                 // stays shown.
                 loadData(city,keyWord);
             }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv_sevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position matches data because the adapter is filled from this same list in
                // onGetPoiResult.
                this_data=data.get(position);

                city=this_data.city;
                LatLng pt = this_data.location;
                Intent intent = new Intent();
                intent.putExtra("receive_address", this_data.name);
                intent.putExtra("receive_name", this_data.address);
                intent.putExtra("receive_city", this_data.city);
                intent.putExtra("receive_uid", this_data.uid);
                // Coordinates are added only when the hit has a location, so the receiver must
                // handle missing latitude and longitude extras.
                if (pt != null) {
                    intent.putExtra("receive_Latitude", pt.latitude);
                    intent.putExtra("receive_Longitude", pt.longitude);
                }
                // The caller must check for this result code before reading the place extras.
                setResult(22222, intent);
                finish();

            }
        });
    }

    protected void loadData(String city, String key) {
        // If either value is missing, the search is skipped and the no-result hint is shown.
        if (city == null || key == null) {
            tv_search.setVisibility(View.VISIBLE);
            lv_sevice.setVisibility(View.GONE);
        } else {
            // Each call creates a new PoiSearch and overwrites this field, so onDestroy releases
            // the instance from the most recent search.
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.city("兰州");
            poiCitySearchOption.keyword(key);
            // Only the first page of up to 55 hits is requested, because pageNum is always 0 here.
            poiCitySearchOption.pageCapacity(55);
            poiCitySearchOption.pageNum(0);
            mPoiSearch.searchInCity(poiCitySearchOption);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ib_back:
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
        }
    }
    /**
     * POI检索模块
     */
    private PoiSearch mPoiSearch;
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            if (result == null || result.getAllPoi() == null) {
                return;
            }
            // The adapter is cleared before data is replaced so rows from an older search do not
            // remain.
            sugAdapter.clear();
            data = result.getAllPoi();
            if (data == null
                    || data.size() <= 0) {
                tv_search.setVisibility(View.VISIBLE);
                lv_sevice.setVisibility(View.GONE);
            } else {
                //存在数据进行展示
                tv_search.setVisibility(View.GONE);
                lv_sevice.setVisibility(View.VISIBLE);
                sugAdapter.setDatas(data);
            }

            // Called in both branches so the list redraws whether it was filled or emptied.
            sugAdapter.notifyDataSetChanged();

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult res) {
            //获取室内检索结果
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so the caller receives RESULT_CANCELED when this activity
        // finishes.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
