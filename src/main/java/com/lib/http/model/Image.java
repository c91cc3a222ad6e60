/*
 * Holds one image address string, the thumbnail URL.
 */
package com.lib.http.model;

/**
 * 图片地址。
 */
public class Image {
    private String thumbnailUrl;//缩略图地址

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
