/*
 * Signs a user in with an account and password. initView prefills both fields from the values
 * stored under "account" and "password" in PreferencesTools, and the login button checks them
 * before calling login. login sends the credentials together with the intent's loginType and the
 * application's upload location. On success it opens HomeActivity with this intent's extras, emits
 * "closeActivity" naming RegisterGuideActivity, and finishes. Apollo receivers log
 * "updateLocation" results and finish this screen on a matching "closeActivity" event.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.LocationInfo;
import com.lib.http.model.Request.LoginRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.widget.dialog.LoadingDialog;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.BaseTools;
import com.melmevio.base.util.ByteInputFilter;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.annotations.Receive;

public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        // No header menu is shown, so destroyHeadMenu has nothing to undo.
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    public void initActionBar() {
        final Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_login);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When started with from set to "logicFailure", back opens RegisterGuideActivity
                // before finishing; in every other case it only finishes.
                String from = getIntent().getStringExtra("from");
                if("logicFailure".equals(from)){
                    Intent intent = new Intent(mContext, RegisterGuideActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });
    }

    private void initView() {
        final String account = PreferencesTools.getInstance().getString("account");
        final String password = PreferencesTools.getInstance().getString("password");
        final EditText accountEdText = findViewById(R.id.input_account);
        // The account takes only the ByteInputFilter; the password also has a 20-character limit
        // ahead of the same filter.
        accountEdText.setFilters(new InputFilter[]{new ByteInputFilter()});
        accountEdText.setText(account);
        final EditText passwordEdText = findViewById(R.id.input_password);
        passwordEdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new ByteInputFilter()});
        passwordEdText.setText(password);
        final Button loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdText.getText().toString();
                String password = passwordEdText.getText().toString();

                // Both fields must be non-empty. Otherwise a missing account is reported first,
                // and the password is reported only when the account is present.
                if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
                    // The stored token is set to an empty string before every login request is
                    // made.
                    PreferencesTools.getInstance().putString("token", "");
                    login(account, password);
                } else {
                    if (StringUtils.isEmpty(account)) {
                        BaseTools.showToast("请输入账号");
                    } else {
                        BaseTools.showToast("请输入密码");
                    }
                }

            }
        });
        final TextView retrievePasswordBtn = findViewById(R.id.btn_retrieve_password);
        retrievePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MobileLoginActivity.class);
                // All of this intent's extras are carried over to MobileLoginActivity, and this
                // screen stays open underneath.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }

    private void login(String account, String password) {
        // loginType defaults to 0 when the caller did not supply it.
        int loginType = getIntent().getIntExtra("loginType", 0);
        LocationInfo locationInfo = IApplication.getInstance().getUploadLocation();
        LoginRequest request = new LoginRequest(account, password, loginType, locationInfo);
        ApiRequest.getInstance(this).login(request, new MyBaseHttpRequestCallback<LoginResponse>() {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance().showLoading("正在加载....", getSupportFragmentManager());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance().dismissAllowingStateLoss();
            }

            @Override
            public void onLogicSuccess(LoginResponse loginResponse) {
                super.onLogicSuccess(loginResponse);
                Intent intent = new Intent(mContext, HomeActivity.class);
                // This intent's extras, such as from and loginType, are forwarded to HomeActivity.
                intent.putExtras(getIntent());
                startActivity(intent);
                // This screen's own receiver ignores the event, because the emitted name is
                // RegisterGuideActivity's and not its own; finish below closes it instead.
                Apollo.emit("closeActivity", RegisterGuideActivity.class.getSimpleName());
                finish();
            }

            @Override
            public void onLogicFailure(LoginResponse loginResponse) {
                super.onLogicFailure(loginResponse);

            }
        });
    }
    @Receive("updateLocation")
    public void onEvent(boolean isUpdate) {
        if (isUpdate) {
            ILogger.d("定位成功 ");
        } else {
            ILogger.d("定位失败 ");

        }

    }

    @Receive("closeActivity")
    public void onCloseActivityEvent(String activityName) {
        if (ILogger.DEBUG){
            ILogger.d("onCloseActivityEvent activityName " + activityName + ", this class = " + this.getClass().getSimpleName());
        }
        // An empty name closes this screen, and so does a matching simple name. For example,
        // "LoginActivity" finishes it, but "RegisterGuideActivity" does not.
        if (StringUtils.isEmpty(activityName)){
            finish();
        }else {
            if(activityName.equals(this.getClass().getSimpleName())){
                finish();
            }
        }
    }
}
