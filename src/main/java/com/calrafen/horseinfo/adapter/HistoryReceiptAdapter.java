/*
 * Lists FreeReceiptBean.Receipt entries read-only, reusing the free-receipt row layout with the
 * selection CheckBox hidden. Data arrives through setDatas after construction. Until then getCount
 * reports zero, so getView is never asked for a row and the null list is never read.
 */
package com.calrafen.horseinfo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.HistoryInvoiceActivity;
import com.calrafen.horseinfo.bean.FreeReceiptBean;

import java.util.List;

public class HistoryReceiptAdapter extends BaseAdapter{

	private List<FreeReceiptBean.Receipt> data;
	private HistoryInvoiceActivity activity;
	
	public HistoryReceiptAdapter(HistoryInvoiceActivity historyReceiptActivity){
		this.activity = historyReceiptActivity;
	}	
		

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.adpader_freereceipt, null);
			holder = new ViewHolder();
			holder.cb_select_ok = (CheckBox) convertView.findViewById(R.id.cb_select_ok);
			holder.tv_order_leixing = (TextView) convertView.findViewById(R.id.tv_order_leixing);  //订单类型
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);  //订单状态
			holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);  //订单时间
			holder.tv_ordown_address = (TextView) convertView.findViewById(R.id.tv_ordown_address);
			holder.tv_ordown_state = (TextView) convertView.findViewById(R.id.tv_ordown_state);
			holder.iv_yikai_fapiao = (ImageView) convertView.findViewById(R.id.iv_yikai_fapiao);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind. Only the subtype, service date and address are filled in; the state
		// text and the receipt icon stay as the layout defines them.
		holder.cb_select_ok.setVisibility(View.GONE);
		FreeReceiptBean.Receipt bean = data.get(position);
		holder.tv_order_leixing.setText(bean.subtype);
		holder.tv_order_time.setText(bean.service_data);
		holder.tv_ordown_address.setText(bean.address);		
		
		return convertView;
	}

	/**
	 * Only swaps the reference and does not notify, so the list redraws only once the caller calls
	 * notifyDataSetChanged. Passing null makes getCount report zero again.
	 */
	public void setDatas(List<FreeReceiptBean.Receipt> datas){
		this.data = datas;
	}
	
	/**
	 * Cached in the view's tag so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		
		CheckBox cb_select_ok;
		
		TextView tv_order_leixing;
		
		TextView tv_order_state;
		
		TextView tv_order_time;
		
		TextView tv_ordown_address;
		
		TextView tv_ordown_state;
		
		ImageView iv_yikai_fapiao;
		
	}

}
