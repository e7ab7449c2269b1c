/*
 * Phone login screen that works with an SMS code. Tapping "get code" checks the phone number and
 * loads an image captcha into a dialog. Submitting the captcha sends the captcha id, value and
 * phone to the SMS endpoint, and on success a 60-second countdown locks the button; the text
 * watcher reads isCountDownTimer to keep it locked. Tapping login sends the phone and code under
 * the "register" tag. response() then stores the returned user globally, saves it with localize()
 * and closes the screen. phone and code are read again from the inputs on every click, and the
 * validation methods use those copies.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.bean.VerificationImageBean;
import com.calrafen.horseinfo.request.LoginRequest;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.view.VerificationImageDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindingMobileActivity extends BaseAct implements View.OnClickListener,
        VerificationImageDialog.onVerificationImageListener {

    private EditText model_input, code_input;

    private Button bind_mobile;

    private Button rGetCode;

    private ImageButton spBack;

    /**
     * Last text the phone watcher saw; onTextChanged sets it before afterTextChanged reads it.
     */
    private CharSequence temp;

    private CharSequence t;

    private String phone;
    private String code;

    /**
     * True while the SMS countdown runs; it stops the text watcher from enabling the get-code
     * button again.
     */
    private boolean isCountDownTimer = false;

    private TextView title;
    private RelativeLayout re_head;

    private TextView yong_hu_xieyi;

    private VerificationImageDialog verificationImageDialog;

    public static Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getComponent().getClassName();
        setContentView(R.layout.activity_binding_mobile);

        title = findViewById(R.id.tv_head_title);
        title.setText("登录 ");

        re_head = findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);

        spBack = findViewById(R.id.ib_back);
        model_input = findViewById(R.id.model_input);
        code_input = findViewById(R.id.code_input);
        rGetCode = findViewById(R.id.get_verification_code);
        bind_mobile = findViewById(R.id.bind_mobile);
        ViewGroup.LayoutParams layoutParams= bind_mobile.getLayoutParams();
        // Integer arithmetic with the multiplication done first. A 720 px screen gives 720*64 =
        // 46080, and 46080/72 = 640 px; dividing first would give 64/72 = 0.
        layoutParams.width = MyApplication.screen_width *64/72;
        bind_mobile.setLayoutParams(layoutParams);

        yong_hu_xieyi = findViewById(R.id.yong_hu_xieyi);
        yong_hu_xieyi.setText(Html.fromHtml(getResources().getString(R.string.yong_hu_xieyi)));

        rGetCode.setOnClickListener(this);
        yong_hu_xieyi.setOnClickListener(this);
        bind_mobile.setOnClickListener(this);
        spBack.setOnClickListener(this);

        model_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; the full format check happens on click. A
                // 10-character input leaves the button disabled and grey.
                if (temp.length() == 11) {

                    if (isCountDownTimer) {

                        rGetCode.setEnabled(false);
                        rGetCode.setTextColor(getResources().getColor(
                                R.color.color_999999));
                    } else {

                        rGetCode.setEnabled(true);
                        rGetCode.setTextColor(getResources().getColor(
                                R.color.color_14C3EF));
                    }
                } else {

                    rGetCode.setEnabled(false);
                    rGetCode.setTextColor(getResources().getColor(
                            R.color.color_999999));
                }

            }
        });

        // Created up front so getNewVerification can call isShowing() on a non-null dialog the
        // first time it runs.
        verificationImageDialog = new VerificationImageDialog(this, this);

    }

    /**
     * 处理返回消息
     *
     * @param msgBean 消息对象
     */
    @Override
    public void response(MessageBean msgBean) {

        // 注册
        if ("register".equals(msgBean.tag)) {
            System.out
                    .println("返回的消息对象---------: " + msgBean.tag + "---" + msgBean.state);

            // The state is compared as the string "200". Any other value, including null, shows
            // the failure toast and keeps the screen open.
            if ("200".equals(msgBean.state)) {
                UserInfo userInfo = (UserInfo) msgBean.obj;
                AppGlobal.getInstance().userInfo = userInfo;
                AppGlobal.getInstance().isLogin = true;
                // Saves the new user through the base-class helper after it is set globally;
                // isChangeUserInfo is raised only after that.
                localize();

                AppGlobal.getInstance().isChangeUserInfo = true;

                Toast.makeText(BindingMobileActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();

                finish();

            } else {

                Toast.makeText(BindingMobileActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 倒计时
     */
    private void countDownTimer() {

        // Runs 60 seconds with a tick every second. CountDownTimer calls onTick right after
        // start(), so the button is locked at once.
        new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Whole seconds by integer division; for example, 59500 ms left shows "59秒".
                long second = millisUntilFinished / 1000;

                if (second > 9) {

                    rGetCode.setText(second + "秒");
                } else {

                    rGetCode.setText(second + "秒");
                }

                rGetCode.setEnabled(false);
                // Set on every tick so that edits to the phone number during the countdown cannot
                // enable the button again.
                isCountDownTimer = true;
                rGetCode.setTextColor(getResources().getColor(
                        R.color.color_999999));

            }

            public void onFinish() {

                // The button is enabled again whatever the input holds; only its colour shows
                // whether the number looks valid.
                rGetCode.setEnabled(true);
                isCountDownTimer = false;
                rGetCode.setText(getString(R.string.yanzhengma));

                // 判断 文本框 是否有内容
                String model = model_input.getText().toString().trim();
                if (TextUtils.isEmpty(model)) {

                    rGetCode.setTextColor(getResources().getColor(
                            R.color.color_999999));

                } else {

                    // Blue only when the input has 11 characters and check() also passes; every
                    // other case stays grey.
                    if (model.length() == 11) {

                        if (check()) {

                            rGetCode.setTextColor(getResources().getColor(
                                    R.color.color_14C3EF));
                        } else {

                            rGetCode.setTextColor(getResources().getColor(
                                    R.color.color_999999));
                        }
                    } else {

                        rGetCode.setTextColor(getResources().getColor(
                                R.color.color_999999));
                    }
                }
            }
        }.start();

    }

    @Override
    public void onClick(View v) {

        // Both inputs are read again before the switch, so check(), checkAll() and login() see the
        // current text.
        code = code_input.getText().toString().trim();
        phone = model_input.getText().toString().trim();

        switch (v.getId()) {
            case R.id.get_verification_code:
                // A valid phone opens the image captcha first; the SMS is requested only after the
                // captcha is submitted.
                if (checkAll()) {
                    getNewVerification();
                }
                break;

            case R.id.bind_mobile:

                // checkAll() lets an empty code through (getting a code needs none), so it is
                // checked here.
                if (checkAll() && !TextUtils.isEmpty(code)) {
                    login();
                }

                break;

            case R.id.ib_back:

                finish();
                break;

            case R.id.yong_hu_xieyi:
                // Opens the service agreement bundled in the app's assets.
                Intent intent = new Intent(this, AgreementTextActivity.class);
                intent.putExtra("url", "file:///android_asset/services.html");
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * True only for a non-empty 11-character phone that matches the format below.
     */
    private boolean check() {

        return !TextUtils.isEmpty(phone) && !(phone.length() != 11) && !isNotMobileNO(phone);
    }

    /**
     * 验证手机格式，格式不符时返回 true
     */
    private boolean isNotMobileNO(String mobiles) {
        // Requires "1", then one of 3, 5, 7, 8 or 9, then nine digits, for 11 digits in all. A
        // number starting "12" fails.
        return !mobiles.matches("[1][35789]\\d{9}");

    }

    private boolean checkAll() {

        // An invalid phone shows a toast and returns false, so neither caller goes further.
        if (!check()){

            Toast.makeText(BindingMobileActivity.this, "非法手机号!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {

            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getAuthCode(String id,String value) {

        // A cache expiry of 0 keeps the client from answering a repeat request from its cache.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("captcha_value", value);
        requestParams.addBodyParameter("captcha_id", id);
        requestParams.addBodyParameter("mobile", phone);

        httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.IP_NEW+"/api/sendsms", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A message containing "Not Found" is reported as a failed code request; any other
                // failure is reported as a network problem.
                if (msg.contains("Not Found")) {
                    Toast.makeText(BindingMobileActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BindingMobileActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;

                try {

                    JSONObject jsonObject = new JSONObject(json);
                    // A missing or non-boolean "data" field throws JSONException and is reported
                    // as a parse error.
                    boolean success = jsonObject.getBoolean("data");

                    if (success) {

                        Toast.makeText(BindingMobileActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server confirms the SMS was sent.
                        countDownTimer();
                    } else {

                        Toast.makeText(BindingMobileActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(BindingMobileActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Starts the incoming intent as a new screen and finishes this one, instead of reusing the
        // current state.
        super.onNewIntent(intent);

        startActivity(intent);
        finish();


    }


    /**
     * 登录
     */
    private void login() {

        HashMap<String, String> params = new HashMap<String, String>();
        // The "register" tag passed with these parameters is the one response() matches.
        params.put("method", "doverifycode");
        params.put("phone", phone);
        params.put("code", code);

        LoginRequest.request(params, "register");
    }

    /**
     * 输入验证码
     *
     * @param id    图片验证码 id
     * @param value 输入的图片验证码
     */
    @Override
    public void onSubmitVerificationListener(String id,String value) {
        // Checks the phone again, because it can be edited while the captcha dialog is open.
        if (check()) {
            getAuthCode(id,value);

            // The dialog is dismissed as soon as the request is sent, before the SMS result
            // arrives; focus moves to the code input.
            verificationImageDialog.dismiss();
            code_input.setFocusable(true);
            code_input.setFocusableInTouchMode(true);
            code_input.requestFocus();
        }else {
            Toast.makeText(BindingMobileActivity.this, "非法手机号!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onNewVerificationListener() {
        // Called by the dialog to load a fresh captcha image.
        getNewVerification();
    }

    /**
     * 获取新验证码，图片
     */
    private void getNewVerification(){

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);

        // Fetches a new picture captcha. A failure whose message contains "Not Found" is dropped
        // without a toast.
        httpUtils.send(HttpRequest.HttpMethod.GET, URLStrings.IP_NEW+"/api/picturecaptcha", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!msg.contains("Not Found")) {
                    Toast.makeText(BindingMobileActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;

                try {
                    Gson gson = new Gson();

                    JSONObject jsonObject = new JSONObject(json);
                    String data = jsonObject.getString("data");
                    // Gson maps the "data" value, which is itself JSON text, onto the captcha
                    // bean.
                    VerificationImageBean bean = gson.fromJson(data, VerificationImageBean.class);

                    // A dialog that is already showing is reused on refresh; otherwise a new one
                    // is built and shown.
                    if(verificationImageDialog.isShowing() == false){

                        verificationImageDialog = new VerificationImageDialog(mContext,BindingMobileActivity.this);
                        verificationImageDialog.show();
                    }

                    Window dialogWindow = verificationImageDialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                    // Same width rule as the login button: 64/72 of the screen width, multiplying
                    // first.
                    p.width = MyApplication.screen_width *64/72;
                    dialogWindow.setAttributes(p);

                    // The captcha data is passed to the dialog only after its window has been
                    // centred and sized.
                    verificationImageDialog.setData(bean);

                } catch (JSONException e) {

                    // A JSON error is only printed; no dialog update or toast follows.
                    e.printStackTrace();
                }
            }
        });
    }
}
