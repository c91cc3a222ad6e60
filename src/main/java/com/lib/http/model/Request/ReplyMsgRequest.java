/*
 * Answers a message with one of its suggested replies. It names the other user, the message and
 * its mailbox, and repeats the original question text next to the chosen reply text.
 */
package com.lib.http.model.Request;

/**
 * 用推荐回复回答一条消息。
 */
public class ReplyMsgRequest {
    private String uid;//对方用户 id
    private long msgId;//被回复的消息 id
    private long mailBoxId;//发件箱 id
    private String question;//被回复的消息内容
    private String content;//回复内容

    /**
     * msgId and mailBoxId are adjacent longs, so swapping them compiles silently. Message stores
     * the mailbox id as a String, so its text must be parsed first: Long.parseLong("12") gives 12.
     */
    public ReplyMsgRequest(String uid, long msgId, long mailBoxId, String question, String content) {
        this.uid = uid;
        this.msgId = msgId;
        this.mailBoxId = mailBoxId;
        this.question = question;
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMailBoxId() {
        return mailBoxId;
    }

    public void setMailBoxId(long mailBoxId) {
        this.mailBoxId = mailBoxId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
