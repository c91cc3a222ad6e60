/*
 * Reply to accepting a voice call. On top of the base response, it carries the Message produced
 * when the call connects, in the same model used for stored chat messages.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Message;

/**
 * 接听结果；state 2 表示需要先开通服务。
 */
public class AcceptResponse extends BaseApiResponse {
    private Message message;//接通后生成的消息

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
