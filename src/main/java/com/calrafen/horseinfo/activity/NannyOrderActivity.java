/*
 * Shows a booking screen whose title and hint depend on the "type" extra, with a call link that
 * asks for confirmation in a dialog and then calls a fixed number. onCreate reads the extra before
 * initView, which needs it to choose the texts.
 */
package com.calrafen.horseinfo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.dialog.AlertDialogUtil;
import com.calrafen.horseinfo.util.StatusBarUtil;
import com.calrafen.horseinfo.util.CommonUtils;

/**
 * 月嫂预约界面
 */
public class NannyOrderActivity extends BaseAct implements View.OnClickListener {
    private RelativeLayout re_head;
    private TextView act_nanny_order_hint;
    private TextView act_nanny_order_call;
    /**
     * Set by getBundle before initView; equals is called on it directly, so the extra has to be
     * present.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nanny_order);
        getBundle();
        initView();
        getData();
    }

    private void getBundle() {
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, re_head);
        TextView title = (TextView) findViewById(R.id.tv_head_title);
        ImageButton spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);
        act_nanny_order_hint = (TextView) findViewById(R.id.act_nanny_order_hint);
        act_nanny_order_call = (TextView) findViewById(R.id.act_nanny_order_call);
        act_nanny_order_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed to showForTwoButton places the call with the action from
                // callAction, then dismisses the dialog.
                final AlertDialog d = new AlertDialog.Builder(mContext).create();
                AlertDialogUtil.showForTwoButton(d, "4001234567", 4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommonUtils.callAction(NannyOrderActivity.this));
                        intent.setData(Uri.parse("tel:4001234567"));
                        startActivity(intent);
                        d.dismiss();
                    }
                });
            }
        });
        // Type "124" selects the sitter title and hint, "Nanny" the nanny ones, and any other
        // value falls back to the parenting title and hint.
        if (type.equals("124")) {
            title.setText("保姆");
            act_nanny_order_hint.setText(getResources().getString(R.string.act_sitter_order_hint));
        } else if (type.equals("Nanny")) {
            act_nanny_order_hint.setText(getResources().getString(R.string.act_nanny_order_hint));
            title.setText("示例家政·月嫂");
        } else {
            title.setText("育儿嫂");
            act_nanny_order_hint.setText(getResources().getString(R.string.act_parenting_order_hint));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; the call link has its own.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void getData() {

    }
}
