/*
 * Base screen that starts tagged network requests and hands each response body to the main thread.
 * A request method records its int tag, then runs MyAsyncTask with a per-request callback from
 * tagged; when the body arrives that callback puts its tag back into the shared mTag and calls
 * getNetString. getNetString logs the body and, for a known tag, has initMessage post a Message
 * whose what is the tag and whose Bundle holds the body under the constant's name. mHandler
 * forwards it to handMessage, which subclasses override to act on results. onResume and onPause
 * also report page start, end, resume and pause to MobclickAgent.
 */
package com.calrafen.horseinfo.activity.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity implements JsonGetCallback {

    /**
     * Set to this activity in onCreate, so it is null until then.
     */
    public Context mContext;
    /**
     * Request tags, used both as switch cases in getNetString and as the Message.what values seen
     * in handMessage; a tag with no case in that switch produces no message.
     */
    public static final int USER_GETVC_CODE = 10086;
    public static final int USER_VVC_CODE = 10087;
    public static final int USER_LOGIN_CODE = 10088;
    public static final int USER_REGIST_CODE = 10089;
    public static final int USER_MODIFYMOBILE_CODE = 10090;
    public static final int USER_GETCITYLIST_CODE = 10091;
    public static final int USER_FORGETPWD_CODE = 10092;
    public static final int USER_USERINFO_CODE = 10093;
    public static final int USER_INCOME_CODE = 10094;
    public static final int USER_MYNEWS_CODE = 10095;
    public static final int USER_MYACCOUNT_CODE = 10096;
    public static final int USER_RECHARGE_CODE = 10097;
    public static final int USER_EXTRACTION_CODE = 10098;
    public static final int USER_ANTHENTICATION_CODE = 10099;
    public static final int USER_FEEDBACK_CODE = 10100;
    public static final int USER_V_OLDPWD_CODE = 10101;
    public static final int USER_MODIFYPWD_CODE = 10102;
    public static final int ISSUE_EMERGENCY_CODE = 10103;//应急呼发布
    public static final int USER_PERSONINTEGRITY_CODE = 10104;//个人诚信
    public static final int USER_NEARBY_CODE = 10105;//附近
    public static final int USER_YJHXQY_CODE = 10106;//应急呼详情页
    public static final int USER_JXR_CODE = 10111;//急寻人详情页
    public static final int USER_MODIFYUSERINFO_CODE = 10113;//用户信息修改
    public static final int USER_REPLY_CODE = 10112;//回复应急呼/急寻人
    public static final int DIFFUSE_COMPANY_DETAILS_CODE = 10112;
    public static final int USER_MODIFYPUSHSTYLE_CODE = 10114;//设置推送样式
    public static final int USER_CLEANMYNEWS_CODE = 10115;//清空我的消息
    public static final int USER_WEIXINZHIFU_CODE = 10116;//微信支付
    public static final int USER_ZHIFUBAO_CODE = 10117;//支付宝支付

    public static final String GET = "get";
    public static final String POST = "post";

    /**
     * Used as the log tag and as the page name sent to MobclickAgent, so every subclass reports
     * under this same name.
     */
    public static final String TAG = "BaseActivity";
    /**
     * Static, so it is shared by every instance of every subclass. It holds the tag of the latest
     * request started from any screen, and each body's callback sets it back to its own request's
     * tag just before getNetString routes by it.
     */
    public static int mTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * 请求，可选进度条
     */
    public synchronized void requestJson(Context context,
                                         int webtag, boolean openProgressDialog, String jsonUrl,
                                         Map<String, ? extends Object> postparams) {
        // Records the latest tag for all screens; the response itself is routed by the tag
        // captured in tagged, not by this value.
        mTag = webtag;
        // The URL and the parameter map are the task's execution arguments, in that order;
        // openProgressDialog goes to its constructor.
        new MyAsyncTask(this, tagged(webtag), openProgressDialog).execute(jsonUrl, postparams);
    }

    /**
     * 请求
     */
    public synchronized void requestJson(Context context, int webtag,
                                         String jsonUrl,
                                         Map<String, ? extends Object> postparams) {
        mTag = webtag;
        // Same as the overload above but without the progress flag.
        new MyAsyncTask(this, tagged(webtag)).execute(jsonUrl, postparams);
    }

    /**
     * 上传图片
     */
    public synchronized void requestUploadImage(Context context, int webtag,
                                                String jsonUrl, File file,
                                                Map<String, ? extends Object> postparams) {
        mTag = webtag;
        // Single-file upload: the arguments are URL, file, parameter map and the literal "upload",
        // in that order.
        new MyAsyncTask(this, tagged(webtag)).execute(jsonUrl, file, postparams, "upload");
    }

    /**
     * 上传图片(支持多图)
     */
    public synchronized void requestUploadImages(Context context, int webtag,
                                                 String jsonUrl, Map<String, List<File>> filemap,
                                                 Map<String, ? extends Object> postparams,
                                                 List<String> list) {
        mTag = webtag;
        // Multi-file upload: URL, parameter map, the list of strings and the file map are passed
        // in that order, which differs from the single-file order above.
        new MyAsyncTask(this, tagged(webtag)).execute(jsonUrl, postparams, list, filemap);
    }

    /**
     * 上传图片(支持多图)
     */
    public synchronized void requestUploadImagesRadio(Context context, int webtag,
                                                      String jsonUrl, Map<String, List<File>> filemap,
                                                      Map<String, ? extends Object> postparams,
                                                      List<String> list, boolean bool) {
        mTag = webtag;
        // Like requestUploadImages but with two extra constructor flags (true, false) and the
        // caller's bool appended as a fifth execution argument.
        new MyAsyncTask(this, tagged(webtag), true, false).execute(jsonUrl, postparams, list, filemap, bool);
    }

    /**
     * The callback of one request: its body is routed by that request's tag, not by the tag of a
     * request started after it.
     */
    private JsonGetCallback tagged(final int webtag) {
        // Example: a login (10088) is started, then a user-info request (10093); if the login body
        // arrives last, mTag is 10093 at that moment, but this callback resets it to 10088 first,
        // so the body is logged and posted as USER_LOGIN_CODE.
        return new JsonGetCallback() {
            @Override
            public void getNetString(String json) {
                // mTag is static, so this also moves the tag every other screen sees; the write
                // and the switch that reads it happen back to back in this call.
                mTag = webtag;
                BaseActivity.this.getNetString(json);
            }
        };
    }

    /**
     * 获取返回数据
     *
     * @param json
     */
    @Override
    public void getNetString(String json) {
        // Routes by mTag, so a direct caller must set mTag first; tagged does this for every
        // request started here. Each case logs the body and posts it with its own tag and the
        // constant's name as the Bundle key, e.g. tag 10093 gives what = 10093 and key
        // "USER_USERINFO_CODE".
        switch (mTag) {
            case USER_GETVC_CODE:
                LogUtil.d(TAG, "获取验证码 + USER_GETVC_CODE  ====== " + json);
                initMessage(USER_GETVC_CODE, "USER_GETVC_CODE", json);
                break;
            case USER_VVC_CODE:
                LogUtil.d(TAG, "验证验证码 + USER_VVC_CODE  ====== " + json);
                initMessage(USER_VVC_CODE, "USER_VVC_CODE", json);
                break;
            case USER_LOGIN_CODE:
                LogUtil.d(TAG, "登录 + USER_LOGIN_CODE  ====== " + json);
                initMessage(USER_LOGIN_CODE, "USER_LOGIN_CODE", json);
                break;
            case USER_REGIST_CODE:
                LogUtil.d(TAG, "注册 + USER_REGIST_CODE  ====== " + json);
                initMessage(USER_REGIST_CODE, "USER_REGIST_CODE", json);
                break;
            case USER_MODIFYMOBILE_CODE:
                LogUtil.d(TAG, "修改电话号码 + USER_MODIFYMOBILE_CODE  ====== " + json);
                initMessage(USER_MODIFYMOBILE_CODE, "USER_MODIFYMOBILE_CODE", json);
                break;
            case USER_GETCITYLIST_CODE:
                LogUtil.d(TAG, "get city list + USER_GETCITYLIST_CODE  ====== " + json);
                initMessage(USER_GETCITYLIST_CODE, "USER_GETCITYLIST_CODE", json);
                break;
            case USER_FORGETPWD_CODE:
                LogUtil.d(TAG, "忘记密码 + USER_FORGETPWD_CODE  ====== " + json);
                initMessage(USER_FORGETPWD_CODE, "USER_FORGETPWD_CODE", json);
                break;
            case USER_USERINFO_CODE:
                LogUtil.d(TAG, "用户信息 + USER_USERINFO_CODE  ====== " + json);
                initMessage(USER_USERINFO_CODE, "USER_USERINFO_CODE", json);
                break;
            case USER_INCOME_CODE:
                LogUtil.d(TAG, "收益 + USER_INCOME_CODE  ====== " + json);
                initMessage(USER_INCOME_CODE, "USER_INCOME_CODE", json);
                break;
            case USER_MYNEWS_CODE:
                LogUtil.d(TAG, "我的消息 + USER_MYNEWS_CODE  ====== " + json);
                initMessage(USER_MYNEWS_CODE, "USER_MYNEWS_CODE", json);
                break;
            case USER_CLEANMYNEWS_CODE:
                LogUtil.d(TAG, "清空我的消息 + USER_CLEANMYNEWS_CODE  ====== " + json);
                initMessage(USER_CLEANMYNEWS_CODE, "USER_CLEANMYNEWS_CODE", json);
                break;
            case USER_MYACCOUNT_CODE:
                LogUtil.d(TAG, "我的账户 + USER_MYACCOUNT_CODE  ====== " + json);
                initMessage(USER_MYACCOUNT_CODE, "USER_MYACCOUNT_CODE", json);
                break;
            case USER_RECHARGE_CODE:
                LogUtil.d(TAG, "充值 + USER_RECHARGE_CODE  ====== " + json);
                initMessage(USER_RECHARGE_CODE, "USER_RECHARGE_CODE", json);
                break;
            case USER_EXTRACTION_CODE:
                LogUtil.d(TAG, "申请提现 + USER_EXTRACTION_CODE  ====== " + json);
                initMessage(USER_EXTRACTION_CODE, "USER_EXTRACTION_CODE", json);
                break;
            case USER_ANTHENTICATION_CODE:
                LogUtil.d(TAG, "实名认证 + USER_ANTHENTICATION_CODE  ====== " + json);
                initMessage(USER_ANTHENTICATION_CODE, "USER_ANTHENTICATION_CODE", json);
                break;
            case USER_FEEDBACK_CODE:
                LogUtil.d(TAG, "意见返回 + USER_FEEDBACK_CODE  ====== " + json);
                initMessage(USER_FEEDBACK_CODE, "USER_FEEDBACK_CODE", json);
                break;
            case USER_V_OLDPWD_CODE:
                LogUtil.d(TAG, "验证老密码是否正确 + USER_V_OLDPWD_CODE  ====== " + json);
                initMessage(USER_V_OLDPWD_CODE, "USER_V_OLDPWD_CODE", json);
                break;
            case USER_MODIFYPWD_CODE:
                LogUtil.d(TAG, "修改密码 + USER_MODIFYPWD_CODE  ====== " + json);
                initMessage(USER_MODIFYPWD_CODE, "USER_MODIFYPWD_CODE", json);
                break;
            case USER_JXR_CODE:
                LogUtil.d(TAG, "急寻人详情页 + USER_JXR_CODE  ====== " + json);
                initMessage(USER_JXR_CODE, "USER_JXR_CODE", json);
                break;
            case ISSUE_EMERGENCY_CODE:
                LogUtil.d(TAG, "应急呼发布 + ISSUE_EMERGENCY_CODE  ====== " + json);
                initMessage(ISSUE_EMERGENCY_CODE, "ISSUE_EMERGENCY_CODE", json);
                break;
            case USER_PERSONINTEGRITY_CODE:
                LogUtil.d(TAG, "个人诚信 + USER_PERSONINTEGRITY_CODE  ====== " + json);
                initMessage(USER_PERSONINTEGRITY_CODE, "USER_PERSONINTEGRITY_CODE", json);
                break;
            case USER_NEARBY_CODE:
                LogUtil.d(TAG, "附近 + USER_NEARBY_CODE  ====== " + json);
                initMessage(USER_NEARBY_CODE, "USER_NEARBY_CODE", json);
                break;
            case USER_YJHXQY_CODE:
                LogUtil.d(TAG, "应急呼详情页 + USER_YJHXQY_CODE  ====== " + json);
                initMessage(USER_YJHXQY_CODE, "USER_YJHXQY_CODE", json);
                break;

            case USER_REPLY_CODE:
                LogUtil.d(TAG, "回复应急呼/急寻人 + USER_REPLY_CODE  ====== " + json);
                initMessage(USER_REPLY_CODE, "USER_REPLY_CODE", json);
                break;
            case USER_MODIFYUSERINFO_CODE:
                LogUtil.d(TAG, "用户信息修改 + USER_MODIFYUSERINFO_CODE  ====== " + json);
                initMessage(USER_MODIFYUSERINFO_CODE, "USER_MODIFYUSERINFO_CODE", json);
                break;
            case USER_MODIFYPUSHSTYLE_CODE:
                LogUtil.d(TAG, "设置推送样式 + USER_MODIFYPUSHSTYLE_CODE  ====== " + json);
                initMessage(USER_MODIFYPUSHSTYLE_CODE, "USER_MODIFYPUSHSTYLE_CODE", json);
                break;
            case USER_WEIXINZHIFU_CODE:
                LogUtil.d(TAG, "微信支付 + USER_WEIXINZHIFU_CODE  ====== " + json);
                initMessage(USER_WEIXINZHIFU_CODE, "USER_WEIXINZHIFU_CODE", json);
                break;
            case USER_ZHIFUBAO_CODE:
                LogUtil.d(TAG, "支付宝支付 + USER_ZHIFUBAO_CODE  ====== " + json);
                initMessage(USER_ZHIFUBAO_CODE, "USER_ZHIFUBAO_CODE", json);
                break;


            // Tags without a case are dropped: nothing is logged or posted.
            default:
                break;
        }

    }


    /**
     * 使用handler发送信息，what为请求tag，数据以key存入Bundle
     *
     * @param webtag
     * @param key
     * @param json
     */
    public synchronized void initMessage(int webtag, String key, String json) {

        // obtainMessage takes a Message from the global pool and sets its target to mHandler, so
        // sendMessage below delivers to it.
        Message myMessage = mHandler.obtainMessage();
        Bundle mapData = new Bundle();

        // The receiver must read the body with the same key string, e.g.
        // msg.getData().getString("USER_LOGIN_CODE").
        mapData.putString(key, json);
        myMessage.setData(mapData);
        myMessage.what = webtag;

        // Queues the message rather than calling handMessage directly, so subclass code runs later
        // on mHandler's looper thread, whichever thread called this.
        mHandler.sendMessage(myMessage);

    }

    /**
     * Handler
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // mHandler is created with no Looper while the activity is constructed, so it binds to
            // that thread's looper; Android creates activities on the main thread, so handMessage
            // runs there.
            handMessage(msg);
        }

    };

    /**
     * Empty hook: subclasses override it, switch on msg.what and read the body by key; without an
     * override every posted response is discarded.
     */
    public void handMessage(Message msg) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause; the two calls must stay paired for each
        // visible period.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
