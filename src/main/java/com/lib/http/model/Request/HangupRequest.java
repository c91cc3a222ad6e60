/*
 * Body for hanging up a voice call. Like AcceptRequest, it identifies the caller by user id.
 */
package com.lib.http.model.Request;

/**
 * 挂断语音电话。
 */
public class HangupRequest {
    private String userId;//来电者用户 id

    public HangupRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
