/*
 * Carries only the new password as plain text. No field holds the old one.
 */
package com.lib.http.model.Request;

/**
 * 修改密码。
 */
public class ChangePasswordRequest {
    private String newPassword;//新密码

    public ChangePasswordRequest(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
