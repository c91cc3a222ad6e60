/*
 * Response bean that holds the one Message created when a suggested reply is sent, on top of
 * BaseApiResponse.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Message;

/**
 * 推荐回复生成的消息。
 */
public class ReplyMsgResponse extends BaseApiResponse {
    private Message message;//生成的消息

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
