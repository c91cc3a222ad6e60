/*
 * Holds only the avatar file, which is sent as a form field; the object keeps the reference, not
 * the bytes.
 */
package com.lib.http.model.Request;

import java.io.File;

/**
 * 上传头像，以表单上传 file。
 */
public class UploadImgRequest {
    private File file;//图片文件

    public UploadImgRequest(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
