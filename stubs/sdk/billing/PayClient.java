/*
 * Stand-in for the app-payment client SDKs (WeChat Pay's open SDK and Alipay's PayTask) that the
 * balance screen would hand the server's signed payment parameters to. Billing is not rebuilt here:
 * no payment provider is reached and every payment answers unpaid, so the caller shows its failure
 * message. Written from the caller (activity/RemainingSumActivity), not from either SDK.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public class PayClient {

	public static final String CHANNEL_WEIXIN = "weixin";
	public static final String CHANNEL_ALIPAY = "alipay";

	/** Result of one payment, delivered on the main thread like the SDKs' callbacks. */
	public interface PayCallback {
		void onPayResult(boolean paid, String message);
	}

	/**
	 * Starts a payment on the given channel with the parameters the app's server signed. Parameters
	 * missing are reported as such; otherwise the payment is reported unpaid, since no provider
	 * stands behind this client.
	 */
	public void pay(final String channel, final Object payParams, final PayCallback callback) {
		final String message;
		if (payParams == null) {
			message = "支付参数错误";
		} else if (CHANNEL_WEIXIN.equals(channel)) {
			message = "微信支付暂不可用，未完成支付";
		} else if (CHANNEL_ALIPAY.equals(channel)) {
			message = "支付宝支付暂不可用，未完成支付";
		} else {
			message = "不支持的支付方式";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(false, message);
			}
		});
	}
}
