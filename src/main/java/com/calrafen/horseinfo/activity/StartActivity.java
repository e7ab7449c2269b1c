/*
 * Launch screen that first requires agreement to the privacy and service terms, then routes to the
 * next screen. check reads the stored agreement flag and either shows the agreement dialog or goes
 * straight to isFirst. Agreeing in the dialog stores the flag and calls isFirst, while refusing
 * stores false and closes this screen. isFirst reads a second stored flag: when it is already set,
 * the splash waits SPLASH_DISPLAY_LENGHT ms before opening HorseActivity; otherwise it sets the
 * flag and opens AdActivity at once.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.dialog.PrivacyDialog;
import com.calrafen.horseinfo.util.SPUtil;
import com.calrafen.horseinfo.util.StatusBarUtil;

public class StartActivity extends BaseAct{


    /**
     * These are the preference keys read and written through SPUtil; both are read with false as
     * the default when nothing is stored.
     */
    private String SP_PRIVACY = "sp_privacy";

    private String IS_FIRST = "is_first";

    private boolean isCheckPrivacy = false;

    private boolean isFirst = false;


    /**
     * Delay in milliseconds before leaving the splash on a repeat launch.
     */
    private final int SPLASH_DISPLAY_LENGHT = 3000; //延迟三秒

    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        StatusBarUtil.immersive(this);
        check();
    }

    //判断用户是否是第一次使用APP
    private void isFirst(){

        // The stored flag reads false only until the else branch below has run once, so that
        // launch shows AdActivity and later launches wait on the splash.
        isFirst = (boolean) SPUtil.get(this , IS_FIRST,false);

        if(isFirst){
            handler = new Handler();
            // The posted Runnable also finishes this activity after opening HorseActivity, so the
            // splash does not stay in the back stack.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this,HorseActivity.class);
                    startActivity(intent);
                    finish();
                }
            },SPLASH_DISPLAY_LENGHT);
        }else{
            SPUtil.put(this,IS_FIRST,true);
            startActivity(new Intent(this , AdActivity.class));
            finish();
        }
    }

    //判断用户是否是同意最新的隐私保护和服务协议
    private void check(){

        isCheckPrivacy = (boolean) SPUtil.get(this , SP_PRIVACY,false);

        // Until the user agrees, every launch shows the dialog, and routing continues only from
        // the agree button.
        if(!isCheckPrivacy){
            showPrivacy();
        }
        else{
            isFirst();
        }
    }

    //弹出隐私保护和服务协议的Dialog
    private void showPrivacy(){
        PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tv = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_enter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        String totoalTips = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);
        // Both keys must occur in the tips text, because indexOf returns -1 for a missing key and
        // a span starting at -1 makes setSpan throw. For example, if key1 is 4 characters long and
        // starts at index 10, every key1 span covers 10 to 14.
        int index1 = totoalTips.indexOf(key1);//读取第一个关键字的位置(从零开始)
        int index2 = totoalTips.indexOf(key2);//读取第二个关键字的位置(从零开始)
        SpannableString spannableString = new SpannableString(totoalTips);
        //给第一个关键字设置前景色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)),index1,index1+key1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //给第二个关键字设置前景色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)),index2,index2+key2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //给第一个关键字设置字体大小（第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否則为像素）
        spannableString.setSpan(new AbsoluteSizeSpan(16,true),index1,index1+key1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //给第二个关键字设置字体大小（第二个参数boolean dip，如果为true，表示前面的字体大小单位为dip，否則为像素）
        spannableString.setSpan(new AbsoluteSizeSpan(16,true),index2,index2+key2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //给第一个关键字设置点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(StartActivity.this , AgreementTextActivity.class);
                intent.putExtra("url", "file:///android_asset/services.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the blue color span's look on the link text but drops the default
                // underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1 , index1 , index1+key1.length() , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //给第二个关键字设置点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent2 = new Intent(StartActivity.this , AgreementTextActivity.class);
                intent2.putExtra("url", "file:///android_asset/privacy.html");
                startActivity(intent2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2 , index2 , index2+key2.length() , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setHighlightColor(Color.TRANSPARENT);  //设置点击后的颜色为透明，否则会一直出现高亮
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
        // their onClick never runs.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString);

        Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The dialog width is 80% of the display width; for example, 1080 px gives (int)(864.0) =
        // 864 px, applied to the dialog after show().
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕80%
        dialog.getWindow().setAttributes(p);     //设置生效
        //拒绝使用
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Refusing stores false, so the dialog appears again on the next launch.
                SPUtil.put(StartActivity.this , SP_PRIVACY,false);
                finish();
            }
        });
        //同意使用
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The flag is written before isFirst runs, so later launches skip the dialog.
                SPUtil.put(StartActivity.this , SP_PRIVACY,true);
                isFirst();
            }
        });

    }


}
