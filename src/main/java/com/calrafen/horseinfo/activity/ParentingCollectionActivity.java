/*
 * Collects a childcare-helper booking request. The screen gets a TableInfoBean from the launching
 * intent and shows its service-month options in a grid through TableAdapter. On submit it takes
 * the first chosen entry of each of three option lists, plus the name and phone fields, and puts
 * them in a POST body. Sending needs a logged-in user from AppGlobal, whose token becomes the
 * bearer header. Without a user it opens the mobile-binding screen instead, and a successful reply
 * opens a web page with the order result.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.adapter.TableAdapter;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.bean.TableInfoBean;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.BaseUtils;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.URLStrings;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ParentingCollectionActivity extends BaseAct implements View.OnClickListener {
	private ImageButton spBack;
	private TextView title;

	private GridView act_parenting_collection_dates;
	private EditText act_parenting_collection_name;
	private EditText act_parenting_collection_phone;
	private RelativeLayout re_head;
	private TableInfoBean tableInfoBean;
	private TableAdapter tableAdapter;
	/**
	 * Set by the service-month loop on each submit: false for each unchosen entry seen, then true
	 * once a chosen one is found.
	 */
	private boolean isChooseData=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window up so the focused name or phone field stays visible above the
		// keyboard, instead of resizing the layout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.act_parenting_collection);
		initView();
		// Must follow initView, because getBundle fills the tableAdapter created there.
		getBundle();
		getData();
	}
	private void initView() {
		re_head=(RelativeLayout)findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
		title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("育儿嫂");
		spBack = (ImageButton) findViewById(R.id.ib_back);
		spBack.setOnClickListener(this);
		((TextView)findViewById(R.id.act_parenting_collection_submit)).setOnClickListener(this);
		
		act_parenting_collection_name=(EditText)findViewById(R.id.act_parenting_collection_name);
		act_parenting_collection_phone=(EditText)findViewById(R.id.act_parenting_collection_phone);
		act_parenting_collection_dates=(GridView)findViewById(R.id.act_parenting_collection_dates);
		tableAdapter=new TableAdapter(mContext);
		act_parenting_collection_dates.setAdapter(tableAdapter);
	}

	private void getData() {

	}
	private void getBundle(){
		tableInfoBean=  (TableInfoBean) getIntent().getExtras().get("tableInfoBean");
		if(tableInfoBean!=null){
			// Only the service months go into the grid; the baby-age and helper-type lists are
			// read straight from the bean at submit time, with whatever isChoice flags they carry.
			tableAdapter.setData(tableInfoBean.getService_month_scopes());
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.act_parenting_collection_submit:
			// Opened without the table bean, the date grid is empty, so no service time is chosen.
			if (tableInfoBean == null) {
				Toast.makeText(mContext, "请选择服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
			List<TableInfoBean.TableBean> baby_age_scopes=tableInfoBean.getBaby_age_scopes();
			List<TableInfoBean.TableBean> yuersao_types=tableInfoBean.getYuersao_types();
			// The month list comes from the adapter, which holds the user's grid selection, rather
			// than from the bean.
			List<TableInfoBean.TableBean> service_month_scopes=tableAdapter.getData();
			
			RequestParams params = new RequestParams("UTF-8");
			// Only the first chosen entry is sent and the loop stops there; if none is chosen the
			// parameter is simply left out, with no warning.
			for (TableInfoBean.TableBean tableBean : baby_age_scopes) {
				if(tableBean.isChoice()){
					params.addBodyParameter("baby_age_scope", tableBean.getName());
					break;
				}
			}
			for (TableInfoBean.TableBean tableBean : yuersao_types) {
				if(tableBean.isChoice()){
					params.addBodyParameter("yuersao_type", tableBean.getName());
					break;
				}
			}
			// For example, entries [unchosen, chosen] set the flag to false and then to true, send
			// the second name, and stop.
			for (TableInfoBean.TableBean tableBean : service_month_scopes) {
				if(tableBean.isChoice()){
					params.addBodyParameter("service_month_scope", tableBean.getName());
					isChooseData=true;
					break;
				}else{
					isChooseData=false;
				}
			}
			
			if(!isChooseData){
				Toast.makeText(mContext, "请选择服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order (service time, name, phone present, phone format), and the first
			// failure shows a toast and returns before anything is sent.
			String username=act_parenting_collection_name.getText().toString().trim();
			String mobile=act_parenting_collection_phone.getText().toString().trim();
			if(TextUtils.isEmpty(username)){
				Toast.makeText(mContext, "请填写正确的称呼", Toast.LENGTH_SHORT).show();return;
			}else if(TextUtils.isEmpty(mobile)){
				Toast.makeText(mContext, "请填写正确的手机号", Toast.LENGTH_SHORT).show();return;
			}
			if(!BaseUtils.isMobile(mobile)){
				Toast.makeText(mContext, "请填写正确的手机号", Toast.LENGTH_SHORT).show();return;
			}
			params.addBodyParameter("username", username);
			params.addBodyParameter("mobile", mobile);
			
			// The login check comes after validation, so form errors are reported before the user
			// is sent to bind a mobile number.
			UserInfo user=AppGlobal.getInstance().getUserInfo();
			if (user != null) {
				params.addHeader("Authorization", "Bearer " + user.getAccess_token());
			} else {
				intent=new Intent(this,BindingMobileActivity.class);
				startActivity(intent);
				return;
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, URLStrings.PARENTING_SUBMIT,params,new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("http", error.toString()); 
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Intent intent=new Intent(mContext,CommonWebActivity.class);
					// The result page is the service page formatted with id "125", the same id the
					// price list maps to the parenting document.
					intent.putExtra("url", String.format(URLStrings.SERVICE_URL, "125"));
					intent.putExtra("title", "订单结果");
					startActivity(intent);
				}
			  });
			break;
		}
	}
}
