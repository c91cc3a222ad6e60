/*
 * The caller sends back the lastTime from the previous reply, and 0 marks the first request, when
 * no version is held yet.
 */
package com.lib.http.model.Request;

/**
 * 获取费用说明滚动信息。
 */
public class GetPayNoticeRequest {
    private long lastTime;//上次返回的版本号，首次为 0

    public GetPayNoticeRequest(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
