/*
 * Settings screen with a push notification switch and links to the password-change and about
 * pages. The switch starts from the push SDK's current state. Each toggle switches push locally
 * through PushManager and reports the new state to the server. The screen also listens for the
 * Apollo "closeActivity" event and finishes when the event names this class or names nothing.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.igexin.sdk.PushManager;
import com.lib.http.ApiRequest;
import com.lib.http.model.Request.PushSettingRequest;
import com.lib.widget.switchbutton.SwitchButton;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.lsxiao.apollo.core.annotations.Receive;

public class SettingActivity extends BaseActivity  {

    @Override
    protected int getLayoutId() {
        return R.layout.setting_layout;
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
        toolbar.setTitle(R.string.str_setting_title);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {

        //推送设置
        SwitchButton btnSwitch = findViewById(R.id.btn_switch_push);
        // The initial state is set before the listener is attached, so opening the screen triggers
        // no toggle and no server request.
        btnSwitch.setChecked(PushManager.getInstance().isPushTurnedOn(mContext));
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if( isChecked ){
                    PushManager.getInstance().turnOnPush(mContext);
                }
                else {
                    PushManager.getInstance().turnOffPush(mContext);
                }

                // The server receives 1 for on and 0 for off. The null callback means the response
                // is not handled here.
                PushSettingRequest request = new PushSettingRequest(isChecked ? 1 : 0);
                ApiRequest.getInstance(SettingActivity.this).pushSetting(request, null);
            }
        });

        //修改密码
        TextView btnModifyPassword = findViewById(R.id.btn_modify_password);
        btnModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ModifyPwdActivity.class);
                startActivity(intent);
            }
        });

        //关于我们
        TextView btnAbout = findViewById(R.id.btn_about);
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AboutActivity.class);
                startActivity(intent);
            }
        });

    }

    //关闭页面
    @Receive("closeActivity")
    public void onCloseActivityEvent(String activityName){

        // Logging runs only when ILogger.DEBUG is set and has no effect on the close decision.
        if(ILogger.DEBUG) {
            ILogger.d("onCloseActivityEvent activityName "+activityName+", this class = "+this.getClass().getSimpleName());
        }

        // An empty name finishes this screen unconditionally; otherwise only an exact simple-name
        // match closes it. For example, "SettingActivity" finishes this screen, while
        // "RegisterGuideActivity", as RegisterActivity sends it, leaves it open.
        if(StringUtils.isEmpty(activityName)) {
            finish();
        } else if(activityName.equals(this.getClass().getSimpleName())){
            finish();
        }

    }


}
