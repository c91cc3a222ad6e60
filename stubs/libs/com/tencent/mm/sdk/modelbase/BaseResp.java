/* Stand-in for the WeChat SDK (not served here): only what this app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
