/*
 * Guide screen with two buttons that open the register and login screens on top of it. This
 * activity stays in the back stack until a closeActivity event arrives through Apollo. The handler
 * finishes it when the event names this class, or when the event carries an empty name.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.finalteam.toolsfinal.StringUtils;

import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.lsxiao.apollo.core.annotations.Receive;

/**
 * 注册引导页：注册或登录。注册/登录成功后由 "closeActivity" 事件关闭。
 */
public class RegisterGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.register_guide_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        findViewById(R.id.btn_guide_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is not finished here, so backing out of the register or login screen
                // returns to it.
                startActivity(new Intent(mContext, RegisterActivity.class));
            }
        });
        findViewById(R.id.btn_guide_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    @Receive("closeActivity")
    public void onCloseActivityEvent(String activityName) {
        // The name is compared with getSimpleName, so the sender must pass the bare class name
        // without its package. An empty name matches too, and because isEmpty is checked first,
        // equals is never reached for it.
        if (StringUtils.isEmpty(activityName) || activityName.equals(this.getClass().getSimpleName())) {
            finish();
        }
    }
}
