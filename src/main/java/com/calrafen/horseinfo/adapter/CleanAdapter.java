/*
 * Lists home service types with a name, icon, description and a price line built as HTML. bindData
 * appends rows to the list. getView composes the price text from the unit price, the price bound,
 * the minimum amount and the calculating unit, choosing among them in a fixed order, and renders
 * it with Html.fromHtml. Icons load through xUtils BitmapUtils.
 */
package com.calrafen.horseinfo.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.HomePageTypeBean;
import com.calrafen.horseinfo.util.CommonConfig;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanAdapter extends BaseAdapter {
	private Activity context;
	private List<HomePageTypeBean> typeList = new ArrayList<HomePageTypeBean>();
	private BitmapUtils bitmapUtils;
	public CleanAdapter(Activity context) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
	}
	
	/**
	 * Adds to the existing rows without clearing or notifying, so calling it twice shows both
	 * lists one after the other.
	 */
	public void bindData(List<HomePageTypeBean> list) {
		typeList.addAll(list);
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_clean_item, parent,false);
			holder = new ViewHolder();
			holder.tvCname = (TextView)convertView.findViewById(R.id.baojie_name);
			holder.mClean = (ImageView)convertView.findViewById(R.id.right);
			holder.right = (TextView)convertView.findViewById(R.id.start);
			holder.desption = (TextView)convertView.findViewById(R.id.tv_describe);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag(); 
		}
		
		HomePageTypeBean bean = typeList.get(position);
		
		holder.tvCname.setText(bean.getCname());
		
		// When the calculating unit is non-empty it is appended after each amount; without it, the
		// text falls back to 元 alone.
		boolean priceIsOk = false;
		if(bean.getCalculating_unit()!=null&&!bean.getCalculating_unit().equals("")){
			priceIsOk = true;
		}
		String priceStr = "";
		
		// Types whose version is above CommonConfig.ACTION_VERSION show only the 敬请期待 text instead
		// of a price.
		if (bean.getVersion()>CommonConfig.ACTION_VERSION) {//不同版本号显示不同的文字
			priceStr = "敬请期待";
		}else {
			// The unit price is used first. Only when it is null, "0" or empty does the code fall
			// back to the price bound. Only when both are missing does it show just the minimum
			// followed by 起.
			if (bean.getUnit_price()==null ||bean.getUnit_price().equals("0")||bean.getUnit_price().equals("")) {
				if (bean.getUnit_price_bound()==null||bean.getUnit_price_bound().equals("0")||bean.getUnit_price_bound().equals("")) {
					//只添加起步	  
					if (priceIsOk) {
						priceStr="<font color=\"#14c3ef\">"+bean.getMinimum_unit()+"</font>"+bean.getCalculating_unit()+"起";
					}else {
						priceStr="<font color=\"#14c3ef\">"+bean.getMinimum_unit()+"</font>元起";
					}
				}else {
					if (priceIsOk) {
						priceStr = "<font color=\"#14c3ef\">"+bean.getUnit_price_bound()+"</font>元/"+bean.getCalculating_unit();
					}else {
						priceStr = "<font color=\"#14c3ef\">"+bean.getUnit_price_bound()+"</font>元";
					}
					if (bean.getMinimum_unit()!=null&&!bean.getMinimum_unit().equals("0")&&!bean.getMinimum_unit().equals("")) {
						if (priceIsOk) {
							priceStr = priceStr+",<font color=\"#14c3ef\">"+bean.getMinimum_unit()+"</font>"+bean.getCalculating_unit()+"起";
						}else {
							priceStr = priceStr+",<font color=\"#14c3ef\">"+bean.getMinimum_unit()+"</font>元起";
						}
					}
				}
			}else {
				if (priceIsOk) {
					priceStr = "<font color=\"#14c3ef\">"+bean.getUnit_price()+"</font>元/"+bean.getCalculating_unit();
				}else {
					priceStr = "<font color=\"#14c3ef\">"+bean.getUnit_price()+"</font>元";
				}
				// The minimum is appended after a comma when it is set. For example, unit price
				// "50", unit "小时" and minimum "2" give a highlighted 50, then 元/小时, then a
				// highlighted 2, then 小时起.
				if (bean.getMinimum_unit()!=null&&!bean.getMinimum_unit().equals("0")&&!bean.getMinimum_unit().equals("")) {
					if (priceIsOk) {
						priceStr = priceStr+",<font color=\"#14c3ef\">"+bean.getMinimum_unit()+"</font>"+bean.getCalculating_unit()+"起";
					}else {
						priceStr = priceStr+",<font color=\"#14c3ef\">"+bean.getMinimum_unit()+"</font>元起";
					}
				}
			}
		}//版本号判断结束		
		holder.right.setText(Html.fromHtml(priceStr));
		
		holder.desption.setText(bean.getRemark());
		bitmapUtils.display(holder.mClean, bean.getIcon());
		return convertView;
	}

	class ViewHolder {
		public ImageView mClean;
		public TextView tvCname;
		public TextView right;//起步价
		public TextView desption;
	}
}
