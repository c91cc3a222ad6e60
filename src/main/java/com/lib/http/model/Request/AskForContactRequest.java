/*
 * Single-field request body naming the user whose contact details are asked for.
 */
package com.lib.http.model.Request;

/**
 * 向对方索要联系方式。
 */
public class AskForContactRequest {
    private String uid;//对方用户 id

    public AskForContactRequest(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
