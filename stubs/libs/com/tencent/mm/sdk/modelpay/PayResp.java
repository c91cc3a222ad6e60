/* Stand-in for the WeChat SDK (not served here): a pay result (type 5). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String extData;

	@Override
	public int getType() {
		return 5;
	}
}
