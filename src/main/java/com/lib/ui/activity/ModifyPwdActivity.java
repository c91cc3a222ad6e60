/*
 * Changes the logged-in user's password and then forces a new login. The screen shows the current
 * user's account. On confirm it requires a non-empty new password and a matching confirmation,
 * both trimmed, before it sends a ChangePasswordRequest. On success it blanks the saved password
 * and calls restartLogin, which clears the session and reopens LoginActivity.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseApiResponse;
import cn.finalteam.toolsfinal.StringUtils;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Request.ChangePasswordRequest;
import com.lib.http.model.User;
import com.lib.utils.Tools;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;

/**
 * 修改密码
 *
 */
public class ModifyPwdActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.modify_pwd_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    public void initActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_modify_password);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The current user is read once, when the view is built. The click handler keeps that
     * reference, so a later change to the session user is not seen here.
     */
    private void initView(){
        final TextView accountView = findViewById(R.id.tv_account);
        final User user = IApplication.getInstance().getCurrentUser();
        if(user!=null){
            accountView.setText(user.getAccount());
        }
        final EditText edNewPassword = findViewById(R.id.ed_new_password);
        final EditText edConfirmPassword = findViewById(R.id.ed_confirm_password);
        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: new password present, confirmation present, then
                // equality. Each failure shows its own toast and stops. For example, "abc" and
                // "abc " both trim to "abc" and pass.
                String newPwd = edNewPassword.getText().toString().trim();
                if(StringUtils.isEmpty(newPwd)){
                    Tools.showToast("请输入新密码");
                }else{
                    String newConfirmPwd = edConfirmPassword.getText().toString().trim();
                    if(StringUtils.isEmpty(newConfirmPwd)){
                        Tools.showToast("请输入确认密码");
                    }else{
                        if(!newPwd.equals(newConfirmPwd)){
                            Tools.showToast("两次密码不一致请重新输入");
                        }else{
                            // With no current user, nothing is sent and no message is shown.
                            if(user!=null){
                                // The confirmation value is sent, which equals the new password at
                                // this point.
                                ChangePasswordRequest request = new ChangePasswordRequest(newConfirmPwd);
                                ApiRequest.getInstance(ModifyPwdActivity.this).changePassword(request, new MyBaseHttpRequestCallback<BaseApiResponse>(){
                                    @Override
                                    public void onLogicSuccess(BaseApiResponse baseApiResponse) {
                                        super.onLogicSuccess(baseApiResponse);
                                        // Overwrites the saved "password" preference with an empty
                                        // string, so the old password is not left stored.
                                        PreferencesTools.getInstance().putString("password", "");
                                        Tools.showToast("请重新登录!");
                                        restartLogin();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The current user is cleared before LoginActivity starts. CLEAR_TOP removes any activities
     * above an existing LoginActivity. The closeActivity broadcast then lets other subscribed
     * screens close, and this one finishes last.
     */
    private void restartLogin() {
        Tools.updateShortcut(0);
        // 清除当前缓存用户信息
        IApplication.getInstance().setCurrentUser(null);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        //发送关闭页面的指令
        Apollo.emit("closeActivity", "");
        //关闭自己
        finish();
    }

}
