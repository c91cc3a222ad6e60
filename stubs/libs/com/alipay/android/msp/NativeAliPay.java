/* Stand-in for the Alipay SDK (not served here): only what this app calls. No payment is ever made: the
 * order stays unpaid (no payment notice reaches the server) and the user is told so. */
package com.alipay.android.msp;

import android.app.Activity;
import android.widget.Toast;

public class NativeAliPay {

	private final Activity activity;

	private NativeAliPay(Activity activity) {
		this.activity = activity;
	}

	public static NativeAliPay getInstance(Activity activity) {
		return new NativeAliPay(activity);
	}

	public void pay2(String payParams) {
		Toast.makeText(activity, "支付未完成：当前环境不支持支付宝支付", Toast.LENGTH_SHORT).show();
	}
}
