/*
 * Activity that receives WeChat SDK callbacks. It passes the launching intent, or any later one,
 * to IWXAPI.handleIntent, which calls back onReq or onResp. A pay response shows the error text
 * and reports the result through ApiRequest.payResult behind a loading dialog. The activity closes
 * when the server reports logic success. Any other response type closes it at once.
 */
package com.quavovan.zp.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.finalteam.toolsfinal.logger.ILogger;

import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Request.PayResultRequest;
import com.lib.http.model.Response.PayResultResponse;
import com.lib.utils.Tools;
import com.lib.widget.dialog.LoadingDialog;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.BaseTools;
import com.tencent.WXPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected int getLayoutId() {
		return R.layout.pay_result;
	}

	@Override
	protected boolean isShowHeadMenu() {
		return false;
	}

	@Override
	protected void destroyHeadMenu() {

	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		IWXAPI wxApi = WXPay.getInstance().getWXAPI();
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later getIntent returns this one rather than the
		// launching intent.
		setIntent(intent);
		IWXAPI wxApi = WXPay.getInstance().getWXAPI();
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		if(ILogger.DEBUG) {
			ILogger.i("WXPayEntryActivity, onReq = " + req.toString());
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if(ILogger.DEBUG) {
			ILogger.i("WXPayEntryActivity, onResp = " + resp.errCode);
		}

		// 5 为微信支付结果回调
		if (resp.getType() == 5) {
			Tools.showToast(WXPay.getInstance().getErrorDes(resp.errCode));
			// The cast relies on the type check above.
			final PayResp payResp = (PayResp) resp;
			PayResultRequest request = new PayResultRequest(1, payResp.extData, String.valueOf(payResp.errCode));
			ApiRequest.getInstance(this).payResult(request, new MyBaseHttpRequestCallback<PayResultResponse>(){
				@Override
				public void onLogicSuccess(PayResultResponse response) {
					super.onLogicSuccess(response);
					BaseTools.showToast(response.getMsg());
					// Only logic success closes the screen; on failure it stays open on the
					// pay_result layout.
					finish();
				}

				@Override
				public void onLogicFailure(PayResultResponse response) {
					super.onLogicFailure(response);
				}

				@Override
				public void onStart() {
					super.onStart();
					// Shown when the request starts and dismissed in onFinish.
					LoadingDialog.getInstance().showLoading("正在处理中", getSupportFragmentManager());
				}

				@Override
				public void onFinish() {
					super.onFinish();
					LoadingDialog.getInstance().dismissAllowingStateLoss();
				}
			});
		} else {
			// Responses that are not pay results close the activity without any server call.
			finish();
		}
	}
}
