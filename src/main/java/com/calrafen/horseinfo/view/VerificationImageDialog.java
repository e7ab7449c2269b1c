/*
 * Shows a dialog with a verification image and an input field, and hands the user's actions back
 * to the listener given at construction. Tapping the image tells the listener a new image is
 * wanted, cancel dismisses, and submit passes the current bean's id with the trimmed input.
 * setData keeps the bean for submit and loads its image into the view, but the view exists only
 * after onCreate, so the picture appears only if setData is called once the dialog has been
 * created.
 */
package com.calrafen.horseinfo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.activity.pay.ToastUtil;
import com.calrafen.horseinfo.bean.VerificationImageBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VerificationImageDialog extends Dialog {
	private onVerificationImageListener verificationImageListener;

	private ImageView dialog_verification_image_ico;
	private EditText dialog_verification_image_input;

	private ImageLoader loader;

	private VerificationImageBean verificationImageBean;
	
	private Context mContext;

	public VerificationImageDialog(Context context, onVerificationImageListener verificationImageListener) {
		super(context, R.style.dialog1);
		this.verificationImageListener = verificationImageListener;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_verification_image);
		dialog_verification_image_input = (EditText) findViewById(R.id.dialog_verification_image_input);
		dialog_verification_image_ico = (ImageView) findViewById(R.id.dialog_verification_image_ico);

		TextView cancelView = (TextView) findViewById(R.id.dialog_verification_image_cancel);
		TextView submitView = (TextView) findViewById(R.id.dialog_verification_image_submit);

		// One shared listener serves all three views and tells them apart by view id.
		dialog_verification_image_ico.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		submitView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_verification_image_ico:
				// The dialog stays open here; only the listener is notified.
				verificationImageListener.onNewVerificationListener();

				break;
			case R.id.dialog_verification_image_cancel:
				dismiss();

				break;
			case R.id.dialog_verification_image_submit:
				String code = dialog_verification_image_input.getText().toString().trim();
				// Submit needs both non-blank text and a bean from setData. For example, input of
				// "  " trims to "" and shows a short toast instead of calling the listener.
				if (!TextUtils.isEmpty(code) && verificationImageBean != null) {
					verificationImageListener.onSubmitVerificationListener(verificationImageBean.getId(), code);
				}else{
					ToastUtil.shortToast(getContext(), "请输入正确验证码");
				}

				break;
			}
		}
	};

	public void setData(VerificationImageBean verificationImageBean) {
		this.verificationImageBean = verificationImageBean;
		// Before onCreate the image view is still null, so only the bean is stored and the image
		// is not loaded.
		if (verificationImageBean != null && dialog_verification_image_ico != null) {
			loader = ImageLoader.getInstance();
			
			BitmapUtils bu = new BitmapUtils(mContext);
			bu.display(dialog_verification_image_ico, verificationImageBean.getImage());
		}
	}

	/**
	 * Callbacks the owner implements: one for an image tap, one receiving the bean id and entered
	 * code on submit.
	 */
	public interface onVerificationImageListener {

		public void onSubmitVerificationListener(String id, String code);

		public void onNewVerificationListener();

	}
}
