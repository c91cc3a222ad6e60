/*
 * Wraps a LocationInfo. IApplication builds it from the fix found at start-up and sends it only
 * when a login token is saved.
 */
package com.lib.http.model.Request;

import com.lib.http.model.LocationInfo;

/**
 * 上传定位信息。
 */
public class UploadLocationRequest {
    private LocationInfo locationInfo;//位置详细信息

    public UploadLocationRequest(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
