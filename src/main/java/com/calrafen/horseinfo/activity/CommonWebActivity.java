/*
 * Shows a web page named by intent extras in a WebView and, from the same extras, builds one of
 * three bottom bars (counseling, two buttons or one button), sending each button label to a
 * booking, nanny, lecture or phone screen. Handlers that need a signed-in user store a pending
 * action code in nextEvent and open the login screen. onResume replays that action once a user
 * with an access token exists. Phone actions show a two-button confirm dialog that dials either
 * the "tel" extra or a default number, while tel: links tapped inside the page go straight to the
 * call intent.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.calrafen.horseinfo.util.CommonUtils;

/**
 * 公共的web涉及
 * service_id ==123   月嫂介绍
 */
public class CommonWebActivity extends BaseAct implements View.OnClickListener {
    private TextView title;
    private ImageButton spBack;
    private WebView wv;
    private RelativeLayout re_head;
    /**
     * Filled once from intent extras in onCreate and only read afterwards; any extra that was not
     * supplied stays null.
     */
    private String titleString, service_id, cname, counseling, price;
    private String cbt;//中按钮文字
    private String lbt;
    private String rbt;
    private LinearLayout bottom_menu_ll;//双按钮
    private Button left_bt;//底部左按钮
    private Button right_bt;//底部右按钮
    private LinearLayout bottom_menu_ll1;//单按钮
    private LinearLayout bottom_menu_ll2;//咨询按钮
    private Button center_bt;//单按钮文字
    private Button center_bt1;//咨询按钮
    private ImageView telephone_counseling;//咨询电话按钮
    private String type;
    private String subtype;
    private AnimationDrawable animationDrawable;
    /**
     * 目前在 持有的事件：
     * 0：无事件
     * 1：lftclick
     * 2：rhtclick
     * 3:cntclick
     * 4：育儿嫂
     * 5：儿童课程
     */
    private int nextEvent = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        title = findViewById(R.id.tv_head_title);
        spBack = findViewById(R.id.ib_back);
        re_head = findViewById(R.id.re_head);
        bottom_menu_ll = findViewById(R.id.bottom_menu_ll);
        left_bt = findViewById(R.id.left_bt);
        right_bt = findViewById(R.id.right_bt);
        bottom_menu_ll1 = findViewById(R.id.bottom_menu_ll1);
        bottom_menu_ll2 = findViewById(R.id.bottom_menu_ll2);
        center_bt = findViewById(R.id.center_bt);
        center_bt1 = findViewById(R.id.center_bt1);
        telephone_counseling = findViewById(R.id.telephone_counseling);

