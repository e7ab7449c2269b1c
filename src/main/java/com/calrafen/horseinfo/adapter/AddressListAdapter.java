/*
 * Shows a list of service addresses, each row with its mobile number, id, address plus detail
 * address, and a default marker, and lets the user open CreateAddressActivity to edit a row. The
 * caller loads rows with bindData, and getView then fills recycled rows through a ViewHolder kept
 * in the view's tag. The edit button packs the row's fields into a Bundle, which tempActivity
 * attaches under the "bundle" extra.
 */
package com.calrafen.horseinfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.CreateAddressActivity;
import com.calrafen.horseinfo.bean.ServiceAddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * The adapter keeps its own list of rows, and bindData refills it, so later changes to the
	 * caller's list are not seen here.
	 */
	private List<ServiceAddressBean> addressList = new ArrayList<>();

	public AddressListAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Replaces every row with the given list but does not call notifyDataSetChanged, so the caller
	 * must do that before the list redraws.
	 */
	public void bindData(List<ServiceAddressBean> addressList2) {
		addressList.clear();
		addressList.addAll(addressList2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ServiceAddressBean serviceAddress = addressList.get(position);
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if(convertView==null){	
			convertView = LayoutInflater.from(context).inflate(R.layout.address_list_child_item, parent,false);
			holder = new ViewHolder();
			holder.mobile = (TextView)convertView.findViewById(R.id.mobile_num);
			holder.id = (TextView)convertView.findViewById(R.id.address_id);
			holder.address = (TextView)convertView.findViewById(R.id.address_text);
			holder.edit_address = (ImageView)convertView.findViewById(R.id.edit_address);
			holder.is_default = (TextView)convertView.findViewById(R.id.is_default);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag(); 
		}
		
		// The default label shows only when is_default is exactly "1". Both branches set the
		// visibility, so a recycled row never keeps the previous item's label.
		if(serviceAddress.getIs_default().equals("1")){
			holder.is_default.setVisibility(View.VISIBLE);
		}else{
			holder.is_default.setVisibility(View.GONE);
		}
		
		holder.id.setText(serviceAddress.getId());
		holder.address.setText(serviceAddress.getAddress()+" "+serviceAddress.getDetail_address());
		holder.mobile.setText(serviceAddress.getMobile());
		// The listener is set again on every bind and captures this position's bean, so a recycled
		// row opens the item it now shows.
		holder.edit_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("address_id", serviceAddress.getId());
				bundle.putString("user_id", serviceAddress.getUser_id());
				bundle.putString("mobile", serviceAddress.getMobile());
				bundle.putString("address", serviceAddress.getAddress());
				bundle.putString("detail_address", serviceAddress.getDetail_address());
				bundle.putString("is_default", serviceAddress.getIs_default());
				bundle.putDouble("lat", serviceAddress.getLat());
				bundle.putDouble("lng", serviceAddress.getLng());
				tempActivity(CreateAddressActivity.class, bundle);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView mobile;
		public TextView id;
		public TextView address;
		public ImageView edit_address;
		public TextView is_default;
	}
	/**
	 * Starts the given activity from the adapter's activity, adding the Bundle as the "bundle"
	 * extra only when it is not null.
	 */
	public void tempActivity(Class classname,Bundle bundle) {
		Intent intent = new Intent(context, classname);
		if (bundle!=null) {
			intent.putExtra("bundle", bundle);
		}
		context.startActivity(intent);
	}
}
