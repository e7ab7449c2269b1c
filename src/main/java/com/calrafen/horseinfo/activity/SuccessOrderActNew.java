/*
 * Shows the order result screen and sends every exit back to HorseActivity. On creation it sets
 * the shared AppGlobal ifRefresh flag. The back key, the header back button and the bt button each
 * clear ifok, set AppGlobal ifintent and start HorseActivity with FLAG_ACTIVITY_CLEAR_TOP, which
 * removes activities stacked above an existing HorseActivity. The bt path also broadcasts the
 * "dailyroundsuccess" action. MyThread does the same return after a five second delay, but only
 * while ifok is still true.
 */
package com.calrafen.horseinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.util.StatusBarUtil;

public class SuccessOrderActNew extends BaseAct implements View.OnClickListener {
    private RelativeLayout re_head;
            /**
             * Starts true and is set false on any manual exit, so MyThread's delayed return does
             * not start a second navigation.
             */
            private boolean ifok = true;
    private TextView title;
    private ImageButton spBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.order_success_activity_new);
            initView();

    }

    private void initView() {
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        // The status bar is made immersive first, then the header is padded so its contents sit
        // below the status bar.
        StatusBarUtil.immersive(SuccessOrderActNew.this);
        StatusBarUtil.setPaddingSmart(SuccessOrderActNew.this, re_head);
        title = (TextView) findViewById(R.id.tv_head_title);
        title.setText("订单结果");
        spBack = (ImageButton) findViewById(R.id.ib_back);
        spBack.setOnClickListener(this);


        findViewById(R.id.bt).setOnClickListener(this);

        AppGlobal.getInstance().ifRefresh = true;
    }

    private void intent() {
    }
    @Override
    public void onBackPressed() {
            // super finishes this activity before HorseActivity is started, so this path needs no
            // finish() call, unlike onClick.
            super.onBackPressed();
            ifok = false;
            Intent intent = new Intent(this,
                            HorseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppGlobal.getInstance().ifintent = true;
            startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                ifok = false;
                Intent intent = new Intent(this,
                        HorseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppGlobal.getInstance().ifintent = true;
                startActivity(intent);
                finish();
                break;
            case R.id.bt:
                ifok = false;
                Intent intent1 = new Intent(this,
                        HorseActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppGlobal.getInstance().ifintent = true;
                startActivity(intent1);
                // Sent after HorseActivity is started, so receivers registered for this action
                // string react to the completed daily rental.
                sendBroadcast(new Intent("dailyroundsuccess"));//日租成功后跳转消息
                finish();
                break;
        default:
            break;
        }
    }

    // 延时5秒后自动返回首页
    class MyThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(5000);
                // Read on the worker thread after the 5000 ms sleep; if the user has already left,
                // ifok is false and nothing happens.
                if (ifok) {
                    Intent intent = new Intent(SuccessOrderActNew.this,
                            HorseActivity.class);
                    AppGlobal.getInstance().ifintent = true;
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
