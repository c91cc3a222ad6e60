/*
 * Sends text to one user: uid names the receiver and content holds the text. Unlike
 * ReplyMsgRequest, it carries no message or mailbox id.
 */
package com.lib.http.model.Request;

/**
 * 发送文字消息。
 */
public class SendMessageRequest {
    private String uid;//对方用户 id
    private String content;//消息内容

    public SendMessageRequest(String uid, String content) {
        this.uid = uid;
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
