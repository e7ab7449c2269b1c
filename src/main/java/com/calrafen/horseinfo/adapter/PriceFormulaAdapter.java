/*
 * Feeds a list or grid with one row per PriceFormulaBean, showing the bean's cname and loading its
 * icon URL through xUtils BitmapUtils. Callers build the adapter with a Context and then hand over
 * rows with setData; until then getCount reports 0 and getItem returns null.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.PriceFormulaBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class PriceFormulaAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PriceFormulaBean> mPriceFormulaBeans;

	public PriceFormulaAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list itself, and notifyDataSetChanged makes the attached view ask for its
	 * rows again.
	 */
	public void setData(ArrayList<PriceFormulaBean> mPriceFormulaBeans) {
		this.mPriceFormulaBeans = mPriceFormulaBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mPriceFormulaBeans != null) {
			return mPriceFormulaBeans.size();
		}
		return 0;
	}

	@Override
	public PriceFormulaBean getItem(int position) {
		if (mPriceFormulaBeans != null) {
			return mPriceFormulaBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A recycled convertView already carries its VH in the tag, so findViewById runs only when
		// a row view is first inflated.
		VH holder = null;
		if (convertView == null) {
			convertView = LinearLayout
					.inflate(mContext, R.layout.item_price_formula, null);
			holder = new VH();
			holder.item_price_formula_ico = (ImageView) convertView
					.findViewById(R.id.item_price_formula_ico);
			holder.item_price_formula_name = (TextView) convertView
					.findViewById(R.id.item_price_formula_name);
			convertView.setTag(holder);
		} else {
			holder = (VH) convertView.getTag();
		}
		PriceFormulaBean mPriceFormulaBean = mPriceFormulaBeans.get(position);
		holder.item_price_formula_name.setText(mPriceFormulaBean.getCname());
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.display(holder.item_price_formula_ico,
				mPriceFormulaBean.getIcon());
		return convertView;
	}

	/**
	 * Caches the two child views of item_price_formula so rebinding a recycled row skips the view
	 * lookups.
	 */
	class VH {
		TextView item_price_formula_name;
		ImageView item_price_formula_ico;
	}
}
