/*
 * Two-step booking form, first step: it reads a "type" extra, where "124" means the sitter flow
 * and any other value means the month-nurse flow. It fetches the option table for that flow and
 * lets the user pick from two or three grids. Each grid is backed by its own TableAdapter, and the
 * three adapters are filled from one parsed TableInfoBean. On "next", each visible grid must have
 * at least one chosen item. The adapters' lists are then written back into that same bean, which
 * is passed with the type to NannyCollectionActivity.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.TableAdapter;
import com.calrafen.horseinfo.bean.TableInfoBean;
import com.calrafen.horseinfo.util.JsonUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保姆基本特征
 */

public class NannyCharacterActivity extends BaseAct implements View.OnClickListener {

    /**
     * Three option grids. The work-time grid is shown only outside the "124" flow.
     */
    private GridView act_nanny_character_foetus, act_nanny_character_feature, act_nanny_character_work_time;
    private TableAdapter foetusAdapter, featureAdapter, workTimeAdapter;
    private TextView act_nanny_character_next;
    /**
     * The parsed option table. NannyCharacterActivity also reuses it as the carrier to the next
     * screen after its lists are swapped for the adapters' lists.
     */
    private TableInfoBean tableInfoBean;
    /**
     * Read once from the intent. It must be present, because initView, getData and onClick all
     * call type.equals(...) on it directly.
     */
    private String type;
    /**
     * These flags are used only inside onClick and are reset at the start of every click, so one
     * tap's result never leaks into the next.
     */
    private boolean isFoetus = false;
    private boolean isFeature = false;
    private boolean isWorkTime = false;
    private String url;
    private ImageButton spBack;
    private TextView title;
    private RelativeLayout re_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nanny_character);
        // Order matters: getBundle sets type, and both initView and getData branch on it.
        getBundle();
        initView();
        // Must follow initView, because the response callback calls setData on the adapters that
        // initView creates.
        getData();
    }

    private void getBundle() {
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        // 状态栏透明  
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        act_nanny_character_foetus = (GridView) findViewById(R.id.act_nanny_character_foetus);
        act_nanny_character_feature = (GridView) findViewById(R.id.act_nanny_character_feature);
        act_nanny_character_work_time = (GridView) findViewById(R.id.act_nanny_character_work_time);
        foetusAdapter = new TableAdapter(mContext);
        featureAdapter = new TableAdapter(mContext);
        workTimeAdapter = new TableAdapter(mContext);
        act_nanny_character_foetus.setAdapter(foetusAdapter);
        act_nanny_character_feature.setAdapter(featureAdapter);
        act_nanny_character_work_time.setAdapter(workTimeAdapter);
        act_nanny_character_next = (TextView) findViewById(R.id.act_nanny_character_next);
        act_nanny_character_next.setOnClickListener(this);

        TextView act_nanny_character_foetus_tv = (TextView) findViewById(R.id.act_nanny_character_foetus_tv);
        TextView act_nanny_character_feature_text = (TextView) findViewById(R.id.act_nanny_character_feature_text);
        TextView act_nanny_character_work_time_text = (TextView) findViewById(R.id.act_nanny_character_work_time_text);
        View act_nanny_character_work_time_cut1 = findViewById(R.id.act_nanny_character_work_time_cut1);
        View act_nanny_character_work_time_cut2 = findViewById(R.id.act_nanny_character_work_time_cut2);
        // For "124" the whole work-time section is hidden, both the grid and its label and
        // dividers. The other branch makes all of them visible again.
        if (type.equals("124")) {
            title.setText("保姆");
            act_nanny_character_foetus_tv.setText("请选择保姆类型(单选)");
            act_nanny_character_feature_text.setText("请选择您的主要需求(多选)");
            act_nanny_character_work_time_text.setVisibility(View.GONE);
            act_nanny_character_work_time_cut1.setVisibility(View.GONE);
            act_nanny_character_work_time_cut2.setVisibility(View.GONE);
            act_nanny_character_work_time.setVisibility(View.GONE);
        } else {
            title.setText("示例家政·月嫂");
            act_nanny_character_foetus_tv.setText("请问您的宝宝是（单选）");
            act_nanny_character_feature_text.setText("您比较在意的月嫂特点是（可多选）");
            act_nanny_character_work_time.setVisibility(View.VISIBLE);
            act_nanny_character_work_time_text.setVisibility(View.VISIBLE);
            act_nanny_character_work_time_cut1.setVisibility(View.VISIBLE);
            act_nanny_character_work_time_cut2.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 获取基本信息
     */
    private void getData() {
        // The two flows load their option tables from different endpoints.
        if (type.equals("124")) {
            url = URLStrings.BABYSITTER_TABLE_INFO;
        } else {
            url = URLStrings.TABLE_INFO;
        }
        // No parameters are added, so the GET sends only the URL with a UTF-8 charset.
        RequestParams params = new RequestParams("UTF-8");
        HttpUtils mHttpUtils = new HttpUtils();
        // onStart, onCancelled and onLoading only call super. Only onSuccess and onFailure change
        // anything.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only the "data" field of the response is mapped onto TableInfoBean. A body
                    // that is not JSON or lacks "data" throws JSONException, which is only
                    // printed, leaving tableInfoBean null and the grids empty.
                    tableInfoBean = JsonUtils.fromJson(jsonObject.getString("data"), TableInfoBean.class);
                    // Each flow fills its grids from different lists of the same bean. The feature
                    // grid is the only one filled through the two-argument setData with true. In
                    // the "124" flow the work-time adapter gets no data.
                    if (type.equals("124")) {
                        foetusAdapter.setData(tableInfoBean.getBaby_sitter_types());
                        featureAdapter.setData(tableInfoBean.getBaby_sitter_skills(), true);
                    } else {
                        foetusAdapter.setData(tableInfoBean.getBaby_statuses());
                        featureAdapter.setData(tableInfoBean.getYuesao_skills(), true);
                        workTimeAdapter.setData(tableInfoBean.getWork_hours());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("http", error.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_nanny_character_next:
                // 每次校验前清除上次的结果
                isFoetus = false;
                isFeature = false;
                isWorkTime = false;
                if (type.equals("124")) { // 保姆
                    // Selection is read from isChoice on each bean in the adapter's own list.
                    List<TableInfoBean.TableBean> foetusData = foetusAdapter.getData();
                    List<TableInfoBean.TableBean> featureData = featureAdapter.getData();
                    // tableInfoBean stays null until the table request succeeds and parses. Until
                    // then the next button does nothing and shows no message, because a failed or
                    // unparsed response is only logged.
                    if (tableInfoBean != null) {
                        // One chosen bean is enough, and the loop stops at the first. For flags
                        // [false, true, false], isFoetus becomes true at index 1.
                        for (TableInfoBean.TableBean bean : foetusData) {
                            if (bean.isChoice()) {
                                isFoetus = true;
                                break;
                            }
                        }
                        // Groups are checked in display order. The first empty group shows its
                        // message and returns, so later groups are not checked on that tap.
                        if (!isFoetus) {
                            Toast.makeText(mContext, "请选择保姆类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (TableInfoBean.TableBean bean : featureData) {
                            if (bean.isChoice()) {
                                isFeature = true;
                                break;
                            }
                        }
                        if (!isFeature) {
                            Toast.makeText(mContext, "请选择主要需求", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The adapter lists, with their choice flags, replace the bean's lists.
                        // NannyCollectionActivity reads getBaby_sitter_types and
                        // getBaby_sitter_skills from this bean to build its request.
                        tableInfoBean.setBaby_sitter_types(foetusData);
                        tableInfoBean.setBaby_sitter_skills(featureData);
                        Intent nanny = new Intent(mContext, NannyCollectionActivity.class);
                        Bundle bun = new Bundle();
                        // The bean travels by serialization under the key "tableInfoBean", which
                        // NannyCollectionActivity.getBundle reads back.
                        bun.putSerializable("tableInfoBean", tableInfoBean);
                        nanny.putExtra("type", type);
                        nanny.putExtras(bun);
                        startActivity(nanny);
                        // 复为默认值
                        isFoetus = false;
                        isFeature = false;
                    }
                } else {
                    // The month-nurse flow needs three non-empty groups instead of two. Work time
                    // is the extra one.
                    List<TableInfoBean.TableBean> foetusData = foetusAdapter.getData();
                    List<TableInfoBean.TableBean> featureData = featureAdapter.getData();
                    List<TableInfoBean.TableBean> workTimeData = workTimeAdapter.getData();
                    if (tableInfoBean != null) {
                        for (TableInfoBean.TableBean bean : foetusData) {
                            if (bean.isChoice()) {
                                isFoetus = true;
                                break;
                            }
                        }
                        if (!isFoetus) {
                            Toast.makeText(mContext, "请选择宝宝类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (TableInfoBean.TableBean bean : featureData) {
                            if (bean.isChoice()) {
                                isFeature = true;
                                break;
                            }
                        }
                        if (!isFeature) {
                            Toast.makeText(mContext, "请选择月嫂特点", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        for (TableInfoBean.TableBean bean : workTimeData) {
                            if (bean.isChoice()) {
                                isWorkTime = true;
                                break;
                            }
                        }
                        // Work time is checked last, so its message appears only once baby status
                        // and features are already chosen.
                        if (!isWorkTime) {
                            Toast.makeText(mContext, "请选择工作时间", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // These are the three lists NannyCollectionActivity reads back as
                        // baby_status, yuesao_skills[] and work_hours.
                        tableInfoBean.setBaby_statuses(foetusData);
                        tableInfoBean.setYuesao_skills(featureData);
                        tableInfoBean.setWork_hours(workTimeData);
                        Intent intent = new Intent(mContext, NannyCollectionActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("type", type);
                        bundle.putSerializable("tableInfoBean", tableInfoBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // 复为默认值
                        isFoetus = false;
                        isFeature = false;
                        isWorkTime = false;
                    }
                }
                break;
            case R.id.ib_back:
                // Back closes this screen without sending anything.
                finish();
                break;
            default:
                break;
        }
    }
}
