/*
 * Fetches a push's content using the pushId from a Push payload, together with its type: 1 for
 * ordinary, 2 for pass-through. Push type 3, voice calls, has no matching code here.
 */
package com.lib.http.model.Request;

/**
 * 按推送 id 获取推送内容。
 */
public class GetPushMsgRequest {
    private long pushId;//推送 id
    private int type;//推送类型 1 普通 2 透传

    public GetPushMsgRequest(long pushId, int type) {
        this.pushId = pushId;
        this.type = type;
    }

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
