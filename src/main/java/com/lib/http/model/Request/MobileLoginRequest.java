/*
 * Phone-and-SMS-code login body, the counterpart of LoginRequest, with the same loginType and
 * locationInfo fields. The code is the one requested with GetCodeRequest type 1.
 */
package com.lib.http.model.Request;

import com.lib.http.model.LocationInfo;

/**
 * 手机验证码登录。
 */
public class MobileLoginRequest {
    private String verificationCode;//验证码
    private String phone;//手机号
    private int loginType;//登陆方式
    private LocationInfo locationInfo;//位置详细信息

    /**
     * The arguments come code first and phone second, the reverse of GetCodeRequest, which takes
     * the phone first. Swapping the two strings still compiles, and the request then carries the
     * wrong values.
     */
    public MobileLoginRequest(String verificationCode, String phone, int loginType, LocationInfo locationInfo) {
        this.verificationCode = verificationCode;
        this.phone = phone;
        this.loginType = loginType;
        this.locationInfo = locationInfo;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
