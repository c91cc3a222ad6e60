/*
 * Describes one pushed item: the message, the outbox it belongs to, and a who-viewed-me entry that
 * applies to that kind of push only. Each field stays null until set, so readers should null-check
 * the one they need.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.MailBox;
import com.lib.http.model.Message;
import com.lib.http.model.SeeMe;

public class GetPushMsgResponse extends BaseApiResponse {
    private Message message;//对应的消息
    private MailBox mailBox;//对应的发件箱
    private SeeMe seeMe;//谁看过我 特有字段

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public MailBox getMailBox() {
        return mailBox;
    }

    public void setMailBox(MailBox mailBox) {
        this.mailBox = mailBox;
    }

    public SeeMe getSeeMe() {
        return seeMe;
    }

    public void setSeeMe(SeeMe seeMe) {
        this.seeMe = seeMe;
    }
}
