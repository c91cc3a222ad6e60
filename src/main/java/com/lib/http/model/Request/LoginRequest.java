/*
 * Body for account-and-password login, sent with a login method code and the device location. When
 * built from IApplication.getUploadLocation, locationInfo is null if no fix was found at start-up.
 * The password is kept as given. The constructor sets every field, and the setters can still
 * change them before sending.
 */
package com.lib.http.model.Request;

import com.lib.http.model.LocationInfo;

/**
 * 账号密码登录。
 */
public class LoginRequest {
    private String account;//账号
    private String password;//密码
    private int loginType;//登陆方式
    private LocationInfo locationInfo;//位置详细信息

    public LoginRequest(String account, String password, int loginType, LocationInfo locationInfo) {
        this.account = account;
        this.password = password;
        this.loginType = loginType;
        this.locationInfo = locationInfo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
