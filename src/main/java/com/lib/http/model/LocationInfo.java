/*
 * Latitude and longitude pair, in degrees as read from an Android Location. The no-argument
 * constructor serves parsers, and the two-argument one is used when a fix is known.
 */
package com.lib.http.model;

/**
 * 位置详细信息，随登录、注册等请求上传。
 */
public class LocationInfo {
    private double latitude;//纬度
    private double longitude;//经度

    /**
     * Both coordinates default to 0.0, a real point on the map, so an empty object cannot be told
     * apart from one placed there.
     */
    public LocationInfo() {
    }

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
