/*
 * Lets the user redeem a code with its password, posting both with the current user's id to the
 * redemption endpoint and reporting the server's answer. onCreate inflates the layout and setViews
 * binds the views and click handling. Tapping the confirm image runs getMessageFromET, which
 * validates the two fields in order and hands them to SendMessageToGetDuiHuan. That method sends
 * the request asynchronously, and its callback either closes the screen on success or shows the
 * server's message.
 */
package com.calrafen.horseinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.pay.BaseActivity;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.JsonRecharge;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Handles its own clicks through onClick, so every clickable view set up in setViews must be
 * listed in that switch.
 */
public class QiYeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton spBack;
    private TextView title;
    /**
     * Holds the code, which is sent as the card_nums body field.
     */
    private EditText ET_DuiHuanMa;
    /**
     * Holds the password, which is sent as the pass body field.
     */
    private EditText  ET_Password;
    /**
     * Confirm control; its click starts validation and submission.
     */
    private ImageView IV_Sure;
    /**
     * Header bar, which receives extra top padding so it sits below the immersive status bar.
     */
    private RelativeLayout re_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_ye);
        setViews();

    }

    /**
     * Sets the fixed title and makes the status bar immersive before padding the header to fit
     * under it. It then binds the inputs and routes the back and confirm clicks to this activity.
     */
    private void setViews(){
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("企业用户");
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this,re_head);
        spBack = (ImageButton) findViewById(R.id.ib_back);
        ET_DuiHuanMa =(EditText) findViewById(R.id.edit_duihuanma);
        ET_Password = (EditText) findViewById(R.id.edit_password);
        IV_Sure = (ImageView) findViewById(R.id.iv_qiyeyonghu_ok);

        spBack.setOnClickListener(this);
        IV_Sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the back button and the confirm image are registered, so no other id reaches this
        // switch.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;

            case R.id.iv_qiyeyonghu_ok:
                getMessageFromET();
                break;
        }

    }

    /**
     * Both fields are read as typed, without trimming, so input made only of spaces passes the
     * empty checks. The code is checked first, so when both fields are empty only the code prompt
     * shows.
     */
    private void getMessageFromET(){
        String stringDuiHuanMa = ET_DuiHuanMa.getText().toString();
        String stringPassword = ET_Password.getText().toString();

        if(TextUtils.isEmpty(stringDuiHuanMa)){
            Toast.makeText(QiYeActivity.this,"请输入兑换码",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(stringPassword)){
            Toast.makeText(QiYeActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
        } else if(!TextUtils.isEmpty(stringDuiHuanMa)&&!TextUtils.isEmpty(stringPassword)){

            // Reached only when both fields are non-empty.
            SendMessageToGetDuiHuan(stringDuiHuanMa,stringPassword);
        }

    }

    /**
     * Builds a UTF-8 form body and posts it to SEND_DUI_HUAN_MA. The method returns at once, and
     * the result is handled only in the callback.
     */
    private void SendMessageToGetDuiHuan(String mString_duihuanma,String mStringPassword){
        RequestParams params=new RequestParams("UTF-8");
        params.addBodyParameter("card_nums",mString_duihuanma);
        params.addBodyParameter("pass",mStringPassword);
        // The user id is read from the app-wide user record at the moment of sending.
        params.addBodyParameter("uid", AppGlobal.getInstance().getUserInfo().getId());

        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST
                , URLStrings.SEND_DUI_HUAN_MA
                , params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows the generic network toast and leaves both fields as
                // entered, so the user can tap confirm again.
                Toast.makeText(QiYeActivity.this,"网络不给力!",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String mmString = responseInfo.result;
                Gson mGson = new Gson();
                JsonRecharge jsonYuE;
                int mStatus;
                // The server sends the status as text. A reply that is not JSON or has no numeric
                // code counts as a failed request.
                try {
                    jsonYuE = mGson.fromJson(mmString,new TypeToken<JsonRecharge>(){}.getType());
                    mStatus = Integer.parseInt(jsonYuE.code);
                } catch (RuntimeException e) {
                    Toast.makeText(QiYeActivity.this,"网络不给力!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Code 1001 counts as success: it shows a toast and closes the screen. Any other
                // number keeps the screen open and shows the server's msg text; for example,
                // "1002" parses to 1002 and takes that branch.
                if(mStatus == 1001){
                    Toast.makeText(QiYeActivity.this,"充值成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{

                    Toast.makeText(QiYeActivity.this, jsonYuE.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
