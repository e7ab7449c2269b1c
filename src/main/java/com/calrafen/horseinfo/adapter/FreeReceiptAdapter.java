/*
 * Lists orders for which a receipt can be requested, with a CheckBox on each row. Each bean's
 * can_select decides whether the box is enabled and whether the row shows a processing label. Its
 * is_select sets the checked state on every bind. Taps on an enabled box are passed to the owning
 * FreeReceiptActivity through setListState, which receives the row position and the new checked
 * state.
 */
package com.calrafen.horseinfo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.FreeReceiptActivity;
import com.calrafen.horseinfo.bean.FreeReceiptBean;

import java.util.List;

public class FreeReceiptAdapter extends BaseAdapter{

	
	private List<FreeReceiptBean.Receipt> data;
	private FreeReceiptActivity activity;
	
	private boolean boo = false;
	
	public FreeReceiptAdapter(FreeReceiptActivity activity,List<FreeReceiptBean.Receipt> data){
		this.activity = activity;
		this.data = data;
	}	
		

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}


	@Override
	public FreeReceiptBean.Receipt getItem(int position) {
		return data.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.adpader_freereceipt, null);
			holder = new ViewHodler();
			holder.cb_select_ok = (CheckBox) convertView.findViewById(R.id.cb_select_ok);//是否可以选择
			holder.tv_order_leixing = (TextView) convertView.findViewById(R.id.tv_order_leixing);  //订单类型
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);  //订单状态
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);  //订单时间
			holder.tv_ordown_address = (TextView) convertView.findViewById(R.id.tv_ordown_address);
			holder.iv_yikai_fapiao = (ImageView) convertView.findViewById(R.id.iv_yikai_fapiao);
			// Hidden once at inflation; no bind step shows it again, so recycled rows keep it
			// hidden.
			holder.iv_yikai_fapiao.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHodler) convertView.getTag();
		}
		
		FreeReceiptBean.Receipt bean = getItem(position);
		holder.tv_order_leixing.setText(bean.subtype);
		holder.tv_order_time.setText(bean.service_data);
		holder.tv_ordown_address.setText(bean.address);		
		
		// State text, background and enabled flag are set in both branches, so a recycled row
		// never keeps the previous bean's look.
		if(bean.can_select){
			holder.tv_order_state.setText("");
			holder.cb_select_ok.setBackground(activity.getResources().getDrawable(R.drawable.my_all_checkbox));
			holder.cb_select_ok.setEnabled(true);
		} else {
			holder.tv_order_state.setText("处理中");
			holder.cb_select_ok.setBackground(activity.getResources().getDrawable(R.drawable.huise_tu));
			holder.cb_select_ok.setEnabled(false);
		}
		
		// The checked state is taken from the bean on every bind; otherwise the CheckBox would
		// carry a stale tick into a recycled row.
		if(bean.is_select){
			holder.cb_select_ok.setChecked(true);
		} else {
			holder.cb_select_ok.setChecked(false);
		}
		
		final CheckBox ck = holder.cb_select_ok;
		// A new listener is set on each bind, so the captured position matches the row's current
		// item. CompoundButton toggles itself before calling the click listener, so isChecked
		// already holds the new state.
		ck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isEnabled = ck.isEnabled();//  首先判断是否能被选中   是否不是处理中
				if (isEnabled) {
					activity.setListState(position, ck.isChecked());
				}
			}
		});
		
		
		return convertView;
	}

	
	
	
	class ViewHodler {
		CheckBox cb_select_ok;
		TextView tv_order_leixing;
		TextView tv_order_state;
		TextView tv_order_time;
		TextView tv_ordown_address;
		ImageView iv_yikai_fapiao;
	}
	
}
