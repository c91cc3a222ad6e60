/*
 * Turns pushes on or off with an int flag, 1 for on and 0 for off, rather than a boolean.
 */
package com.lib.http.model.Request;

/**
 * 推送开关。
 */
public class PushSettingRequest {
    private int onOff;//1 开 0 关

    public PushSettingRequest(int onOff) {
        this.onOff = onOff;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }
}
