/*
 * Lets a logged-in user type feedback and send it. Tapping submit checks the network, then for
 * non-empty text, then whether AppGlobal holds a user. A logged-in user's input goes to
 * submitSuggestion, which builds the request map and hands it to FeddBack under the tag
 * "feed_back". response() reacts only to messages with that tag. Without a user, a dialog offers
 * to open BindingMobileActivity instead.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.http.IOAuthCallBack;
import com.calrafen.horseinfo.request.FeddBack;
import com.calrafen.horseinfo.util.CommonUtil;
import com.calrafen.horseinfo.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class GiveFeedbackActivity extends BaseAct  implements View.OnClickListener, IOAuthCallBack{
    private EditText suggestion_input;
    private Button suggestion_submit;
    private ImageButton spBack;
    private TextView title;
    private UserInfo userInfo;
    private RelativeLayout re_head;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		re_head = (RelativeLayout) findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		suggestion_input=(EditText)findViewById(R.id.suggestion_input);
		suggestion_submit=(Button)findViewById(R.id.suggestion_submit);
		suggestion_submit.setOnClickListener(this);
		
		title=(TextView)findViewById(R.id.tv_head_title);
		title.setText("意见反馈");
		
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.GONE);
		spBack=(ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		
	}
	/**
	 * Sends the user id as uid, the feedback text as content and the user's mobile under the key
	 * "iphone". The tag passed here must match the one response() checks.
	 */
	public void submitSuggestion(IOAuthCallBack ioAuth,UserInfo userInfo, String data){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userInfo.getId());
		map.put("content", data);
		map.put("iphone", userInfo.getMobile());
		FeddBack.pstContent(map,"feed_back");
	}
	
	@Override
	public void response(MessageBean t) {
		if ("feed_back".equals(t.tag)) {
			// Only a state of "200" counts as success and closes the screen. Any other state keeps
			// the typed text so the user can retry.
			if("200".equals(t.getState())){
				Toast.makeText(this, "感谢您的反馈，我们将快马加鞭处理您的宝贵意见", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(this, "反馈失败，请稍后重试，或拨打400-000-0000", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void getIOAuthCallBack(String data) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.suggestion_submit:			
			 // A result of 0 from isNetworkAvailable is treated as no connection, and no request
			 // is made.
			 if (CommonUtil.isNetworkAvailable(this)==0) {
			Toast.makeText(this, "反馈失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			return;
			}
			if (suggestion_input.getText().toString().equals("")
					||suggestion_input.getText()==null) {
				suggestion_input.setHintTextColor(Color.RED);
				Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();				
				return;
			}
			// The user is read fresh from AppGlobal on each tap, so logging in through the dialog
			// and coming back makes the next tap submit.
			userInfo= AppGlobal.getInstance().getUserInfo();
			if (userInfo!=null) {
               // request
				submitSuggestion(this,userInfo, suggestion_input.getText().toString());
			}else{
	             showLoginDialog();
			}
			
			break;
		default:
			break;
		}
	}
	private void showLoginDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
        AlertDialogUtil.showForTwoButton(dialog, "您需要先登录!", 3,
                 new View.OnClickListener() {

	          @Override
	          public void onClick(View v) {
	              dialog.dismiss();
	              Intent intent = new Intent(GiveFeedbackActivity.this,BindingMobileActivity.class);
	              startActivity(intent);
                      }
			});
	}
}
