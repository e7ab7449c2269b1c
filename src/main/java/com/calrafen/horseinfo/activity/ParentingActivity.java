/*
 * Lets the user pick baby age ranges and nanny types from two grids filled by one GET, then hands
 * the choices to ParentingCollectionActivity. onCreate calls getBundle (an empty body), initView,
 * which binds both grids to TableAdapters, and getData, which loads TableInfoBean and gives each
 * adapter its list. The Next button checks that each adapter list has at least one chosen item,
 * then writes the lists back into tableInfoBean and sends it as a Serializable extra.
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

//育儿嫂  选择年龄和服务类型
public class ParentingActivity extends BaseAct implements View.OnClickListener {
    private RelativeLayout re_head;

    private GridView act_parenting_age;
    private GridView act_parenting_type;

    private TableAdapter ageAdapter;
    private TableAdapter typeAdapter;

    private TableInfoBean tableInfoBean;
    /**
     * Both flags are recomputed on every tap of Next from the adapters' current choice state.
     */
    private boolean isChooseAge = false;
    private boolean isChooseType = false;
    private TextView act_parenting_next;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_parenting);
        getBundle();
        initView();
        getData();
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        TextView textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("育儿嫂");
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        act_parenting_age = (GridView) findViewById(R.id.act_parenting_age);
        act_parenting_type = (GridView) findViewById(R.id.act_parenting_type);
        act_parenting_next = (TextView) findViewById(R.id.act_parenting_next);
        act_parenting_next.setOnClickListener(this);

        ageAdapter = new TableAdapter(mContext);
        typeAdapter = new TableAdapter(mContext);
        act_parenting_age.setAdapter(ageAdapter);
        act_parenting_type.setAdapter(typeAdapter);

    }

    /**
     * The GET sends no parameters. A failure is only logged, so both grids stay empty and Next
     * later shows the retry message.
     */
    private void getData() {
        RequestParams params = new RequestParams("UTF-8");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.PARENTING_TABLE_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                //取消
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("http", e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject mJSONObject = new JSONObject(responseInfo.result);
                    // The "data" string is parsed into TableInfoBean. A JSONException leaves
                    // tableInfoBean unchanged and both grids empty.
                    tableInfoBean = JsonUtils.fromJson(mJSONObject.getString("data"), TableInfoBean.class);
                    // Each grid shows and keeps its own list, and the user's ticks are recorded on
                    // those same items.
                    ageAdapter.setData(tableInfoBean.getBaby_age_scopes());
                    typeAdapter.setData(tableInfoBean.getYuersao_types());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.act_parenting_next:

                // The adapter lists carry the user's choices as isChoice() flags on each item.
                List<TableInfoBean.TableBean> ageChooseList = ageAdapter.getData();//年龄
                List<TableInfoBean.TableBean> typeChooseList = typeAdapter.getData();//type

                // tableInfoBean stays null until the GET succeeds. Tapping Next earlier shows the
                // retry message instead of opening the next screen.
                if (tableInfoBean == null || ageChooseList == null || typeChooseList == null) {
                    Toast.makeText(mContext, "数据异常,请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loop stops at the first chosen item. An empty list leaves the flag at its
                // previous value, which is false on the first tap.
                for (TableInfoBean.TableBean t : ageChooseList) {
                    if (t.isChoice()) {
                        isChooseAge = true;
                        break;
                    } else {
                        isChooseAge = false;
                    }
                }

                for (TableInfoBean.TableBean t : typeChooseList) {
                    if (t.isChoice()) {
                        isChooseType = true;
                        break;
                    } else {
                        isChooseType = false;
                    }
                }
                if (isChooseAge && isChooseType) {

                    //把值放进去
                    tableInfoBean.setBaby_age_scopes(ageChooseList);
                    tableInfoBean.setYuersao_types(typeChooseList);
                    Intent intent = new Intent(mContext, ParentingCollectionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tableInfoBean", tableInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A missing age choice is reported first; the type message appears only once
                    // an age is chosen.
                    if (!isChooseAge) {
                        Toast.makeText(mContext, "请选择宝宝年龄", Toast.LENGTH_SHORT).show();
                    } else if (!isChooseType) {
                        Toast.makeText(mContext, "请选择育儿嫂类型", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getBundle() {
    }

}
