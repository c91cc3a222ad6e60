/*
 * Response bean for a contact-details request: it adds one Message field, read and written through
 * a plain getter and setter, to the fields inherited from BaseApiResponse.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Message;

/**
 * state 1 返回生成的消息，2 表示需要先开通服务。
 */
public class AskForContactResponse extends BaseApiResponse {
    private Message message;//生成的消息

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
