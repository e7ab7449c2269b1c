/*
 * Order-result screen. initView fills its labels from the launching intent's extras and uses the
 * type extra to switch the wording and visible rows between two kinds of order. It also sets
 * AppGlobal's ifRefresh flag. Both ways out, the back key and the header back button, clear ifok,
 * set AppGlobal's ifintent flag and reopen HorseActivity with FLAG_ACTIVITY_CLEAR_TOP. MyThread is
 * a timed return to HorseActivity that clearing ifok cancels.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.util.StatusBarUtil;

public class SuccessOrderAct extends BaseAct implements OnClickListener{
	
	private TextView title;
	private ImageButton spBack;
	private RelativeLayout re_head;
	
	private TextView orderFlag,orderTime,orderAdress,orderQnum,success_title,orderProject,order_sum,tv_cleanser;
	
	private LinearLayout order_sum_layout;
	private TextView ok;
	/**
	 * Cleared by both back paths so that MyThread, when it wakes, does not open HorseActivity a
	 * second time.
	 */
	private boolean ifok=true;
	private LinearLayout ll_cleanser;
	private TextView act_order_success_service_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success_activity);
		initView();
	}
	private void initView(){
		title=findViewById(R.id.tv_head_title);
		title.setText("订单结果");
		re_head=findViewById(R.id.re_head);
		StatusBarUtil.immersive(this);
		StatusBarUtil.setPaddingSmart(this, re_head);
        spBack=findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
		act_order_success_service_type=findViewById(R.id.act_order_success_service_type);
        orderFlag=findViewById(R.id.tv_order_number);
		orderTime=findViewById(R.id.tv_order_money);
		orderAdress=findViewById(R.id.tv_success_way);
		orderProject=findViewById(R.id.tv_order_project);
		orderQnum=findViewById(R.id.tv_order_qnum);
		success_title=findViewById(R.id.success_title);
		ll_cleanser=findViewById(R.id.order_success_cleanser);
		tv_cleanser=findViewById(R.id.tv_order_cleanser);
		ll_cleanser=findViewById(R.id.order_success_cleanser);
		tv_cleanser=findViewById(R.id.tv_order_cleanser);

		TextView order_suc_address = findViewById(R.id.order_suc_address);
		TextView order_suc_time = findViewById(R.id.order_suc_time);
		TextView order_suc_pay = findViewById(R.id.order_suc_pay);
		LinearLayout order_project_layout = findViewById(R.id.order_project_layout);
		LinearLayout order_qnum_layout = findViewById(R.id.order_qnum_layout);
		order_sum_layout = findViewById(R.id.order_sum_layout);
		order_sum = findViewById(R.id.order_sum);
		Intent intent=getIntent();
		orderFlag.setText(intent.getStringExtra("code"));
		orderTime.setText(intent.getStringExtra("stime"));
		orderAdress.setText(intent.getStringExtra("address"));
		orderProject.setText(intent.getStringExtra("subtype"));
		act_order_success_service_type.setText(intent.getStringExtra("name"));
		String qnum = intent.getStringExtra("qnum");
		// TextUtils.isEmpty guards against null, so a missing type falls to the else branch and
		// gets the service wording.
		String type = getIntent().getStringExtra("type");
		TextView order_processing = findViewById(R.id.order_processing);
		if (!TextUtils.isEmpty(type) && type.equals("150")) {
			order_suc_address.setText("配送地点：");
			order_suc_time.setText("配送时间：");
			order_suc_pay.setText("所选水质：");
			order_suc_pay.setText("所选水质：");
			order_sum.setText(intent.getStringExtra("count"));
			// Type 150 shows the count row and hides the voucher row, and the else branch does the
			// reverse; order_project_layout is made visible only here and otherwise keeps whatever
			// state the layout gives it.
			order_qnum_layout.setVisibility(View.GONE);
			order_sum_layout.setVisibility(View.VISIBLE);
			order_project_layout.setVisibility(View.VISIBLE);
			order_processing.setText(
					"桶装水配送的客服服务时间是8:00-18:30，所以温馨提示内容改为：客服服务时间为8:00-18:30，" +
							"如您在非客服时间下单，客服人员会在上班后为您受理！");
		} else {
			order_suc_address.setText("服务地点：");
			order_suc_time.setText("服务时间：");
			order_suc_pay.setText("清洁项目：");
			order_qnum_layout.setVisibility(View.VISIBLE);
			order_sum_layout.setVisibility(View.GONE);
			order_processing.setText(getResources().getString(R.string.order_processing));
		}

		// Only an empty string or "0" shows the no-voucher text; any other value, such as "2", is
		// shown as given.
		if (!"".equals(qnum) && !"0".equals(qnum)) {
			orderQnum.setText(qnum);
		} else {
			orderQnum.setText("不使用代金券");
		}

		// The cleanser row is changed only when the extra exists: "1" means a cleanser is used and
		// any other value means none. A missing extra leaves the row as the layout defines it.
		if(intent.getStringExtra("cleanser")!=null){
			ll_cleanser.setVisibility(View.VISIBLE);
			if(intent.getStringExtra("cleanser").equals("1")){
				tv_cleanser.setText("使用清洁剂");
			}else{
				tv_cleanser.setText("不使用清洁剂");
			}
		}

		success_title.setText(intent.getStringExtra("text"));

		// Set on the AppGlobal singleton for other code to read; this activity never reads it
		// back.
		AppGlobal.getInstance().ifRefresh=true;
		
		intent();
	}
	private void intent(){
	}
	
	class MyThread extends Thread{
		public void run(){
			try {
				// Waits 5000 ms off the main thread, then opens HorseActivity only if neither back
				// path has cleared ifok in the meantime.
				sleep(5000);
				if(ifok){
					Intent it=new Intent(SuccessOrderAct.this,HorseActivity.class);
					AppGlobal.getInstance().ifintent=true;
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					finish();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first, and HorseActivity is then started from
		// it; CLEAR_TOP closes any activities above an existing HorseActivity in the task.
		super.onBackPressed();
		ifok=false;
		Intent it=new Intent(SuccessOrderAct.this,HorseActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AppGlobal.getInstance().ifintent=true;
		startActivity(it);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.ib_back:
			// Same steps as onBackPressed, but finish() is called here directly because a tap on
			// the header button does not go through the system back handling.
			ifok = false;
			Intent it = new Intent(SuccessOrderAct.this, HorseActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			AppGlobal.getInstance().ifintent = true;
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}
}
