/*
 * Static helpers that each take a caller-built AlertDialog, show it, replace its window content
 * with a custom layout, fill that layout from the arguments and attach click listeners. Every
 * helper calls show() before setContentView, because an AlertDialog builds its own content on
 * first show and would overwrite a layout set earlier. Where a cancel handler is created here it
 * dismisses the dialog itself. Confirm buttons only run the caller's listener, so the caller
 * decides when to dismiss. The three order helpers also centre the window and size it from the
 * screen width stored in MyApplication.
 */
package com.calrafen.horseinfo.dialog;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.view.wheelview.ArrayWheelAdapter;
import com.calrafen.horseinfo.view.wheelview.WheelView;

import java.util.List;
import java.util.Map;

public class AlertDialogUtil {

	
	/**
	 * Shows the payment-method picker. Each option and button, cancel included, only runs the
	 * listener passed for it, so nothing here dismisses the dialog unless one of those listeners
	 * does.
	 */
	public static void showPayTypeDialog(final AlertDialog alertDialog,String title,String benefit,boolean isVIP,View.OnClickListener weixinListener,View.OnClickListener zhifubaoListener,View.OnClickListener yueListener,View.OnClickListener payListener,View.OnClickListener cancelListener){
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_paytype);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_d_title);
		tvTitle.setText(title);
		LinearLayout ll_wei = (LinearLayout) window.findViewById(R.id.ll_d_wei);
		LinearLayout ll_zhi = (LinearLayout) window.findViewById(R.id.ll_d_zhi);
		LinearLayout ll_yue = (LinearLayout) window.findViewById(R.id.ll_d_yue);
		TextView pay_ok = (TextView) window.findViewById(R.id.tv_pay_ok);
		TextView pay_cancel = (TextView) window.findViewById(R.id.tv_pay_cancle);
		TextView tv_benefit_weixin = (TextView) window.findViewById(R.id.benefit_weixin);
		TextView tv_benefit_zhifubao = (TextView) window.findViewById(R.id.benefit_zhifubao);
		TextView tv_benefit_yue = (TextView) window.findViewById(R.id.benefit_yue);
		
		// GONE takes the balance row out of the layout instead of leaving a blank gap, so the
		// remaining options close up when isVIP is false.
		if (isVIP) {
			//余额支付（VIP）
			ll_yue.setVisibility(View.VISIBLE);
		}else {
			ll_yue.setVisibility(View.GONE);
		}
		
		// A null benefit blanks all three benefit labels; a non-null one is written to the
		// benefit_weixin and benefit_zhifubao labels.
		if (benefit!=null) {
			tv_benefit_weixin.setText(benefit);
			tv_benefit_zhifubao.setText(benefit);
			window.findViewById(R.id.benefit_yue);
		}else {
			tv_benefit_weixin.setText("");
			tv_benefit_zhifubao.setText("");
			tv_benefit_yue.setText("");
		}
	
		final ImageView iv_wei = (ImageView) window.findViewById(R.id.iv_d_wei);
		final ImageView iv_zhi = (ImageView) window.findViewById(R.id.iv_d_zhi);
		final ImageView iv_yue = (ImageView) window.findViewById(R.id.iv_d_yue);
		ll_wei.setOnClickListener(weixinListener);
		ll_zhi.setOnClickListener(zhifubaoListener);
		
		iv_yue.setOnClickListener(yueListener);
		
		pay_ok.setOnClickListener(payListener);
		pay_cancel.setOnClickListener(cancelListener);
	}
	
	/**
	 * 弹出一按钮对话框
	 * @param alertDialog
	 * @param hint
	 */
	public static void showForOneButton(final AlertDialog alertDialog,String hint){
		alertDialog.show();
		// Not cancelable, so back presses and outside touches leave the dialog open, and the OK
		// row below is the only way to close it.
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_single);
		final TextView tv = (TextView) window.findViewById(R.id.tv_dialog_single_title);
		tv.setText(hint);
		LinearLayout ll_ok = (LinearLayout) window.findViewById(R.id.ll_dialog_single_ok);
		ll_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows an order summary from the map keys type, location, time, qnum and remark, and runs
	 * listener when OK is tapped.
	 */
	public static void OrderCommit(final AlertDialog alertDialog,View.OnClickListener listener,Map<String, String> map){
		alertDialog.show();
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// The multiplication comes first so integer division loses as little as possible; for
		// example, a screen_width of 1000 gives 64000 / 72 = 888 after truncation.
		p.width = MyApplication.screen_width * 64 / 72; // 宽度设置为屏幕宽度的8/9
		window.setAttributes(p);
		
		window.setContentView(R.layout.dialog_order);
		TextView tv_type = (TextView) window.findViewById(R.id.tv_dd_type);
		TextView tv_time = (TextView) window.findViewById(R.id.tv_dd_time);
		TextView tv_location = (TextView) window.findViewById(R.id.tv_dd_location);
		TextView tv_voucher = (TextView) window.findViewById(R.id.tv_dd_voucher);
		TextView tv_remark = (TextView) window.findViewById(R.id.tv_dd_remark);
		LinearLayout ll_remark = (LinearLayout) window.findViewById(R.id.ll_dd_remark);
		
		tv_type.setText(map.get("type"));
		tv_location.setText(map.get("location"));
		tv_time.setText(map.get("time"));
		tv_voucher.setText(map.get("qnum"));
		tv_remark.setText(map.get("remark"));
		
		// Only this exact type string hides the remark row, and any other type keeps it. The map
		// must contain "type", because a missing entry makes equals throw a NullPointerException.
		if (map.get("type").equals("日常保洁")) {
			ll_remark.setVisibility(View.GONE);
		}
		
		LinearLayout ll_ok = (LinearLayout) window.findViewById(R.id.ll_dialog_order_ok);
		LinearLayout ll_cancel = (LinearLayout) window.findViewById(R.id.ll_dialog_order_cancel);
		ll_ok.setOnClickListener(listener);
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Same flow as OrderCommit but with the dialog_round_order layout. It reads the keys type,
	 * address, cycle, first, pinci, service_time_long and vocher, and it has no remark row to
	 * hide.
	 */
	public static void RoundOrderCommit(final AlertDialog alertDialog,View.OnClickListener listener,Map<String, String> map){
		alertDialog.show();
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = MyApplication.screen_width * 64 / 72; // 宽度设置为屏幕宽度的8/9
		window.setAttributes(p);
		
		window.setContentView(R.layout.dialog_round_order);
		TextView tv_type = (TextView) window.findViewById(R.id.tv_dd_type);
		TextView tv_location = (TextView) window.findViewById(R.id.tv_dd_location);
		TextView tv_time = (TextView) window.findViewById(R.id.tv_dd_time);
		TextView tv_long_time= (TextView) window.findViewById(R.id.tv_long_time);
		TextView tv_round_time= (TextView) window.findViewById(R.id.tv_round_time);
		TextView tv_first_time= (TextView) window.findViewById(R.id.tv_first_time);
		TextView tv_voucher = (TextView) window.findViewById(R.id.tv_dd_voucher);
		
		tv_type.setText(map.get("type"));
		tv_location.setText(map.get("address"));
		tv_round_time.setText(map.get("cycle"));
		tv_first_time.setText(map.get("first"));
		tv_time.setText(map.get("pinci"));
		tv_long_time.setText(map.get("service_time_long"));
		tv_voucher.setText(map.get("vocher"));
		
		LinearLayout ll_ok = (LinearLayout) window.findViewById(R.id.ll_dialog_order_ok);
		LinearLayout ll_cancel = (LinearLayout) window.findViewById(R.id.ll_dialog_order_cancel);
		ll_ok.setOnClickListener(listener);
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	
	
	/**
	 * Order summary for the dialog_order_water_home layout, filled from the keys type, location,
	 * time, quality and count.
	 */
	public static void waterHomeCommit(final AlertDialog alertDialog,View.OnClickListener listener,Map<String, String> map){
		alertDialog.show();
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = MyApplication.screen_width * 64 / 72; // 宽度设置为屏幕宽度的8/9
		window.setAttributes(p);
		
		window.setContentView(R.layout.dialog_order_water_home);
		TextView tv_type = (TextView) window.findViewById(R.id.tv_dd_type);
		TextView tv_time = (TextView) window.findViewById(R.id.tv_dd_time);
		TextView tv_location = (TextView) window.findViewById(R.id.tv_dd_location);
		TextView tv_quality = (TextView) window.findViewById(R.id.tv_dd_quality);
		TextView tv_count = (TextView) window.findViewById(R.id.tv_dd_count);
		
		tv_type.setText(map.get("type"));
		tv_location.setText(map.get("location"));
		tv_time.setText(map.get("time"));
		String quality;
		// Only the exact string "1" selects the first label; any other value, such as "2", selects
		// the second. A map without "quality" throws a NullPointerException here.
		if (map.get("quality").equals("1")) {
			quality = "纯净水";
		}else {
			quality = "天然水";
		}
		tv_quality.setText(quality);
		tv_count.setText(map.get("count"));
		
		LinearLayout ll_ok = (LinearLayout) window.findViewById(R.id.ll_dialog_order_ok);
		LinearLayout ll_cancel = (LinearLayout) window.findViewById(R.id.ll_dialog_order_cancel);
		ll_ok.setOnClickListener(listener);
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	
	
	
	
	
	public static   String[] hour1;
	public static   String[] hour2;
	
	/**
	 * Passes count and cyclic straight to the wheel, then installs a new ArrayWheelAdapter built
	 * over items, which takes the place of any adapter set on it before.
	 */
	private static void initWheelView(final WheelView wheelView, int count,
			final boolean cyclic, final List<String> items) {
		wheelView.setVisibleItems(count);
		wheelView.setCyclic(cyclic);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(items);
		wheelView.setAdapter(adapter);
	}
	
	/**
	 * 弹出两个按钮的对话框
	 * @param alertDialog
	 * @param hint
	 */
	public static void showForTwoButton(final AlertDialog alertDialog,String hint,int type,View.OnClickListener listener){
		// Types 1 to 6 each set a left/right label pair, and any other type keeps the labels from
		// dialog_double. The left row always dismisses, while the right row only runs listener, so
		// the caller must dismiss after acting.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_double);
		final TextView tv = (TextView) window.findViewById(R.id.tv_dialog_double_title);
		tv.setText(hint);
		
		TextView tv_dc_left = (TextView) window.findViewById(R.id.tv_settings_quit_cancel);
		TextView tv_dc_right = (TextView) window.findViewById(R.id.tv_settings_quit_ok);
		
		if (type == 1) {
			//"取消" "确定"
			tv_dc_left.setText("取消");
			tv_dc_right.setText("确定");
		}
		
		if (type == 2) {
			//"否" "是"
			tv_dc_left.setText("否");
			tv_dc_right.setText("是");
		}
		
		if (type == 3) {
			//"取消" "登录"
			tv_dc_left.setText("取消");
			tv_dc_right.setText("登录");
		}
		
		if (type == 4) {
			//"取消" "呼叫"
			tv_dc_left.setText("取消");
			tv_dc_right.setText("呼叫");
		}
		
		if (type == 5) {
			//"稍后再说" "立即更新"
			tv_dc_left.setText("稍后再说");
			tv_dc_right.setText("立即更新");
		}
		
		if (type == 6) {
			//"取消" "联系客服"
			tv_dc_left.setText("取消");
			tv_dc_right.setText("联系客服");
		}
		
		
		
		
		LinearLayout ll_ok = (LinearLayout) window.findViewById(R.id.ll_dialog_double_ok);
		LinearLayout ll_cancel = (LinearLayout) window.findViewById(R.id.ll_dialog_double_cancel);
		ll_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		ll_ok.setOnClickListener(listener);
	}

}
