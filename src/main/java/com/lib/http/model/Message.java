/*
 * Chat message model, stored locally per mailbox. getItemViewType maps the message type and sender
 * to one of six list layouts. It compares uid with the user id saved in preferences, so the result
 * follows whoever is logged in. JSONField keeps that derived value out of fastjson output.
 * ArrayListConverter lets ObjectBox store listReply as a JSON text column.
 */
package com.lib.http.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lib.constants.KeyConstants;
import com.melmevio.base.util.PreferencesTools;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;

/**
 * 聊天消息，本地按 mailBoxId 保存。
 */
public class Message {
    private long id;//消息 id
    private String uid;//发送者用户 id
    private int type;//1 文字 2 语音 3 系统消息
    private String content;
    private String question;
    private ArrayList<String> listReply;//推荐回复
    private String audioUrl;
    private long audioTime;//语音秒数
    private String time;//yyyy-MM-dd HH:mm:ss
    private String msgTail;
    private int state;//1 送达 2 已读
    private String previousTime;
    /**
     * Kept as a String here, while ReplyMsgRequest carries the mailbox id as a long.
     */
    private String mailBoxId;//所属发件箱 id

    public Message() {
    }

    /**
     * 1 左文字 2 右文字 3 左语音 4 右语音 5 带推荐回复的左文字 6 系统消息；
     * 发送者是当前用户的在右边。
     */
    @JSONField(serialize = false)
    public int getItemViewType() {
        // System messages get layout 6 before the sender is checked, so they never split left and
        // right.
        if (type == 3) {
            return 6;
        }
        // A null uid never counts as the current user. The saved id is read on every call, not
        // cached.
        boolean isMine = uid != null && uid.equals(PreferencesTools.getInstance().getString(KeyConstants.KEY_USERID));
        // Voice message: 4 on the right for the user's own, 3 on the left otherwise. For example,
        // type 2 from another uid gives 3.
        if (type == 2) {
            return isMine ? 4 : 3;
        }
        // Every other type, including 1 and unknown values, falls through to text. Own text is 2,
        // and suggested replies are ignored for it.
        if (isMine) {
            return 2;
        }
        // Only someone else's text with at least one suggestion gets 5; a null or empty list gives
        // 1. For example, type 1 from another uid with listReply ["yes","no"] gives 5.
        return listReply != null && listReply.size() > 0 ? 5 : 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<String> getListReply() {
        return listReply;
    }

    public void setListReply(ArrayList<String> listReply) {
        this.listReply = listReply;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsgTail() {
        return msgTail;
    }

    public void setMsgTail(String msgTail) {
        this.msgTail = msgTail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }

    public String getMailBoxId() {
        return mailBoxId;
    }

    public void setMailBoxId(String mailBoxId) {
        this.mailBoxId = mailBoxId;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", uid=" + uid + ", type=" + type + ", content=" + content + ", listReply=" + listReply
                + ", audioUrl=" + audioUrl + ", time=" + time + ", state=" + state + ", mailBoxId=" + mailBoxId + "}";
    }

    /**
     * listReply 以 JSON 数组文本保存。
     */
    public static class ArrayListConverter implements PropertyConverter<ArrayList<String>, String> {
        @Override
        public ArrayList<String> convertToEntityProperty(String databaseValue) {
            // A null column stays null. The parsed List is copied into a new ArrayList to match
            // the field type.
            return databaseValue == null ? null : new ArrayList<>(JSON.parseArray(databaseValue, String.class));
        }

        @Override
        public String convertToDatabaseValue(ArrayList<String> entityProperty) {
            // A null list is stored as null, while an empty list becomes "[]", so null and empty
            // stay distinct after a round trip.
            return entityProperty == null ? null : JSON.toJSONString(entityProperty);
        }
    }
}
