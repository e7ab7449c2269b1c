/*
 * Stand-in for iFlytek's com.iflytek.cloud.ui.RecognizerDialog (speech input dialog). Speech
 * recognition needs a microphone, a native library and the vendor's cloud, none of which exist here:
 * show() opens a small dialog saying so and reports the error to the InitListener and to the
 * RecognizerDialogListener on the main thread. It never delivers a result.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    public static final String UNAVAILABLE = "语音识别不可用";

    private final InitListener initListener;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        this.initListener = initListener;
        TextView text = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setText(UNAVAILABLE);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onInit(SpeechError.ERROR_ENGINE_INIT_FAIL);
                }
                if (listener != null) {
                    listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_INIT_FAIL, UNAVAILABLE));
                }
            }
        });
    }
}
