/* Stand-in for the WeChat SDK (not served here): only what this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
