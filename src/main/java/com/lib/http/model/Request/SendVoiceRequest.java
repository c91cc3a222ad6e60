/*
 * Voice message sent as a form: the recording file, its length in whole seconds and the receiver's
 * id. time is an int here, while Message.audioTime holds a long.
 */
package com.lib.http.model.Request;

import java.io.File;

/**
 * 发送语音消息，以表单上传 file、time、uid。
 */
public class SendVoiceRequest {
    private String uid;//对方用户 id
    private File file;//录音文件
    private int time;//秒数

    /**
     * Only the File reference is kept, so the recording must still exist when the form is
     * uploaded.
     */
    public SendVoiceRequest(String uid, File file, int time) {
        this.uid = uid;
        this.file = file;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
