/* Stand-in for the Getui push SDK (not served here): a command result; the stand-in sends none. */
package com.igexin.sdk.message;

public class GTCmdMessage {

	private String appid;
	private int action;

	public String getAppid() {
		return appid;
	}

	public int getAction() {
		return action;
	}
}
