/*
 * Shows a bottom dialog with two linked wheels, one of province names and one of the cities in the
 * chosen province, and reports the two chosen positions to a listener. The constructor stores the
 * listener and the province list, then init inflates the layout, fills both wheels and wires the
 * buttons. The province wheel's selection callback refills the city wheel from the same list, so
 * both reported positions index into that list.
 */
package com.nortanor;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.ProvincesBean;

import java.util.ArrayList;
import java.util.List;

public class ProvincesWheelPickerDialog extends Dialog {

    private onProvincesWheelPickerListener wheelPickerListener;
    private ArrayList<ProvincesBean> provincesBeans;
    private WheelPicker dialog_provinces_wheel_picker_provinces;
    private WheelPicker dialog_provinces_wheel_picker_city;

    /**
     * Called only from the confirm button, with the province index and the city index within that
     * province's cities.
     */
    public interface onProvincesWheelPickerListener {
        void onProvincesWheelPicker(int provinces, int city);
    }

    public ProvincesWheelPickerDialog(Context context, onProvincesWheelPickerListener wheelPickerListener, ArrayList<ProvincesBean> provincesBeans) {
        super(context, R.style.WheelPicker);
        this.wheelPickerListener = wheelPickerListener;
        this.provincesBeans = provincesBeans;
        //初始化内容
        init();
    }

    /**
     * Works on the dialog passed in, not on this instance: it pins the window to the bottom of the
     * screen, stretches it to full width and lets the height follow the content.
     */
    public void setWheelPickerDialogWidth(ProvincesWheelPickerDialog mDialog) {
        Window dialogWindow = mDialog.getWindow();
        //设置Dialog的布局
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog的宽和高
        WindowManager.LayoutParams mParams = dialogWindow.getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(mParams);
    }

    private void init() {
        setContentView(R.layout.dialog_provinces_wheel_picker);
        TextView dialog_provinces_wheel_picker_cancel = findViewById(R.id.dialog_provinces_wheel_picker_cancel);
        dialog_provinces_wheel_picker_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView dialog_provinces_wheel_picker_confirm = findViewById(R.id.dialog_provinces_wheel_picker_confirm);
        dialog_provinces_wheel_picker_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel fields are assigned further down in init, which works here because a
                // click can only arrive after init has finished.
                wheelPickerListener.onProvincesWheelPicker(dialog_provinces_wheel_picker_provinces.getCurrentItemPosition(), dialog_provinces_wheel_picker_city.getCurrentItemPosition());
                dismiss();
            }
        });
        dialog_provinces_wheel_picker_provinces = findViewById(R.id.dialog_provinces_wheel_picker_provinces);
        dialog_provinces_wheel_picker_city = findViewById(R.id.dialog_provinces_wheel_picker_city);
        dialog_provinces_wheel_picker_provinces.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                List<String> citys = new ArrayList<>();
                // Each time a province is selected, the city names are rebuilt from the province
                // at that position, so the city wheel matches the province wheel.
                for (ProvincesBean.CityBean city : provincesBeans.get(position).getCities()) {
                    citys.add(city.getCity_name());
                }
                dialog_provinces_wheel_picker_city.setData(citys);
            }
        });
        List<String> provinces = new ArrayList<>();
        for (ProvincesBean provincesBean : provincesBeans) {
            provinces.add(provincesBean.getProvince_name());
        }
        dialog_provinces_wheel_picker_provinces.setData(provinces);
        List<String> citys = new ArrayList<>();
        // Seeds the city wheel for whatever province the wheel reports as current after setData;
        // an empty province list makes ArrayList.get throw IndexOutOfBoundsException here.
        for (ProvincesBean.CityBean city : provincesBeans.get(dialog_provinces_wheel_picker_provinces.getCurrentItemPosition()).getCities()) {
            citys.add(city.getCity_name());
        }
        dialog_provinces_wheel_picker_city.setData(citys);
    }
}
