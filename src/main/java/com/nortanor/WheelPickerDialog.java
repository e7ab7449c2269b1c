/*
 * Shows a bottom dialog holding a date wheel and hands the picked date to a listener. The
 * constructor stores the listener and runs init, which inflates the layout, configures the
 * WheelDatePicker and wires the confirm and cancel buttons. Confirm reports the date in two forms,
 * then closes the dialog.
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
import com.nortanor.widgets.WheelDatePicker;

import java.util.Date;

public class WheelPickerDialog extends Dialog {
    private onWheelDatePickerListener wheelDatePickerListener;

    /**
     * Implementers get both callbacks on each confirm, the string form first and the Date second.
     */
    public interface onWheelDatePickerListener {
        void onWheelDatePicker(String item);

        void onWheelDatePicker(Date mDate);
    }

    public WheelPickerDialog(Context context, onWheelDatePickerListener wheelDatePickerListener) {
        super(context, R.style.WheelPicker);
        this.wheelDatePickerListener = wheelDatePickerListener;

        //初始化内容
        init();
    }

    /**
     * Same window setup as the province dialog: bottom gravity, full width and a height that wraps
     * the content, applied to the dialog passed in.
     */
    public void setWheelPickerDialogWidth(WheelPickerDialog mDialog) {
        Window dialogWindow = mDialog.getWindow();
        //设置Dialog的布局
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog的宽和高
        WindowManager.LayoutParams mParams = dialogWindow.getAttributes();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(mParams);
    }

    /**
     * Field initializers run before the constructor body, so init reads false here; nothing in
     * this class changes it.
     */
    private boolean isShowHours = false;

    private void init() {
        setContentView(R.layout.dialog_wheel_picker);
        final WheelDatePicker datePicker = findViewById(R.id.date);
        datePicker.setIsMoreThan(false);
        datePicker.setIsShowHours(isShowHours);
        TextView dialog_wheel_picker_confirm = findViewById(R.id.dialog_wheel_picker_confirm);
        dialog_wheel_picker_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wheelDatePickerListener.onWheelDatePicker(datePicker.getCurrentDateToString());
                wheelDatePickerListener.onWheelDatePicker(datePicker.getCurrentDate());
                dismiss();
            }
        });
        TextView dialog_wheel_picker_cancel = findViewById(R.id.dialog_wheel_picker_cancel);
        dialog_wheel_picker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
