/*
 * Response bean that carries the single Message produced by hanging up, next to the fields
 * inherited from BaseApiResponse.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Message;

/**
 * 挂断后生成的消息。
 */
public class HangupResponse extends BaseApiResponse {
    private Message message;//生成的消息

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
