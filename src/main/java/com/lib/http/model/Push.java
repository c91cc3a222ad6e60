/*
 * Payload of a GeTui pass-through push. type says what it carries. pushId is the value
 * GetPushMsgRequest takes to fetch the content. The three caller fields describe the incoming call
 * when type is 3. ownedUid names the account the push is meant for.
 */
package com.lib.http.model;

/**
 * 个推透传内容。
 */
public class Push {
    private int type;//1 普通消息 2 透传消息 3 语音电话
    private String ownedUid;//接收者用户 id
    private long pushId;//用于 getPushMsg 获取内容
    private String userImg;//来电者头像
    private String userId;//来电者 id
    private String userName;//来电者名称

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOwnedUid() {
        return ownedUid;
    }

    public void setOwnedUid(String ownedUid) {
        this.ownedUid = ownedUid;
    }

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
