/*
 * Response bean for one outbox poll: the new messages, the conversation header title and job, and
 * the settings for the bottom bar. The getters and setters only store and return values. Reading
 * type and text and turning them into a bar is left to the screen that uses this object.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Job;
import com.lib.http.model.Message;

import java.util.ArrayList;

/**
 * 一个发件箱的新消息；type 决定底部栏：1 输入框 2 索要联系方式按钮（文字为 text）3 等待提示 text，其他隐藏。
 */
public class GetMessageResponse extends BaseApiResponse {
    /**
     * Id of the newest message in this batch; as a long it reads 0 if the response leaves it out.
     */
    private long lastMsgId;//最新消息标识
    private ArrayList<Message> listMsg;//消息列表
    private String title;//头部标题
    private Job job;//对应的工作
    private int type;//底部栏类型
    private String text;//按钮或提示文字

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public ArrayList<Message> getListMsg() {
        return listMsg;
    }

    public void setListMsg(ArrayList<Message> listMsg) {
        this.listMsg = listMsg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
