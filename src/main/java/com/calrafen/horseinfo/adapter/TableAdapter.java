/*
 * Shows TableBean items that the user picks by tapping, in either single- or multi-select mode.
 * Items with an icon show a round image with the name; items without one show the name as text
 * only, and each style has its own chosen and normal background. Selection lives in the beans'
 * choice flags, so getData returns the caller's list carrying the current picks.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.TableInfoBean;
import com.calrafen.horseinfo.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TableAdapter extends BaseAdapter {
	private Context mContext;
	private List<TableInfoBean.TableBean> mTableBeans;
	/**
	 * False means single select, where a tap clears every other item first; the one-argument
	 * setData leaves this flag as it was.
	 */
	private boolean multiSelect = false;
	private BitmapUtils bitmapUtils;

	public TableAdapter(Context mContext) {
		this.mContext = mContext;
		bitmapUtils = new BitmapUtils(mContext);
	}

	public void setData(List<TableInfoBean.TableBean> mTableBeans) {
		this.mTableBeans = mTableBeans;
		notifyDataSetChanged();
	}

	/**
	 * Sets the list and the mode together; passing true lets several items stay chosen at once.
	 */
	public void setData(List<TableInfoBean.TableBean> mTableBeans, boolean multiSelect) {
		this.mTableBeans = mTableBeans;
		this.multiSelect = multiSelect;
		notifyDataSetChanged();
	}

	public List<TableInfoBean.TableBean> getData() {
		return mTableBeans;
	}

	@Override
	public int getCount() {
		if (mTableBeans != null) {
			return mTableBeans.size();
		}
		return 0;
	}

	@Override
	public TableInfoBean.TableBean getItem(int position) {
		if (mTableBeans != null) {
			return mTableBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.item_table, null);
			holder.item_table_ico = (CircleImageView) convertView.findViewById(R.id.item_table_ico);
			holder.item_table_text = (TextView) convertView.findViewById(R.id.item_table_text);
			holder.item_table_name = (TextView) convertView.findViewById(R.id.item_table_name);
			holder.item_table_layout = (LinearLayout) convertView.findViewById(R.id.item_table_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TableInfoBean.TableBean tableBean = mTableBeans.get(position);
		// TextUtils.isEmpty treats both null and "" as no icon, which selects the text-only style.
		if (TextUtils.isEmpty(tableBean.getIcon())) {
			// All three visibility flags are set in each branch so a recycled row switching
			// between styles shows only the views for its new style.
			holder.item_table_ico.setVisibility(View.GONE);
			holder.item_table_name.setVisibility(View.GONE);
			holder.item_table_text.setVisibility(View.VISIBLE);
			holder.item_table_text.setText(tableBean.getName());
			if (tableBean.isChoice()) {
				holder.item_table_layout
						.setBackgroundResource(R.drawable.ico_bg_table_text_choice);
			} else {
				holder.item_table_layout
						.setBackgroundResource(R.drawable.ico_bg_table_text);
			}
		} else {
			holder.item_table_ico.setVisibility(View.VISIBLE);
			holder.item_table_name.setVisibility(View.VISIBLE);
			holder.item_table_text.setVisibility(View.GONE);
			holder.item_table_name.setText(tableBean.getName());
			bitmapUtils.display(holder.item_table_ico, tableBean.getIcon());
			if (tableBean.isChoice()) {
				holder.item_table_layout
						.setBackgroundResource(R.drawable.ico_bg_table_choice);
			} else {
				holder.item_table_layout
						.setBackgroundResource(R.drawable.ico_bg_table);
			}
		}
		// Rewritten on every bind so the handler below reads the position this row shows now.
		holder.item_table_layout.setTag(position);
		holder.item_table_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position1 = (Integer) v.getTag();
				TableInfoBean.TableBean tableBean = mTableBeans.get(position1);
				// In single-select mode all flags are cleared first, so the toggle below always
				// ends chosen and tapping the chosen item keeps it; in multi-select mode the tap
				// flips only that item, so a second tap unpicks it.
				if (!multiSelect) {
					for (TableInfoBean.TableBean tableBean1 : mTableBeans) {
						tableBean1.setChoice(false);
					}
				}
				tableBean.setChoice(!tableBean.isChoice());
				// Redraws every row so all backgrounds follow the new flags, including those
				// cleared above.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private CircleImageView item_table_ico;
		private TextView item_table_text;
		private TextView item_table_name;
		private LinearLayout item_table_layout;
	}
}
