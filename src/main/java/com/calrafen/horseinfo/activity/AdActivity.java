/*
 * Runs the launch ad screen. A one-second handler tick counts down from 3 while a background GET
 * fetches the ad, and the image is shown when the ad is available and has both a link and a cover.
 * When the count reaches zero, the screen opens HorseActivity and finishes. Tapping the skip label
 * ends the countdown at once. Tapping the ad does the same, but first records its link in
 * MyApplication's static fields. The handler's queued messages and the count field are the only
 * state shared by clicks and ticks.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.util.SharedPreferencesUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 启动广告
 */
public class AdActivity extends BaseAct{
    private ImageView iv_ad;
    private TextView tv_kill;
    /**
     * Seconds left, decremented before each use. With 3, the labels read 2 and then 1, and the
     * home screen opens on the third tick, about three seconds in.
     */
    private int count=3;
    /**
     * Ad parsed from the server reply. It stays null until the request succeeds, and the ad-click
     * path checks it again before reading its link.
     */
    private ADBean ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ad);
        StatusBarUtil.immersive(this);
        initView();
        getData();
    }

    public void initView() {
        iv_ad=(ImageView) findViewById(R.id.iv_ad);
        tv_kill=(TextView) findViewById(R.id.tv_kill);
        // The countdown starts before the ad request, so the splash still closes on time if the
        // request fails or is slow.
        handler.sendEmptyMessageDelayed(0,1000);
        tv_kill.setOnClickListener(clickListener);
    }

    public void getData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                URLStrings.IP_NEW+"/api/launchadv",
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request only prints an empty line, and the countdown already
                        // running still leads to the home screen.
                        System.out.println();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Gson gson=new Gson();
                            // The ad object sits under the reply's data key. A missing key throws
                            // JSONException, which is caught, and the ad is not shown.
                            ad = gson.fromJson(jsonObject.getString("data"),ADBean.class);
                            // The image shows only when the link is non-empty, is_available is 1
                            // and the cover is non-empty. Those last two failing each hide the
                            // skip label, while a missing link changes nothing.
                            if (ad!=null&&!TextUtils.isEmpty(ad.link)){
                                if (ad.is_available == 1){
                                    BitmapUtils bmUtils = new BitmapUtils(mContext);
                                    if(ad.cover!=null&&!ad.cover.equals("")){
                                        bmUtils.display(iv_ad, ad.cover);
                                        iv_ad.setOnClickListener(clickListener);
                                        // Restarts the count at 3, so a late reply lengthens the
                                        // splash. For example, a reply just after the first tick
                                        // makes ticks at 2s, 3s and 4s read 2, 1 and 0, closing
                                        // about four seconds in.
                                        count = 3;
                                        tv_kill.setVisibility(View.VISIBLE);
                                    }else{
                                        tv_kill.setVisibility(View.GONE);
                                    }
                                }else{
                                    tv_kill.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Decrements before returning, so the caller gets the seconds still to show.
     */
    private int getCount(){
        return --count;
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_ad:
                    // Zeroing the count makes the next getCount return -1, which counts as
                    // finished. Message 1 also stores the ad link before leaving.
                    count=0;
                    handler.sendEmptyMessage(1);
                    break;
                case R.id.tv_kill:
                    count=0;
                    handler.sendEmptyMessage(0);
                    break;
            }
        }
    };
    /**
     * Message 0 is a countdown tick and message 1 is an ad click. Any other what value returns
     * without touching the countdown.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // The link goes into the app-wide statics only when there is one, but the home
                    // screen opens either way.
                    if (ad!= null && !TextUtils.isEmpty(ad.link)){
                        MyApplication.clickad = true;
                        MyApplication.ad_link = ad.link;
                    }
                    break;

                default:
                    return;
            }
            // Clears any queued tick first, so a click that arrives while a delayed tick is
            // waiting cannot make two ticks run and decrement twice.
            handler.removeMessages(0);
            int secondsLeft=getCount();
            // Ticks bring the count down to 0 and clicks bring it to -1, and either value ends the
            // splash.
            if (secondsLeft <=0){
                tv_kill.setText("跳过(0)");
                boolean is_first = SharedPreferencesUtils.getBoolean(AdActivity.this,
                        "is_first", true);
                String version_name = SharedPreferencesUtils.getString(AdActivity.this,"version_name",null);
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String versionName = packageInfo.versionName;
                    if (versionName!=null && version_name!=null && version_name.equals(versionName)){

                    }
                }catch (PackageManager.NameNotFoundException e){

                }
                // Finishing keeps the splash off the back stack, so Back from the home screen does
                // not return to it.
                startActivity(new Intent(AdActivity.this,HorseActivity.class));
                finish();
            }else {
                tv_kill.setText("跳过(" + secondsLeft + ")");
                // Schedules the next tick. Because message 0 is cleared on entry, at most one tick
                // stays queued after each run.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // A tick left queued would open the home screen after the user has left the splash.
        handler.removeMessages(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the countdown from the current count, since onStop removed the queued tick.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Gson fills these fields by name from the reply's data object. The ad shows only when
     * is_available is 1.
     */
    public class ADBean {
        /**
         * 广告信息
         */
        public String  cover;
        public String  created_at;
        public String  updated_at;
        public String  name;
        public String  link;
        public String  rich_desc;
        public int id;
        public int is_available;
    }
}
