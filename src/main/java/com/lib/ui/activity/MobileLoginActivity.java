/*
 * Runs a phone-number login that uses a texted verification code. Two text watchers gate the
 * buttons: the phone field enables the get-code button, and the code field enables the login
 * button. A successful get-code request starts a 60-second countdown on the get-code button, and
 * the button is re-enabled when the countdown reaches zero. Login sends the code, the phone
 * number, the loginType extra and the current location. Success opens HomeActivity and emits
 * closeActivity events, while a failure with state 2 opens RegisterActivity. The updateLocation
 * event is only logged.
 */
package com.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.finalteam.okhttpfinal.BaseApiResponse;
import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.LocationInfo;
import com.lib.http.model.Request.GetCodeRequest;
import com.lib.http.model.Request.MobileLoginRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.widget.dialog.LoadingDialog;
import com.lib.widget.view.ShowTiemTextView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.BaseTools;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.annotations.Receive;

/**
 * 手机登录
 */
public class MobileLoginActivity extends BaseActivity {

    // 设置总时间数
    private int DEFAULT_COUNT_DOWN = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_login_layout;
    }

    /**
     * Builds the toolbar and then wires every listener in initView. All screen state lives in
     * locals captured by those listeners, apart from the countdown length field.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        // Returning false reports that this screen has no head menu, which is why destroyHeadMenu
        // has nothing to release.
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    /**
     * The navigation arrow only finishes this activity and returns to whatever launched it.
     */
    public void initActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_mobile_login);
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
     * Each view is looked up once and captured as a final local by the anonymous listeners below.
     * Those listeners are the only code that reads or changes the views.
     */
    private void initView(){
        //输入验证码
        final EditText verifyEdit = findViewById(R.id.id_edittext_verification);
        //获取验证码
        final ShowTiemTextView btnObtaion = findViewById(R.id.id_button_obtain);

        final Button btnLogin = findViewById(R.id.btn_login);

        //输入号码
        final EditText phoneEdit = findViewById(R.id.input_account);

        // Enables the get-code button once the raw text reaches 11 characters and no countdown
        // runs. The click handler re-checks the length after trimming.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // During the resend countdown the button stays disabled.
                if(btnObtaion != null)
                    btnObtaion.setEnabled(s.length() >= 11 && !btnObtaion.isRun());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only when the code field and the phone field both hold text.
                // For example, typing the code "1" while the phone field is empty leaves the
                // button disabled. The phone length is not checked here.
                if(s.length() > 0 && phoneEdit != null && !StringUtils.isEmpty(phoneEdit.getText().toString())){
                    btnLogin.setEnabled(true);
                }else{
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verificationCode = verifyEdit.getText().toString();
                String phone = phoneEdit.getText().toString().trim();
                // Re-checked on click, since the button state is only refreshed by the code
                // field's watcher. The number is trimmed and checked as for the code request.
                if(phone.length() < 11)
                    BaseTools.showToast(R.string.str_input_count_error);
                else if(!StringUtils.isEmpty(verificationCode)){
                    //隐藏键盘
                    hideSoftKeyboard(verifyEdit);
                    // loginType comes from the launching intent and is 0 when the extra is absent.
                    // It is passed on unchanged in the request.
                    int loginType = getIntent().getIntExtra("loginType",0);
                    // 当前位置
                    LocationInfo locationInfo = IApplication.getInstance().getUploadLocation();
                    // The code is sent untrimmed and the phone number trimmed. The location is
                    // whatever the application object holds at the moment of the click, not the
                    // result of any later updateLocation event.
                    MobileLoginRequest request = new MobileLoginRequest(verificationCode,phone,loginType,locationInfo);
                    ApiRequest.getInstance(MobileLoginActivity.this).mobileLogin(request, new MyBaseHttpRequestCallback<LoginResponse>(){
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The loading dialog is shown when the request starts. onFinish
                            // dismisses it whether the login succeeds or fails.
                            LoadingDialog.getInstance().showLoading("正在加载....",getSupportFragmentManager());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            LoadingDialog.getInstance().dismissAllowingStateLoss();
                        }

                        @Override
                        public void onLogicSuccess(LoginResponse loginResponse) {
                            super.onLogicSuccess(loginResponse);
                            Intent intent = new Intent(mContext,HomeActivity.class);
                            // Every extra of this activity's intent, loginType included, is copied
                            // to HomeActivity. CLEAR_TOP brings an existing HomeActivity in the
                            // task forward and removes any activities above it.
                            intent.putExtras(getIntent());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            //关闭注册向导页面
                            Apollo.emit("closeActivity", RegisterGuideActivity.class.getSimpleName());
                            Apollo.emit("closeActivity", LoginActivity.class.getSimpleName());
                            finish();
                        }

                        @Override
                        public void onLogicFailure(LoginResponse loginResponse) {
                            super.onLogicFailure(loginResponse);
                            // A failure with state 0 shows no toast. Any other state shows the
                            // server message.
                            if(loginResponse.getState()!=0){
                                BaseTools.showToast(loginResponse.getMsg());
                            }
                            // State 2 sends the user to RegisterActivity after the toast. Only the
                            // register-guide screen is told to close, so LoginActivity stays open
                            // in this branch.
                            if (loginResponse.getState() == 2) {
                                Intent intent = new Intent(mContext, RegisterActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                //关闭注册向导页面
                                Apollo.emit("closeActivity", RegisterGuideActivity.class.getSimpleName());
                                finish();
                            }
                        }
                    });
                }else
                    BaseTools.showToast(R.string.str_input_verify_code);
            }
        });

        //获取验证码
        btnObtaion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before it is checked, but spaces inside it remain. For
                // example, " 1380013800 " trims to 10 characters and gets the count-error toast
                // instead of a request.
                String number = phoneEdit.getText().toString().trim();
                if("".equals(number))
                    BaseTools.showToast(R.string.str_input_number);
                else if(number.length()<11)
                    BaseTools.showToast(R.string.str_input_count_error);
                else{
                    // Focus moves to the code field before the request goes out, so the code can
                    // be typed as soon as it arrives.
                    verifyEdit.requestFocus();
                    // type 1 = 手机登录 (see GetCodeRequest)
                    GetCodeRequest request = new GetCodeRequest(number, 1);
                    ApiRequest.getInstance(MobileLoginActivity.this).getCode(request, new MyBaseHttpRequestCallback<BaseApiResponse>(){
                        @Override
                        public void onStart() {
                            super.onStart();
                            LoadingDialog.getInstance().showLoading("正在加载....",getSupportFragmentManager());
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            LoadingDialog.getInstance().dismissAllowingStateLoss();
                        }

                        @Override
                        public void onLogicSuccess(BaseApiResponse baseApiResponse) {
                            super.onLogicSuccess(baseApiResponse);
                            BaseTools.showToast(baseApiResponse.getMsg());
                            if(btnObtaion != null){
                                // Disabling the button first and then starting the run makes the
                                // phone watcher's isRun check keep the button disabled even while
                                // the number is edited.
                                btnObtaion.setEnabled(false);
                                btnObtaion.setTime(DEFAULT_COUNT_DOWN);
                                btnObtaion.appendTextFormat("秒");
                                btnObtaion.setRemainingTimeListener(new ShowTiemTextView.IRemainingTimeListener() {
                                    @Override
                                    public void onCallBack(long leftTime) {
                                        // The countdown ends when the remaining time reaches zero
                                        // or below. It then stops, re-enables the button and
                                        // restores the original label.
                                        if (leftTime <= 0) {
                                            btnObtaion.stopRun();
                                            btnObtaion.setEnabled(true);
                                            btnObtaion.setText(R.string.str_get_verify_code);
                                        }
                                    }
                                });
                                btnObtaion.beginRun();
                            }

                        }

                        @Override
                        public void onLogicFailure(BaseApiResponse baseApiResponse) {
                            super.onLogicFailure(baseApiResponse);
                            // On failure only the server message is shown and no countdown starts,
                            // so the button stays enabled for another attempt.
                            BaseTools.showToast(baseApiResponse.getMsg());
                        }
                    });
                }
            }
        });
    }


    /**
     * Two steps are used together. Setting the window's soft input mode keeps the keyboard hidden
     * when the window regains focus, and the BaseTools call hides the keyboard that is open now.
     */
    private void hideSoftKeyboard(EditText editText) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        BaseTools.hideSystemSoftInputKeyboard(editText);
    }


    /**
     * Receives the Apollo "updateLocation" event and only logs whether it succeeded. Login reads
     * the location directly from the application object.
     */
    @Receive("updateLocation")
    public void onEvent(boolean isSuccess) {
        if (isSuccess) {
            ILogger.d("定位成功 ");
        } else {
            ILogger.d("定位失败 ");
        }

    }


}
