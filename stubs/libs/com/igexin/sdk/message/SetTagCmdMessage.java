/* Stand-in for the Getui push SDK (not served here): a set-tag result; the stand-in sends none. */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

	private String sn;
	private String code;

	public String getSn() {
		return sn;
	}

	public String getCode() {
		return code;
	}
}
