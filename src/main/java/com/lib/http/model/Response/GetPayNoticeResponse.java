/*
 * Payment notice result, carrying a version number and a list of notice strings. The version is an
 * int here, while the outbox and message markers in the request models are longs.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import java.util.ArrayList;

public class GetPayNoticeResponse extends BaseApiResponse {

    private int lastTime;//版本号
    /**
     * The list stays null until set, so readers should check it before iterating.
     */
    private ArrayList<String> listNotice;

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public ArrayList<String> getListNotice() {
        return listNotice;
    }

    public void setListNotice(ArrayList<String> listNotice) {
        this.listNotice = listNotice;
    }
}
