/*
 * Shows a screen where the user confirms a phone number with a verification code. initView wires
 * two text watchers that enable or disable the get-code and submit buttons. It also wires two
 * click handlers that each check the typed phone number and then send a request through
 * ApiRequest. When a code has been sent, a countdown runs on the get-code view, which is enabled
 * again once the countdown reaches zero. A successful verification emits the number on the Apollo
 * "editUserPhone" event and closes the screen. Both requests show the shared LoadingDialog from
 * onStart until onFinish.
 */
package com.lib.ui.activity;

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

import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Request.GetCodeRequest;
import com.lib.http.model.Request.VerifyPhoneRequest;
import com.lib.widget.dialog.LoadingDialog;
import com.lib.widget.view.ShowTiemTextView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.BaseTools;
import com.lsxiao.apollo.core.Apollo;

/**
 * 更改手机号码 - 验证手机号
 * */
public class VerifyMobileActivity extends BaseActivity {
    /**
     * Countdown length in seconds, passed to setTime after a code has been sent. The get-code view
     * is enabled again only when the remaining-time callback reports zero or less.
     */
    private int DEFAULT_COUNT_DOWN = 60; //默认的倒计时秒数

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initActionBar and initView: the toolbar,
        // the code field, the get-code view, the submit button and the phone field.
        return R.layout.verify_mobile_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initActionBar();                // Initialize ActionBar
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        // No head menu is used on this screen, which is why destroyHeadMenu below has nothing to
        // release.
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    /**
     * Initialize ActionBar
     */
    public void initActionBar(){
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(R.string.str_verify_phone);
        setSupportActionBar(toolbar);
        // The navigation icon and its listener are set after setSupportActionBar. The back arrow
        // just finishes the activity and passes no result.
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyMobileActivity.this.finish();
            }
        });
    }

    private void initView(){
        // The four views are final because the anonymous listeners below capture them.
        final EditText verifyEdit = findViewById(R.id.id_edittext_verification); //输入验证码
        final ShowTiemTextView btnObtaion = findViewById(R.id.id_button_obtain);  //获得验证码
        final Button btnLogin = findViewById(R.id.btn_login);
        final EditText phoneEdit = findViewById(R.id.input_account);      //账号

        phoneEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(btnObtaion != null){
                    // The get-code button is enabled only once the phone field holds at least 11
                    // characters and no countdown runs. The click handler checks the same length.
                    btnObtaion.setEnabled(s.length() >= 11 && !btnObtaion.isRun());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled when the code field is non-empty and the raw phone text is
                // non-empty. This is checked only when the code text changes, so later edits to
                // the phone field do not update the button. For that reason the click handler
                // repeats the length check. Example: phone "138" and code "1" enable the button,
                // but a click then shows the count-error toast.
                if (s.length() > 0 && (phoneEdit != null && !StringUtils.isEmpty(phoneEdit.getText().toString()))) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // 点击登录操作
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String verificationCode = verifyEdit.getText().toString();
                // The phone number is read at click time and trimmed and checked as for the code
                // request. The success callback then emits the same value that was sent with the
                // request. A short number or an empty code shows a toast and sends no request.
                final String phone = phoneEdit.getText().toString().trim();
                // Example: a 10-character number shows str_input_count_error. An 11-character
                // number with an empty code shows str_input_verify_code. Only an
                // 11-or-more-character number with a non-empty code reaches the request.
                if(phone.length() < 11){
                    BaseTools.showToast(R.string.str_input_count_error);
                }else if(!StringUtils.isEmpty(verificationCode)){
                    // The keyboard is hidden only on the path that actually sends a request.
                    hideSoftKeyboard(verifyEdit);

                    VerifyPhoneRequest request = new VerifyPhoneRequest(verificationCode, phone);
                    ApiRequest.getInstance(VerifyMobileActivity.this).verifyPhone(request, new MyBaseHttpRequestCallback<BaseApiResponse>() {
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
                        public void onLogicSuccess(BaseApiResponse baseApiResponse) {
                            super.onLogicSuccess(baseApiResponse);
                            //发送消息更改用户手机号码
                            Apollo.emit("editUserPhone", phone);

                            // The screen closes only on logic success. There is no onLogicFailure
                            // override, so a rejected code leaves the screen open with both fields
                            // as typed.
                            finish();
                        }
                    });
                }else {
                    BaseTools.showToast(R.string.str_input_verify_code);
                }
            }
        });

        // 获取验证码操作
        btnObtaion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed here, while the watcher counts the raw text. Example:
                // "1380000000 " (10 digits plus a space) enables the view, but here it becomes 10
                // characters and gets the count-error toast.
                String phoneNumber = phoneEdit.getText().toString().trim();
                // Empty is tested before length, so an empty field gets its own prompt instead of
                // the count error.
                if("".equals(phoneNumber)){
                    BaseTools.showToast(R.string.str_input_number);
                }else if(phoneNumber.length() < 11){
                    BaseTools.showToast(R.string.str_input_count_error);
                }else{
                    // Focus moves to the code field as soon as the request is sent, before any
                    // response arrives.
                    verifyEdit.requestFocus();
                    GetCodeRequest request = new GetCodeRequest(phoneNumber, 2);
                    ApiRequest.getInstance(VerifyMobileActivity.this).getCode(request, new MyBaseHttpRequestCallback<BaseApiResponse>() {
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
                        public void onLogicSuccess(BaseApiResponse baseApiResponse) {
                            super.onLogicSuccess(baseApiResponse);
                            // The server's message is shown both on success and, below, on logic
                            // failure.
                            BaseTools.showToast(baseApiResponse.getMsg());

                            if(btnObtaion != null){
                                // The view is disabled before the countdown starts. Because the
                                // phone watcher also checks isRun, typing during the countdown
                                // does not enable it again.
                                btnObtaion.setEnabled(false);
                                btnObtaion.setTime(DEFAULT_COUNT_DOWN);
                                // This suffix is appended to the countdown number shown in the
                                // view.
                                btnObtaion.appendTextFormat("秒");
                                btnObtaion.setRemainingTimeListener(new ShowTiemTextView.IRemainingTimeListener() {
                                    @Override
                                    public void onCallBack(long remainingTime) {
                                        // Using "<= 0" rather than "== 0" also catches a last tick
                                        // below zero. The view is then stopped, enabled and given
                                        // back its normal label.
                                        if(remainingTime <= 0){
                                            btnObtaion.stopRun();
                                            btnObtaion.setEnabled(true);
                                            btnObtaion.setText(R.string.str_get_verify_code);
                                        }
                                    }
                                });
                                // The countdown starts last, after its time, suffix and listener
                                // have been set.
                                btnObtaion.beginRun();
                            }
                        }

                        @Override
                        public void onLogicFailure(BaseApiResponse baseApiResponse) {
                            super.onLogicFailure(baseApiResponse);
                            BaseTools.showToast(baseApiResponse.getMsg());
                        }
                    });
                }
            }
        });

    }

    /***
     *  隐藏软键盘
     * @param editText 输入框
     */
    private void hideSoftKeyboard(EditText editText){
        //隐藏软键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The window flag keeps the keyboard hidden when this window gets focus again. The
        // BaseTools call closes the keyboard currently shown for editText.
        BaseTools.hideSystemSoftInputKeyboard(editText);
    }

}
