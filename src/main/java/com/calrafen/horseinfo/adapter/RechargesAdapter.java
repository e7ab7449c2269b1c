/*
 * Shows recharge options as rows with a formatted price and bonus, and keeps at most one of them
 * chosen. A click on a row clears the choose flag on every bean, sets it on the clicked one,
 * redraws and then calls OnRechargesListener.onRecharges, so the listener can read the new choice
 * through getData. The beans themselves hold the selection state, so the caller's list is changed
 * in place.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.RechargesBean;

import java.util.List;

public class RechargesAdapter extends BaseAdapter {
	/**
	 * Callback fired after each click, once the choose flags are updated; the listener given to
	 * the constructor is called with no null check, so it must be non-null.
	 */
	public interface OnRechargesListener {
		public void onRecharges();
	}
	private Context mContext;
	private List<RechargesBean> rechargesBeans;
	private OnRechargesListener onRechargesListener;

	public RechargesAdapter(Context mContext,
			OnRechargesListener onRechargesListener) {
		this.mContext = mContext;
		this.onRechargesListener = onRechargesListener;
	}

	public void setData(List<RechargesBean> rechargesBeans) {
		this.rechargesBeans = rechargesBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (rechargesBeans != null) {
			return rechargesBeans.size();
		}
		return 0;
	}

	@Override
	public RechargesBean getItem(int position) {
		if (rechargesBeans != null) {
			return rechargesBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		VH holder = null;
		if (convertView == null) {
			convertView = LinearLayout
					.inflate(mContext, R.layout.item_recharges, null);
			holder = new VH();
			holder.item_recharges_price = (TextView) convertView
					.findViewById(R.id.item_recharges_price);
			holder.item_recharges_bonus = (TextView) convertView
					.findViewById(R.id.item_recharges_bonus);
			holder.item_recharges_layout = (LinearLayout) convertView
					.findViewById(R.id.item_recharges_layout);
			holder.item_recharges_parent_layout = (LinearLayout) convertView
					.findViewById(R.id.item_recharges_parent_layout);
			convertView.setTag(holder);
		} else {
			holder = (VH) convertView.getTag();
		}
		final RechargesBean rechargesBean = rechargesBeans.get(position);
		// The recharges_price and recharges_bonus resources act as String.format patterns, so each
		// must hold a placeholder matching the type returned by getPrice or getBonus.
		holder.item_recharges_price.setText(String.format(mContext
				.getResources().getString(R.string.recharges_price),
				rechargesBean.getPrice()));
		holder.item_recharges_bonus.setText(String.format(mContext
				.getResources().getString(R.string.recharges_bonus),
				rechargesBean.getBonus()));
		// End rows get a 20-pixel gap on their outer side and 10 on the inner side; with a single
		// item, position 0 matches first, so that row gets padding 20, 20, 10, 20.
		if (position == 0) {
			holder.item_recharges_parent_layout.setPadding(20, 20, 10, 20);
		} else if (position == rechargesBeans.size() - 1) {
			holder.item_recharges_parent_layout.setPadding(10, 20, 20, 20);
		} else {
			holder.item_recharges_parent_layout.setPadding(10, 20, 10, 20);
		}
		// Chosen rows get white text on the 14c3ef background, others dark price text and blue
		// bonus text on the f8f8f8 background; both branches set every color, so a recycled view
		// keeps nothing from its old row.
		if (rechargesBean.isChoose()) {
			holder.item_recharges_price.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			holder.item_recharges_bonus.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			holder.item_recharges_layout
					.setBackgroundResource(R.drawable.corners_solid_color_14c3ef_4);
		} else {
			holder.item_recharges_price.setTextColor(mContext.getResources()
					.getColor(R.color.color_333333));
			holder.item_recharges_bonus.setTextColor(mContext.getResources()
					.getColor(R.color.color_14C3EF));
			holder.item_recharges_layout
					.setBackgroundResource(R.drawable.corners_solid_color_f8f8f8_4);
		}
		// The tag is rewritten on every bind so the click handler reads the position of the row
		// shown now, not the one this view was first inflated for.
		holder.item_recharges_layout.setTag(position);
		holder.item_recharges_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int position1 = (Integer) arg0.getTag();
				for (RechargesBean rechargesBean : rechargesBeans) {
					rechargesBean.setChoose(false);
				}
				// All flags were cleared just above, so this toggle always ends at true: clicking
				// an already chosen row keeps it chosen instead of deselecting it.
				rechargesBeans.get(position1).setChoose(
						!rechargesBeans.get(position1).isChoose());
				notifyDataSetChanged();
				onRechargesListener.onRecharges();
			}
		});
		return convertView;
	}

	/**
	 * Returns the same list the adapter binds, with the choose flags as the last click left them.
	 */
	public List<RechargesBean> getData() {
		return rechargesBeans;
	}

	class VH {
		private TextView item_recharges_price;
		private TextView item_recharges_bonus;
		private LinearLayout item_recharges_layout;
		private LinearLayout item_recharges_parent_layout;
	}

}
