/*
 * Shows the splash screen and decides where the app starts. On create it requests runtime
 * permissions, makes the status bar translucent, adds a launcher shortcut once, reports activation
 * once, and asks the server for updated configuration. Login state is a non-empty "token"
 * preference. With a token, a myInfo request is sent first and startLoginGuideActivity runs when
 * that call finishes. Without a token, it runs at once. startLoginGuideActivity waits until at
 * least LOGIN_WAITING_TIME has passed since startTitme, then opens HomeActivity or
 * RegisterGuideActivity and finishes. An Apollo "closeActivity" event can also finish the screen.
 */
package com.lib.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.finalteam.okhttpfinal.BaseApiResponse;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.toolsfinal.AppCacheUtils;
import cn.finalteam.toolsfinal.BitmapUtils;
import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.alibaba.fastjson.JSONObject;
import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.LocationInfo;
import com.lib.http.model.Request.GetConfigRequest;
import com.lib.http.model.Request.MyInfoRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.widget.view.CannotRecycledImageView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.util.BaseTools;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.annotations.Receive;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏页面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Minimum time in milliseconds the splash stays visible, measured from startTitme.
     */
    private long LOGIN_WAITING_TIME = 2000L; //应用闪屏页面停留时间
    /**
     * Recomputed on each startLoginGuideActivity call as the time still missing to reach
     * LOGIN_WAITING_TIME.
     */
    private long delayMillis = 0;  //页面跳转的时间

    /**
     * Start of the splash timing, in wall-clock milliseconds.
     */
    private long startTitme = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        checkPermissions();  // 检测权限
        setTranslucentStatusBar();
        showShortCut();
        postActivation();


        // This must be set before login(), because the no-token path computes the delay from it
        // straight away. Left at 0, the elapsed time would be huge and the delay would always be
        // 0.
        startTitme = System.currentTimeMillis();
        CannotRecycledImageView welcomeBg = findViewById(R.id.welcome_bg);
        welcomeBg.setBackgroundDrawable(BitmapUtils.readBitmapResIdToDrawable(mContext, R.drawable.welcome_bg));

        // 加载服务器配置信息
        loadConfig();
        login();
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    /**
     * 只创建一次桌面快捷方式，避免创建多个快捷方式
     */
    private void showShortCut() {
        // The flag is written only after addShortCut returns, so later launches skip the shortcut
        // call.
        if(!PreferencesTools.getInstance().getBoolean("isShortcutCreated", false)) {
            BaseTools.addShortCut(this);
            PreferencesTools.getInstance().putBoolean("isShortcutCreated",true);
        }
    }

    /**
     * 状态栏透明
     */
    public void setTranslucentStatusBar() {
        // 5.0 以上解决方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar
            Window window = getWindow();
            // On Lollipop and above, the translucent flag is cleared and the layout extends under
            // the status bar, which is then drawn with a transparent color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 以上解决方案
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // On KitKat, only the translucent-status flag is available, so it is added to the
            // window attributes.
            winParams.flags |= WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
    }

    private void postActivation(){
        // The "postActivation" flag is set only on logic success. After a failure, a toast shows
        // the server message and the request is sent again on the next launch.
        if(!PreferencesTools.getInstance().getBoolean("postActivation", false)){
            ApiRequest.getInstance(this).initApp(new MyBaseHttpRequestCallback<BaseApiResponse>() {
                @Override
                public void onLogicSuccess(BaseApiResponse baseApiResponse) {
                    super.onLogicSuccess(baseApiResponse);
                    PreferencesTools.getInstance().putBoolean("postActivation", true);
                }

                @Override
                public void onLogicFailure(BaseApiResponse baseApiResponse) {
                    super.onLogicFailure(baseApiResponse);
                    BaseTools.showToast(baseApiResponse.getMsg());
                }
            });
        }
    }

    /**
     * 跳转登录引导页面
     */
    private void startLoginGuideActivity(){
        long endTime = System.currentTimeMillis();
        long time = endTime - startTitme;
        if (ILogger.DEBUG) {
            ILogger.e("结束时间：" + endTime + ", 所用时间：" + time + "，闪屏停留时间：" + LOGIN_WAITING_TIME);
        }
        // Example: 500 ms elapsed gives a delay of 2000 − 500 = 1500 ms. 2300 ms elapsed gives 0,
        // so the jump happens at once.
        if (time >= LOGIN_WAITING_TIME) {
            delayMillis = 0;
        } else {
            delayMillis = LOGIN_WAITING_TIME - time;
        }

        if (ILogger.DEBUG) {
            ILogger.e("跳转延迟====" + delayMillis);
        }

        // 设置延迟跳转
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        // The token is read again when the timer fires, rather than reusing the
                        // result from login().
                        if(isCheckCurrentMember()){
                            // 跳转到首页
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            // Only the home screen receives this intent's extras; the guide screen
                            // starts with none.
                            intent.putExtras(getIntent());
                            startActivity(intent);
                        }else{
                            //跳转引导页
                            Intent intent = new Intent(mContext, RegisterGuideActivity.class);
                            startActivity(intent);
                        }
                        // Finishing after either start removes the splash from the back stack.
                        finish(); //闪屏销毁
                    }
                });
    }

    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
        // requestEach emits one Permission per name. Each result is only logged, and navigation
        // does not wait for these answers.
        rxPermissions.requestEach(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // 用户已经同意该权限
                    ILogger.d(permission.name + " is granted.");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时。还会提示请求权限的对话框
                    ILogger.d(permission.name + " is denied. More info should be provided.");
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ILogger.d(permission.name + " is denied.");
                }
            }
        });
    }

    private void login() {
        if(isCheckCurrentMember()){
            // 自动跳转到首页 并登陆
            int loginType = getIntent().getIntExtra("loginType", 0);
            LocationInfo locationInfo = IApplication.getInstance().getUploadLocation();
            MyInfoRequest request = new MyInfoRequest(loginType, locationInfo);
            ApiRequest.getInstance(this).myInfo(request, new MyBaseHttpRequestCallback<LoginResponse>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Navigation is started from onFinish, so it does not depend on the myInfo
                    // result. onLogicSuccess only passes to the base callback.
                    startLoginGuideActivity();
                }

                @Override
                public void onLogicSuccess(LoginResponse loginResponse) {
                    super.onLogicSuccess(loginResponse);
                }
            });
        }else{
            startLoginGuideActivity();
        }
    }

    private void loadConfig() {
        // The release from the last saved config, or 0 if none was ever saved, is sent with the
        // request. Navigation does not wait for this call.
        long release = PreferencesTools.getInstance().getLong("configRelease", 0);
        GetConfigRequest request = new GetConfigRequest(release);
        ApiRequest.getInstance(this).getConfig(request, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                if(jsonObject != null){
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj != null) {
                        long release = dataObj.getLongValue("release");
                        // Only a positive release is stored. Then the release number and the whole
                        // data object are cached together under "config".
                        if (release > 0) {
                            PreferencesTools.getInstance().putLong("configRelease", release);
                            AppCacheUtils.getInstance(mContext).put("config", dataObj);
                        }
                    }
                }
            }
        });
    }

    /**
     * 检测用户是否登陆
     */
    public boolean isCheckCurrentMember() {
        // The token is read from preferences on every call, so a token saved later is seen by the
        // timer callback.
        return !StringUtils.isEmpty(PreferencesTools.getInstance().getString("token"));
    }

    /** *********************************************************************  event bus   **************************************************************/

    @Receive("closeActivity")
    public void onCloseActivityEvent(String activityName) {
        if (ILogger.DEBUG) {
            ILogger.d("onCloseActivityEvent activityName " + activityName + ", this class = " + this.getClass().getSimpleName());
        }
        // An empty name closes this screen whatever it is. Otherwise it closes only when the name
        // equals this class's simple name.
        if (StringUtils.isEmpty(activityName)) {
            finish();
        } else {
            if (activityName.equals(this.getClass().getSimpleName())) {
                finish();
            }
        }
    }
}
