/* Stand-in for the WeChat SDK (not served here): only what this app calls; no request ever arrives. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
