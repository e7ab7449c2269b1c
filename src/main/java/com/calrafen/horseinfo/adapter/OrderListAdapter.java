/*
 * Shows OrdersBean entries from a list handed to the constructor, one inflated order_list_item row
 * each, reusing views through a Holder kept as the row's tag. The list is kept by reference, so
 * entries the caller adds appear once notifyDataSetChanged is called.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.OrdersBean;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrdersBean> ordersBeans;

	public OrderListAdapter(Context context, List<OrdersBean> mOrdersBeans) {
		mContext = context;
		ordersBeans = mOrdersBeans;
	}

	@Override
	public int getCount() {
		return ordersBeans.size();
	}

	@Override
	public OrdersBean getItem(int position) {
		return ordersBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrdersBean ordersBean = getItem(position);
		// Views are found only when a row is first inflated; recycled rows read the holder back
		// from their tag.
		if (null == convertView) {
			Holder holder = new Holder();
			convertView = View.inflate(mContext, R.layout.order_list_item, null);
			holder.orderDate = (TextView) convertView.findViewById(R.id.tv_order_date);
			holder.orderAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
			holder.orderPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.orderAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.orderType = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.ordeGoods = (LinearLayout) convertView.findViewById(R.id.ll_order_goods);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		// The date view shows the subtype, the phone view the stime value and the address view the
		// address; the other holder views are never set here and keep the layout's content.
		holder.orderDate.setText(ordersBean.getSubtype());
		holder.orderPhone.setText(ordersBean.getStime());
		holder.orderAddress.setText(ordersBean.getAddress());

		return convertView;
	}

	class Holder {
		TextView goodsName;
		TextView orderDate;
		TextView orderAmount;
		TextView orderPhone;
		TextView orderAddress;
		TextView orderType;
		LinearLayout ordeGoods;
	}

}
