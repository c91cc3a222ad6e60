/*
 * Response bean holding the Image returned after an avatar upload, plus the inherited
 * BaseApiResponse fields.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.Image;

/**
 * 上传后的头像。
 */
public class UploadImgResponse extends BaseApiResponse {
    private Image image;//头像

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
