/*
 * Result of an outbox sync: a new lastBoxId marker and the list of outboxes. HomeActivity stores
 * the marker in string form under config key "lastBoxId" and saves the list through DBTools.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.MailBox;

import java.util.ArrayList;

public class GetMailBoxResponse extends BaseApiResponse {

    private long lastBoxId;//发件箱最新标识
    /**
     * The list stays null until set, and HomeActivity passes it to saveMailBox without a check.
     */
    private ArrayList<MailBox> listBox;//发件箱数组

    public long getLastBoxId() {
        return lastBoxId;
    }

    public void setLastBoxId(long lastBoxId) {
        this.lastBoxId = lastBoxId;
    }

    public ArrayList<MailBox> getListBox() {
        return listBox;
    }

    public void setListBox(ArrayList<MailBox> listBox) {
        this.listBox = listBox;
    }
}
