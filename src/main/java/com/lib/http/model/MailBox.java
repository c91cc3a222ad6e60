/*
 * Summary of one conversation: the other party, their image, company and job, the latest message,
 * a read flag, an unread count and a time. It is Serializable so it can be passed to the chat
 * screen as an extra. isRead and msgNum are separate fields, and nothing here keeps them in step.
 * toString gives a short log form.
 */
package com.lib.http.model;

import java.io.Serializable;

/**
 * 发件箱，本地保存并作为 "mailBox" 传给聊天页。
 */
public class MailBox implements Serializable {
    private int type;//1 谁看过我，其他为招聘留言
    private long id;//发件箱 id
    private String uid;//对方用户 id
    private String name;
    /**
     * The other user's image address, read and written through the accessors named UImg.
     */
    private String uImg;
    private String company;
    private String job;
    private String msg;//最新一条消息
    private int isRead;//0 未读 1 已读
    private int msgNum;//未读条数
    private String time;//yyyy-MM-dd HH:mm:ss

    public MailBox() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUImg() {
        return uImg;
    }

    public void setUImg(String uImg) {
        this.uImg = uImg;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Leaves out uImg, company and job; prints only the ids, name, message state and time.
     */
    @Override
    public String toString() {
        return "MailBox{type=" + type + ", id=" + id + ", uid=" + uid + ", name=" + name + ", msg=" + msg
                + ", isRead=" + isRead + ", msgNum=" + msgNum + ", time=" + time + "}";
    }
}
