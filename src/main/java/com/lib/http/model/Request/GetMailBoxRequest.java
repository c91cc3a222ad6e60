/*
 * Asks for outbox data newer than lastBoxId; HomeActivity passes 0 when the local store has no
 * mailbox data yet.
 */
package com.lib.http.model.Request;

public class GetMailBoxRequest {
    private long lastBoxId = 0;//发件箱最新版本标识，初始化为 0.

    public GetMailBoxRequest( long lastBoxId){
        this.lastBoxId = lastBoxId;
    }

    public long getLastBoxId() {
        return lastBoxId;
    }

    public void setLastBoxId(long lastBoxId) {
        this.lastBoxId = lastBoxId;
    }
}
