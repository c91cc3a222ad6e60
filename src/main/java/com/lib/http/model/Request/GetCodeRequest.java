/*
 * Request for an SMS code: the phone number plus a purpose flag, where 1 means phone login and 2
 * means verifying a number. Other values are not checked here.
 */
package com.lib.http.model.Request;

/**
 * 获取短信验证码。
 */
public class GetCodeRequest {
    private String phone;//手机号
    private int type;//1 手机登录 2 验证手机号

    public GetCodeRequest(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
