/*
 * Response bean returning the updated User after a profile change, with BaseApiResponse supplying
 * the common fields.
 */
package com.lib.http.model.Response;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.model.User;

/**
 * 修改后的用户信息。
 */
public class ModifyInfoResponse extends BaseApiResponse {
    private User user;//当前用户

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