        // Each extra is read once here, and the click handlers later compare these strings against
        // fixed labels; several handlers also reread other extras such as "tel", "homeid" and "id"
        // straight from the intent.
        titleString = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        subtype = getIntent().getExtras().getString("subtype");
        lbt = getIntent().getStringExtra("lbt");
        service_id = getIntent().getStringExtra("service_id");
        rbt = getIntent().getStringExtra("rbt");
        cbt = getIntent().getStringExtra("cbt");
        counseling = getIntent().getStringExtra("counseling"); //咨询按钮文字
        type = getIntent().getStringExtra("type");
        price = getIntent().getStringExtra("price");
        cname = getIntent().getStringExtra("cname");
        //下面这句代码是沉浸式解决方案
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        if (titleString != null) {
            title.setText(titleString);
        }
        // A page without a url closes at once, before any listeners or the WebView are set up.
        if (url == null) {
            Toast.makeText(this, "页面初始化异常！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Only service id "123" shows the header action; it opens a second instance of this
        // activity with only "url" and "title", so that instance falls through to the last branch
        // below and shows neither the one-button nor the two-button bar.
        if (!TextUtils.isEmpty(service_id) && service_id.equals("123")) {
            TextView ok = findViewById(R.id.tv_ok);
            ok.setVisibility(View.VISIBLE);
            ok.setText("服务介绍");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                    intent.putExtra("url", URLStrings.NANNY_DOC);
                    intent.putExtra("title", "月嫂");
                    startActivity(intent);
                }
            });
        }
        // The bars are chosen by precedence: a non-empty counseling text wins over lbt, and lbt
        // wins over cbt; for example extras holding both lbt and cbt show only the two-button bar.
        // lbt and cbt are null-checked only, so an empty string still shows its bar with a blank
        // label.
        if (!TextUtils.isEmpty(counseling)) {
            //咨询
            bottom_menu_ll.setVisibility(View.GONE);
            bottom_menu_ll1.setVisibility(View.GONE);
            bottom_menu_ll2.setVisibility(View.VISIBLE);
            center_bt1.setText(counseling);
            center_bt1.setOnClickListener(this);
            telephone_counseling.setOnClickListener(this);
        } else if (lbt != null) {
            //双按钮
            bottom_menu_ll.setVisibility(View.VISIBLE);
            bottom_menu_ll1.setVisibility(View.GONE);
            left_bt.setText(lbt);
            left_bt.setOnClickListener(this);
            //检测是否有第二个按钮
            if (rbt != null) {
                right_bt.setVisibility(View.VISIBLE);
                right_bt.setText(rbt);
                right_bt.setOnClickListener(this);
            } else {
                right_bt.setVisibility(View.GONE);
            }
        } else if (cbt != null) {
            //单按钮
            bottom_menu_ll.setVisibility(View.GONE);
            bottom_menu_ll1.setVisibility(View.VISIBLE);
            center_bt.setText(cbt);
            center_bt.setOnClickListener(this);
        } else {
            bottom_menu_ll.setVisibility(View.GONE);
            bottom_menu_ll1.setVisibility(View.GONE);
        }

        spBack.setOnClickListener(this);
        // initWebView assigns wv, so it has to run before loadUrl and before the client is set on
        // the next lines.
        initWebView();
        wv.loadUrl(url);
        // Link taps inside the page are decided by this client, which is set after loading starts
        // and takes the place of any client set earlier.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("用户单击超连接", url);
                if (url.contains("tel:")) {
                    // Everything after the last colon becomes the number, so "tel:4001234567"
                    // dials "4001234567". ACTION_CALL places the call directly and needs the
                    // CALL_PHONE permission; without it the dialer opens with the number.
                    Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf(":") + 1));
                    Intent intent = new Intent(CommonUtils.callAction(CommonWebActivity.this), uri);
                    startActivity(intent);
                    return true;
                } else {
                    // Non-phone links go to the default behaviour, which returns false so the
                    // WebView opens the link itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the views registered with this listener in onCreate can
        // reach these cases.
        switch (v.getId()) {
            case R.id.ib_back://退出
                finish();
                break;
            case R.id.left_bt:
                lftClick();
                break;
            case R.id.right_bt:
                rhtClick();
                break;
            case R.id.center_bt://预约取件-上门取件
                cntClick();
                break;
            case R.id.center_bt1:
                // Only types "124" and "125" do anything; any other type leaves the counseling
                // button without effect. A failed isLogin() has already opened the login screen,
                // and codes 4 and 5 let onResume open the target after login.
                if (type.equals("124")) {//育儿嫂
                    if (!isLogin()) {
                        nextEvent = 4;
                        break;
                    }

                    Intent intent = new Intent(mContext, NannyCharacterActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else if (type.equals("125")) {//儿童课程
                    if (!isLogin()) {
                        nextEvent = 5;
                        break;
                    }
                    Intent intent = new Intent(mContext, ParentingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.telephone_counseling://电话咨询
                String SERVICE_TEL = "4001234567";//咨询电话
                // The "tel" extra overrides the default number when present.
                if (getIntent().getStringExtra("tel") == null) {
                    SERVICE_TEL = "4001234567";
                } else {
                    SERVICE_TEL = getIntent().getStringExtra("tel");
                }
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                // The anonymous listener can only capture a variable that is never reassigned, and
                // SERVICE_TEL is reassigned above, so its final value is copied first.
                final String finalSERVICE_TEL = SERVICE_TEL;
                // The listener passed here runs the call intent with the chosen number and then
                // dismisses the dialog itself.
                AlertDialogUtil.showForTwoButton(dialog, SERVICE_TEL, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CommonUtils.callAction(CommonWebActivity.this));
                        intent.setData(Uri.parse("tel:" + finalSERVICE_TEL));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    private void initWebView() {

        wv = findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        // Scripts are enabled, and wide viewport plus overview mode lay the page out to the screen
        // width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//把图片调整到适合webview的大小
        // No-cache mode together with clearCache(true) makes each load fetch from the network
        // instead of serving stored content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A fixed 100 percent text zoom keeps the system font-size setting from scaling the page
        // text.
        webSettings.setTextZoom(100);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.requestFocusFromTouch();
        wv.clearCache(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 控制网页在WebView中打开
                view.loadUrl(url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Downloads are not saved by the WebView; the file URL is handed to an ACTION_VIEW intent
        // so another app can open it.
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * 左按钮点击事件
     */
    private void lftClick() {
        // Labels are matched exactly, and a label not listed here does nothing. The two booking
        // branches store code 1, so after login onResume calls this method again, rereads the same
        // lbt and reaches the same branch.
        if (lbt != null) {
            if (lbt.equals("电话预约") || lbt.equals("电话咨询")) {
                String SERVICE_TEL = "4001234567";//咨询电话
                if (getIntent().getStringExtra("tel") == null) {
                    SERVICE_TEL = "4001234567";
                } else {
                    SERVICE_TEL = getIntent().getStringExtra("tel");
                }
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                final String finalSERVICE_TEL = SERVICE_TEL;
                AlertDialogUtil.showForTwoButton(dialog, SERVICE_TEL, 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CommonUtils.callAction(CommonWebActivity.this));
                        intent.setData(Uri.parse("tel:" + finalSERVICE_TEL));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
            } else if (lbt.equals("活动讲座")) {
                //打开活动讲座页
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url", URLStrings.JIANGZUO);
                intent.putExtra("title", "活动讲座");
                startActivity(intent);
            } else if (lbt.equals("立即预约")) {
                if (!isLogin()) {
                    nextEvent = 1;
                    return;
                }
                Intent intent = new Intent(mContext, WaterHomeActivity.class);
                intent.putExtra("service_id", service_id);
                startActivity(intent);
            } else if (lbt.equals("单次预约")) {
                if (!isLogin()) {
                    nextEvent = 1;
                    return;
                }
                Intent intent = new Intent(mContext, OrderSubmitDailyActivity.class);
                // unit_price is forwarded from this activity's own extras and is never read
                // anywhere else in this class.
                intent.putExtra("unit_price", getIntent().getStringExtra("unit_price"));
                intent.putExtra("service_id", service_id);
                intent.putExtra("cname", cname);
                startActivity(intent);
            }
        }
    }

    /**
     * 判断登录
     * @return
     */
    private boolean isLogin(boolean gotoLoginPageIfNot) {
        // A user counts as signed in only when user info exists and carries a non-null access
        // token.
        if (AppGlobal.getInstance().getUserInfo() == null
                || AppGlobal.getInstance().userInfo.getAccess_token() == null) {
            if (gotoLoginPageIfNot) {
                gotoLogin();
            }
            return false;
        }

        return true;
    }

    /**
     * Click handlers use this form, so a failed check also opens the login screen. onResume passes
     * false, so on return it can check the login without opening the login screen.
     */
    private boolean isLogin(){
        return isLogin(true);
    }

    private void gotoLogin() {
        startActivity(new Intent(this, BindingMobileActivity.class));
    }

    /**
     * 右按钮点击事件
     */
    private void rhtClick() {
        if (rbt != null) {
            // This label is the only right-button action with no login check.
            if (rbt.equals("去挑选月嫂")) {
                Intent intent = new Intent(this, NannyListActivity.class);//去挑选月嫂
                startActivity(intent);
            } else if (rbt.equals("立即下单")) {
                if (!isLogin()) {
                    nextEvent = 2;
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), OrderSubmitActivity.class);
                intent.putExtra("cname", getIntent().getStringExtra("cname"));
                intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
                Bundle bd = new Bundle();
                // The order type is fixed at 20, and the subtype comes from the "id" extra rather
                // than from the subtype field.
                bd.putInt("type", 20);
                bd.putString("subtype", getIntent().getStringExtra("id"));
                intent.putExtras(bd);
                startActivity(intent);
            } else if (rbt.equals("周期订单")) {
                if (!isLogin()) {
                    nextEvent = 2;
                    return;
                }
                //需要跳转到月嫂循环下单界面
                Intent i = new Intent(mContext, OrderSubmitDailyActivity.class);
                // isRound marks the order screen for a repeating order; no unit_price or
                // service_id is sent on this path.
                i.putExtra("isRound", true);
                i.putExtra("cname", cname);
                startActivity(i);
            } else if (rbt.equals("去找月嫂")) {
                //跳转到月嫂界面
                if (!isLogin()) {
                    nextEvent = 2;
                    return;
                }
                Intent intent = new Intent(mContext, NannyShowActivity.class);
                intent.putExtra("service_id", service_id);
                startActivity(intent);
            }
        }
    }

    //中按钮点击
    private void cntClick() {
        if (cbt != null) {
            // Pickup needs no login check and always sends type 105 with subtype "126", whatever
            // the page title is.
            if (cbt.equals("预约取件")) {
                Intent intent = new Intent(this.getApplicationContext(), OrderSubmitActivity.class);
                intent.putExtra("cname", getIntent().getStringExtra("cname"));
                intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
                Bundle bd = new Bundle();
                bd.putInt("type", 105);
                bd.putString("subtype", "126");
                intent.putExtras(bd);
                startActivity(intent);
            } else if (cbt.equals("立即预约")) {
                if (!isLogin()) {
                    nextEvent = 3;
                    return;
                }
                Intent intent = new Intent(this.getApplicationContext(), OrderSubmitActivity.class);//立即预约
                intent.putExtra("cname", getIntent().getStringExtra("cname"));
                intent.putExtra("homeid", getIntent().getStringExtra("homeid"));
                intent.putExtra("id", getIntent().getStringExtra("id"));
                Bundle bd = new Bundle();
                bd.putString("subtype", subtype);
                // Without a title no type can be chosen, so the method returns without opening the
                // order screen.
                if (titleString == null) {
                    return;
                }
                // The page title picks the order type; for example a title of "擦玻璃" sends type 4.
                // A title not listed here still opens the order screen, but with no "type" key in
                // the extras.
                if (titleString.equals("电路维修")) {
                    bd.putInt("type", 8);
                } else if (titleString.equals("水暖维修")) {
                    bd.putInt("type", 7);
                } else if (titleString.equals("管道疏通")) {
                    bd.putInt("type", 6);
                } else if (titleString.equals("地板打蜡")) {
                    bd.putInt("type", 9);
                } else if (titleString.equals("除螨杀菌")) {
                    bd.putInt("type", 18);
                } else if (titleString.equals("皮沙发护理")) {
                    bd.putInt("type", 10);
                } else if (titleString.equals("日常安装")) {
                    bd.putInt("type", 12);
                } else if (titleString.equals("灯具维修")) {
                    bd.putInt("type", 11);
                } else if (titleString.equals("擦玻璃")) {
                    bd.putInt("type", 4);
                } else if (titleString.equals("开荒保洁")) {
                    bd.putInt("type", 2);
                } else if (titleString.equals("清洗油烟机")) {
                    bd.putInt("type", 5);
                }
                // The bundle's keys are merged into the extras already put on the intent, so
                // cname, homeid and id are kept.
                intent.putExtras(bd);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start and after any return from another screen; if there is
        // still no signed-in user (for example the login screen was left without logging in) the
        // pending action is dropped instead of kept.
        if (!isLogin(false)) {
            nextEvent = 0;
            return;
        }
        if (nextEvent == 1) {
            // The code is reset before replaying, so a later resume does not open the same screen
            // again.
            nextEvent = 0;
            lftClick();
        } else if (nextEvent == 2) {
            nextEvent = 0;
            rhtClick();
        } else if (nextEvent == 3) {
            nextEvent = 0;
            cntClick();
        } else if (nextEvent == 4) {
            nextEvent = 0;
            Intent intent = new Intent(mContext, NannyCharacterActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        } else if (nextEvent == 5) {
            nextEvent = 0;
            Intent intent = new Intent(mContext, ParentingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 暂停时重新加载页面
     */
    @Override
    public void onPause() {
        // With the no-cache settings from initWebView, the reload fetches the page again, so it is
        // fresh when the user comes back.
        wv.reload();
        super.onPause();
    }
}
