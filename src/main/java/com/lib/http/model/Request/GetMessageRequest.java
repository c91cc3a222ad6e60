/*
 * Names one outbox and a message id to page from, so a query starts after lastMsgId without
 * returning that message.
 */
package com.lib.http.model.Request;

public class GetMessageRequest {
    private long mailBoxId;//发件箱 id
    private long lastMsgId;//从哪一封邮件开始获取（不包含）
    /**
     * The outbox id comes first, then the last message id; both are longs, so swapping them
     * compiles silently.
     */
    public GetMessageRequest(long mailBoxId,long lastMsgId){
        this.mailBoxId = mailBoxId;
        this.lastMsgId = lastMsgId;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getMailBoxId() {
        return mailBoxId;
    }

    public void setMailBoxId(long mailBoxId) {
        this.mailBoxId = mailBoxId;
    }
}
