/*
 * Binds a new phone number using the SMS code fetched with GetCodeRequest type 2. As in
 * MobileLoginRequest, the constructor takes the code first and the phone second, so swapping the
 * two strings goes unnoticed.
 */
package com.lib.http.model.Request;

/**
 * 验证并绑定新手机号。
 */
public class VerifyPhoneRequest {
    private String verificationCode;//验证码
    private String phone;//手机号

    public VerifyPhoneRequest(String verificationCode, String phone) {
        this.verificationCode = verificationCode;
        this.phone = phone;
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
}
