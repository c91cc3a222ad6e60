/* Stand-in for the WeChat pay wrapper (not served here; WeChat is not installed): only what this app calls.
 * No payment is ever made: pay() answers unpaid (errCode -5, not supported) to the app's
 * wxapi.WXPayEntryActivity. */
package com.tencent;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

	private static final String EXTRA_PAY_RESP = "wxpay_pay_resp";
	private static final String EXTRA_EXT_DATA = "wxpay_ext_data";
	private static final int ERR_UNSUPPORT = -5;
	private static WXPay instance;
	private static boolean installed;
	private final Context context;

	private final IWXAPI api = new IWXAPI() {
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!intent.getBooleanExtra(EXTRA_PAY_RESP, false))
				return false;
			PayResp resp = new PayResp();
			resp.errCode = ERR_UNSUPPORT;
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	};

	private WXPay(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Set up once by the application; nothing is registered with WeChat here. */
	public static void init(Context context) {
		instance = new WXPay(context);
	}

	/** Null until init. */
	public static WXPay getInstance() {
		return instance;
	}

	/** For tests only: pretend that WeChat is installed (payments still answer unpaid). */
	public static void setInstalledForTest(boolean value) {
		installed = value;
	}

	public boolean hasWxPay() {
		return installed;
	}

	/** 0 = can pay; 1 = WeChat not installed. */
	public int check() {
		return installed ? 0 : 1;
	}

	/** payParams: the JSON pay order; its "extData" comes back in the PayResp. */
	public void pay(String payParams) {
		String extData = null;
		try {
			extData = new JSONObject(payParams).optString("extData", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(EXTRA_PAY_RESP, true)
				.putExtra(EXTRA_EXT_DATA, extData);
		context.startActivity(intent);
	}

	public IWXAPI getWXAPI() {
		return api;
	}

	public String getErrorDes(int errCode) {
		switch (errCode) {
			case 0:
				return "支付成功";
			case -2:
				return "您已取消支付";
			case -5:
				return "当前环境不支持微信支付";
			default:
				return "支付失败";
		}
	}
}
