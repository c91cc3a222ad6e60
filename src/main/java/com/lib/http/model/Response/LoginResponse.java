/*
 * Response bean shared by login, registration and profile fetch: the current User plus the token
 * string, each null if the response did not set it.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.User;

/**
 * 登录、注册和获取个人信息的结果。
 */
public class LoginResponse extends BaseApiResponse {
    private User user;//当前用户
    private String token;//登录凭证

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
