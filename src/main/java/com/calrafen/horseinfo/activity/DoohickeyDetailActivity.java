/*
 * Shows a detail page whose HTML is fetched from the server by a POST carrying the ID extra and
 * rendered into a WebView, with a share panel over it. onCreate reads ID, image and title from the
 * intent and builds the details url. initView then wires the header and share panel before
 * setWebView starts the request. A waiting view covers the screen until the fetch succeeds. The
 * isShow flag, set when the panel opens, makes the back button and back key close the panel first;
 * otherwise they destroy the WebView and finish. Sharing uses one lazily built ShareUtils, and
 * onActivityResult forwards results to the social SDK's SSO handler.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.util.ShareUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

public class DoohickeyDetailActivity extends Activity implements OnClickListener {

    private ImageButton btn_DoohickeyDetail_back;
    private ImageButton btn_DoohickeyDetail_share;
    private RelativeLayout rel_doohickey_title;
    private View view_wait2;
    private WebView mWebView;
    private String id;
    private String image;
    private String title;
    private String url;
    private UMSocialService mController;
    /**
     * True while the share panel is shown; the back button and back key check it to close the
     * panel instead of leaving.
     */
    private boolean isShow;
    private Intent intent;
    private View doohickye_share_layout;
    private Button bt_cancle;
    /**
     * Created on the first share tap and reused for every later target.
     */
    private ShareUtils share;
    private ImageView share_weixin;
    private ImageView share_weixin_round;
    private ImageView share_QQ;
    private ImageView share_sina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doohickey_detail);
        intent = getIntent();
        id = intent.getStringExtra("ID");
        image = intent.getStringExtra("image");
        title = intent.getStringExtra("title");
        // Used both as the fetch endpoint and as the base of the shared link; for id "12" the
        // shared link is this url followed by "&id=12".
        url = URLStrings.IP + "/index.php?m=MobileApi&c=Pony&a=details";
        initView();
        setWebView();

    }

    private void initView() {
        rel_doohickey_title = (RelativeLayout) findViewById(R.id.rel_doohickey_title);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, rel_doohickey_title);
        view_wait2 = findViewById(R.id.view_wait2);
        // The waiting view shows, and the WebView is kept hidden in setWebView, until the fetch
        // succeeds.
        view_wait2.setVisibility(View.VISIBLE);
        doohickye_share_layout = findViewById(R.id.doohickye_share_layout);
        // The share panel starts hidden; its buttons are looked up inside the panel view.
        doohickye_share_layout.setVisibility(View.GONE);
        bt_cancle = (Button) doohickye_share_layout.findViewById(R.id.bt_cancle);
        share_weixin = (ImageView) doohickye_share_layout.findViewById(R.id.share_weixin);
        share_weixin_round = (ImageView) doohickye_share_layout.findViewById(R.id.share_weixin_round);
        share_QQ = (ImageView) doohickye_share_layout.findViewById(R.id.share_QQ);
        share_sina = (ImageView) doohickye_share_layout.findViewById(R.id.share_sina);
        btn_DoohickeyDetail_share = (ImageButton) findViewById(R.id.btn_DoohickeyDetail_share);
        btn_DoohickeyDetail_back = (ImageButton) findViewById(R.id.btn_DoohickeyDetail_back);
        btn_DoohickeyDetail_share.setOnClickListener(this);
        btn_DoohickeyDetail_back.setOnClickListener(this);
        initclick();
    }

    private void initclick() {
        bt_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doohickye_share_layout.setVisibility(View.GONE);
                isShow = false;
            }
        });
        share_weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (share == null) {
                    // Every share button builds the same ShareUtils lazily, so whichever is tapped
                    // first fixes the link, image and title used afterwards.
                    share = new ShareUtils(DoohickeyDetailActivity.this, url + "&id=" + id, image, title);
                }
                share.performShare(SHARE_MEDIA.WEIXIN);

            }
        });
        share_weixin_round.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (share == null) {
                    share = new ShareUtils(DoohickeyDetailActivity.this, url + "&id=" + id, image, title);
                }
                share.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);

            }
        });
        share_QQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (share == null) {
                    share = new ShareUtils(DoohickeyDetailActivity.this, url + "&id=" + id, image, title);
                }
                share.performShare(SHARE_MEDIA.QQ);

            }
        });
        share_sina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the Sina button registers a Sina SSO handler on the social service before
                // sharing; onActivityResult later hands the login result to it.
                mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                mController.getConfig().setSsoHandler(new SinaSsoHandler());
                if (share == null) {
                    share = new ShareUtils(DoohickeyDetailActivity.this, url + "&id=" + id, image, title);
                }
                share.performShare(SHARE_MEDIA.SINA);

            }
        });

    }

    private void setWebView() {
        mWebView = (WebView) findViewById(R.id.web_DoohickeyDetail);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode fits the page to the screen width; zoom is turned off
        // and the default font size is 18.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setSaveEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setDefaultFontSize(18);
        mWebView.setVisibility(View.GONE);
        // The POST carries only id, encoded as UTF-8.
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("id", id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // On success the waiting view is swapped for the WebView and the body is rendered.
                view_wait2.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                String json = responseInfo.result;
                parserJsonDate(json);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only a toast appears; the waiting view stays and the WebView remains
                // hidden.
                Toast.makeText(DoohickeyDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parserJsonDate(String json) {
        // The response body is rendered as an HTML document in UTF-8 with an empty base URL.
        mWebView.loadDataWithBaseURL("", json, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_DoohickeyDetail_back:
                // With the panel hidden, the WebView is destroyed before closing; with it shown,
                // the tap only closes the panel.
                if (!isShow) {
                    if (mWebView != null) {
                        mWebView.destroy();
                        finish();
                    }
                } else {
                    isShow = false;
                    doohickye_share_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_DoohickeyDetail_share:
                showDialog();
                // Opening the panel also switches the window background to the gray colour
                // resource.
                getWindow().setBackgroundDrawableResource(R.color.color_gray);
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        isShow = true;
        doohickye_share_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button: leave when no panel is shown, else hide it. Every branch
        // returns false, so the key event is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShow) {
            mWebView.destroy();
            finish();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && isShow) {
            isShow = false;
            doohickye_share_layout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the SSO handler registered for this request code, if any, so a
        // Sina login started from sharing can complete.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
