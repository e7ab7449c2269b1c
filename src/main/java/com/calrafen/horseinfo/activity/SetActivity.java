/*
 * Settings screen. initView binds each settings row, plus the back and logout buttons, to this
 * activity's single onClick, which switches on the clicked view's id. onResume shows or hides the
 * logout controls based on the login state held in the AppGlobal singleton. Because onResume runs
 * each time the screen returns to the front, a login or logout done elsewhere is reflected here.
 * Logging out clears that shared state and closes the screen, and the feedback row picks its
 * target screen from the same state.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 设置activity
 */

public class SetActivity extends BaseAct implements OnClickListener{
	
	/**
	 * These rows are looked up in initView and all are wired to onClick except exit_login_layout,
	 * which is only shown or hidden together with the logout button.
	 */
	LinearLayout act_set_grade,act_set_user_agreement
	,act_set_service,act_set_feedback,act_set_clear_cache,act_set_about_us,act_set_user_privacy,
	exit_login_layout;
	
	private ImageButton spBack;
	private TextView title;
	private RelativeLayout re_head;
	private Button exit_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, since every findViewById there looks up ids
		// inside it.
		setContentView(R.layout.act_set);
		getBundle();
		initView();
	}
	
	private void initView(){
		re_head=findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title=findViewById(R.id.tv_head_title);	
        spBack=findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        title.setText("更多设置");
        act_set_grade=findViewById(R.id.act_set_grade);
        act_set_user_agreement=findViewById(R.id.act_set_user_agreement);
        act_set_service=findViewById(R.id.act_set_service);
        act_set_feedback=findViewById(R.id.act_set_feedback);
        act_set_clear_cache=findViewById(R.id.act_set_clear_cache);
        act_set_about_us=findViewById(R.id.act_set_about_us);
		exit_login_layout = findViewById(R.id.exit_login_layout);
		act_set_user_privacy=findViewById(R.id.act_set_user_privacy);
        exit_login=findViewById(R.id.exit_login);
        
        act_set_grade.setOnClickListener(this);
        act_set_user_agreement.setOnClickListener(this);
        act_set_service.setOnClickListener(this);
        act_set_feedback.setOnClickListener(this);
        act_set_clear_cache.setOnClickListener(this);
        act_set_about_us.setOnClickListener(this);
        exit_login.setOnClickListener(this);
		act_set_user_privacy.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-null user in AppGlobal counts as logged in; both the button and its container are
		// toggled, and GONE also removes the space they would take.
		if (AppGlobal.getInstance().getUserInfo() != null) {
			exit_login.setVisibility(View.VISIBLE);
			exit_login_layout.setVisibility(View.VISIBLE);
		} else {
			exit_login.setVisibility(View.GONE);
			exit_login_layout.setVisibility(View.GONE);
		}
	}

	private void getBundle(){}

	@Override
	public void onClick(View v) {
		// Read once per click; only the feedback case uses it.
		final UserInfo userInfo=AppGlobal.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.exit_login:
            final AlertDialog d=new AlertDialog.Builder(mContext).create();
            AlertDialogUtil.showForTwoButton(d,"确定退出登录吗",2,new OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit_login.setVisibility(View.GONE);
                    // The fields below are assigned after destroy(), so they end with these values
                    // whatever destroy() leaves in them.
                    AppGlobal.getInstance().destroy();
                    AppGlobal.getInstance().ifRefresh = true;
                    AppGlobal.getInstance().ifclear = true;
                    AppGlobal.getInstance().userInfo = null;
                    AppGlobal.isLogin = false;
                    // The dialog is dismissed before finish() so its window is closed before the
                    // activity that owns it goes away.
                    d.dismiss();
                    finish();
                }
            });
			break;
		case R.id.act_set_user_agreement:
			//进入协议
			Intent intent = new Intent(this , AgreementTextActivity.class);
			// AgreementTextActivity receives the page to show in the url extra; here it is a page
			// from the app's assets folder.
			intent.putExtra("url", "file:///android_asset/services.html");
			startActivity(intent);
			break;
		case R.id.act_set_user_privacy:
			//进入协议
			Intent intent2 = new Intent(this , AgreementTextActivity.class);
			intent2.putExtra("url", "file:///android_asset/privacy.html");
			startActivity(intent2);
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.act_set_grade:
			//提交应用市场分数
        	try {  
			    // A market: URI opens only if an app handles it; without one startActivity throws
			    // ActivityNotFoundException, and the catch below shows a toast instead.
			    Uri uri = Uri.parse("market://details?id=com.calrafen.horseinfo");  
			    Intent intents = new Intent(Intent.ACTION_VIEW, uri);  
			    startActivity(intents);  
			} catch (ActivityNotFoundException e) {  
			    e.printStackTrace(); 
			    Toast.makeText(mContext, "您手机上暂无应用市场,下载安装之后才能进行评分!", Toast.LENGTH_SHORT).show();
			}  
			break;
		case R.id.act_set_service:
			//电话客服
	        final AlertDialog dd=new AlertDialog.Builder(mContext).create();
	        AlertDialogUtil.showForTwoButton(dd,"400-0000-000", 4, new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // ACTION_CALL dials at once rather than opening the dialer. It needs the
					 // CALL_PHONE permission, and startActivity throws SecurityException if that
					 // permission is not granted, so without it the dialer opens with the number.
					 Intent callIntent = new  Intent(CommonUtils.callAction(mContext));
					 // The number to dial is carried in the tel: URI set as the intent's data,
					 // separate from the text passed to the dialog.
					 callIntent.setData(Uri.parse("tel:4000000000"));
					 startActivity(callIntent);
					 dd.dismiss();
				}
			});
			break;
		case R.id.act_set_feedback:
			//意见反馈
			if(userInfo==null){
				tempActivity(BindingMobileActivity.class, null);
			}else{
				tempActivity(GiveFeedbackActivity.class, null);
			}
			break;
		case R.id.act_set_clear_cache:
			// Both the disc and the memory cache of the shared ImageLoader are cleared, and the
			// success toast follows with no check in between.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			Toast.makeText(mContext, "缓存清除成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.act_set_about_us:
			//关于我们
			tempActivity(AboutUsActivity.class, null);
			break;
		default:
			break;
		}		
	}
	/**
	 * Starts activity c from mContext; a non-null bundle is nested whole under the bundle extra
	 * rather than merged into the intent's extras. Every caller in this class passes null, so
	 * those intents carry no extras.
	 */
	public void tempActivity(Class c, Bundle bundle) {
		Intent intent = new Intent(mContext, c);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
	}
}
