/*
 * Turns a parsed server reply into a business success or failure by its state code. After a login
 * it stores the user and the token, and when the session is rejected it sends the user back to the
 * login screen. It shows toasts for both logical and network errors.
 */
package com.lib.http;

import android.content.Intent;

import cn.finalteam.okhttpfinal.BaseApiResponse;
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.toolsfinal.StringUtils;

import com.lib.IApplication;
import com.lib.http.model.Response.LoginResponse;
import com.lib.http.model.User;
import com.lib.ui.activity.LoginActivity;
import com.lib.utils.Tools;
import com.melmevio.base.BaseApplication;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;

public class MyBaseHttpRequestCallback<T extends BaseApiResponse> extends BaseHttpRequestCallback<T> {
    @Override
    protected void onSuccess(T response) {
        // The state picks the branch: any value of zero or below, e.g. 0 or -99, goes to
        // onLogicFailure, and any positive value, e.g. 1, goes to onLogicSuccess.
        int state = response.getState();
        if (state <= 0) {
            onLogicFailure(response);
        } else {
            onLogicSuccess(response);
        }
    }

    /**
     * Only LoginResponse is handled and other types do nothing here, so a subclass that overrides
     * this must call super for login replies to be saved.
     */
    public void onLogicSuccess(T response){
        if(response instanceof LoginResponse){
            LoginResponse loginResponse=(LoginResponse) response;
            User user = loginResponse.getUser();
            if(user!=null){
                // The account, password and current user are stored only when the user has a
                // non-empty id.
                if(!StringUtils.isEmpty(user.getId())){
                    PreferencesTools.getInstance().putString("userId", user.getId());
                    PreferencesTools.getInstance().putString("account", user.getAccount());
                    PreferencesTools.getInstance().putString("password", user.getPassword());
                    IApplication.getInstance().setCurrentUser(user);
                }
            }
            // The token is stored independently of the user, under the key ApiRequest reads for
            // its token header on every later request.
            String token=loginResponse.getToken();
            if(!StringUtils.isEmpty(token)){
                PreferencesTools.getInstance().putString("token",token);
            }
        }
    }

    public void onLogicFailure(T response){
        // -99: session invalid, go back to login
        if(response.getState()==-99){
            Intent intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
            intent.putExtra("from", "logicFailure");
            // NEW_TASK is required to start an activity from the application context; CLEAR_TOP
            // drops activities above an existing login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().startActivity(intent);
            // Emits a closeActivity event with an empty payload after the login screen has been
            // started.
            Apollo.emit("closeActivity", "");
        }
        // Runs for every logical failure, including -99, so the server message is shown even while
        // the app moves to the login screen.
        Tools.showToast(response.getMsg());
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            Tools.showToast(msg);
        } else {
            Tools.showToast("网络异常！！！");
        }
    }
}
