/*
 * Body for accepting a voice call. It names the caller by user id and has the same shape as
 * HangupRequest.
 */
package com.lib.http.model.Request;

/**
 * 接听语音电话。
 */
public class AcceptRequest {
    private String userId;//来电者用户 id

    public AcceptRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
