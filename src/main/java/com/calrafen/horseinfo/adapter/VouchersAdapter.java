/*
 * Shows vouchers as cards with their value, scope, expiry date and expired state. voucher_type
 * decides between a discount card and a fixed-amount card, and type decides between a voucher for
 * all services and one for a single service. Expired vouchers get the disabled background and
 * overlay image, and isEnabled reports them as disabled so the list does not treat them as
 * clickable.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.Voucherbean;
import com.calrafen.horseinfo.util.BaseUtils;

import java.util.List;

public class VouchersAdapter extends BaseAdapter {

    private Context context;
    private List<Voucherbean> list;

    public VouchersAdapter(Context context, List<Voucherbean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_voucher_item,parent,false);
            holder = new ViewHolder();
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_v_money);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_v_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_v_time);
            holder.tv_rmb = (TextView) convertView.findViewById(R.id.tv_v_rmb);
            holder.tv_v_content = (TextView) convertView.findViewById(R.id.tv_v_content);
            holder.max = (TextView) convertView.findViewById(R.id.max);
            holder.l_item = (LinearLayout) convertView.findViewById(R.id.layout_v_item);
            holder.iv_overtime = (ImageView) convertView.findViewById(R.id.iv_v_overtime);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Voucherbean bean = list.get(position);
        // Only voucher_type "2" is shown as a discount: the discount value takes the place the ¥
        // sign has otherwise, tv_money holds the 折 label, and max shows the cap, for example
        // "最高可抵20元" for a max_discount_money of 20.
        if(bean.getVoucher_type()!=null&&bean.getVoucher_type().equals("2")){
            holder.tv_rmb.setText(bean.getDiscount());
            holder.tv_money.setText("折");
            holder.max.setText("最高可抵"+bean.getMax_discount_money()+"元");
        }else {
            // Fixed-amount cards clear the max line, which a recycled discount card may have set,
            // and show "0" when no money value is present.
            holder.max.setText("");
            holder.tv_rmb.setText("¥");
            if (bean.getMoney()!=null){
                holder.tv_money.setText(bean.getMoney());
            }else{
                holder.tv_money.setText("0");
            }
        }
        // Type "0" marks a voucher for every service and shows 全类型; any other type reads the name
        // from getService, which must then be non-null, and getType itself must be non-null here.
        if (bean.getType().equals("0")) {
            holder.tv_type.setText("全类型");
            holder.tv_v_content.setText(bean.getComment());
        }else {
            Voucherbean.ServiceBean serviceBean = bean.getService();
            holder.tv_type.setText(serviceBean.getCname());
            holder.tv_v_content.setText(bean.getComment());
        }
        // The seconds are turned into milliseconds and passed as a decimal string with a
        // yyyy年MM月dd日 pattern to BaseUtils.formatData, so a jtime of "86400" becomes "86400000"; a
        // null jtime leaves the line blank.
        if (bean.getJtime()!=null) {
            // jtime is in seconds
            holder.tv_time.setText("有效期至"+BaseUtils.formatData(Long.parseLong(bean.getJtime())*1000 +"", "yyyy年MM月dd日"));
        }else{
            holder.tv_time.setText("");
        }
        // Both branches set the background and the overlay visibility so a recycled card never
        // keeps another card's expired look.
        if(bean.isIs_expired()){
            holder.l_item.setBackgroundResource(R.drawable.shape_vouchers_item_disable);
            holder.iv_overtime.setVisibility(View.VISIBLE);
        }else{
            holder.l_item.setBackgroundResource(R.drawable.shape_vouchers_item_enable);
            holder.iv_overtime.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        Voucherbean bean = list.get(position);

        return !bean.isIs_expired();
    }

    /**
     * Caches the card's child views so rebinding a recycled card skips the findViewById calls.
     */
    class ViewHolder{
        TextView tv_type;
        TextView tv_money;
        TextView tv_time;
        TextView tv_rmb;
        LinearLayout l_item;
        TextView tv_v_content;
        ImageView iv_overtime;
        TextView max;
    }
}
