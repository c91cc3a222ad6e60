package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.toolsfinal.AppCacheUtils;

import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.LoginActivity;
import com.lib.ui.activity.MobileLoginActivity;
import com.lib.ui.activity.RegisterGuideActivity;
import com.lib.ui.activity.WelcomeActivity;
import com.melmevio.base.util.PreferencesTools;
import com.quavovan.lib.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 3 and 4: the splash, account login and mobile login. */
public class StartAndLoginTest extends AppTestBase {

    @Test
    public void splashWithoutSessionActivatesOnceCachesConfigAndOpensGuide() {
        int activations = count("POST /sys/initApp");
        Activity welcome = splash();
        assertEquals(RegisterGuideActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(prefs().getBoolean("postActivation", false));
        assertEquals(1, prefs().getLong("configRelease", 0));
        assertEquals("普工", AppCacheUtils.getInstance(IApplication.getInstance()).getJSONObject("config")
                .getJSONArray("work").getJSONObject(0).getString("name"));
        assertEquals(activations + 1, count("POST /sys/initApp"));

        nextScreen(splash());
        assertEquals("activation is sent once", activations + 1, count("POST /sys/initApp"));
    }

    @Test
    public void splashWithRefusedActivationShowsTheMessageAndRetriesNextLaunch() {
        prefs().putString("uniqueId", " ");
        Activity welcome = splash();
        waitUntil(() -> "缺少设备标识".equals(toast()));
        assertEquals(RegisterGuideActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
        assertFalse(prefs().getBoolean("postActivation", false));
    }

    @Test
    public void splashWithSessionSignsInByMyInfoAndOpensHome() {
        logIn("10000001");
        int myInfo = count("POST /user/myInfo -> 1");
        Activity welcome = splash();
        assertEquals(HomeActivity.class.getName(), nextScreen(welcome).getComponent().getClassName());
        assertEquals(myInfo + 1, count("POST /user/myInfo -> 1"));
        assertEquals("张伟", IApplication.getInstance().getCurrentUser().getName());
    }

    @Test
    public void accountLoginWithSavedAccountOpensHome() {
        String oldToken = logIn("10000002");
        Activity guide = launch(RegisterGuideActivity.class, new Intent());
        guide.findViewById(R.id.btn_guide_login).performClick();
        Activity login = follow(nextScreen(guide));
        assertEquals("10000002", text(login, R.id.input_account));
        assertEquals("123456", text(login, R.id.input_password));

        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertTrue(server.log().contains("POST /user/login -> 1 登录成功"));
        assertNotEquals(oldToken, pref("token"));
        assertFalse(pref("token").isEmpty());
        assertTrue(login.isFinishing());
        waitUntil(guide::isFinishing);
    }

    @Test
    public void accountLoginChecksFieldsAndRefusesWrongPassword() {
        Activity login = launch(LoginActivity.class, new Intent());
        EditText account = login.findViewById(R.id.input_account);
        EditText password = login.findViewById(R.id.input_password);
        assertEquals("请输入账号", clickForToast(login, R.id.btn_login));
        account.setText("10000001");
        assertEquals("请输入密码", clickForToast(login, R.id.btn_login));

        prefs().putString("token", "old");
        password.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "账号或密码错误".equals(toast()));
        assertEquals("", pref("token"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void mobileLoginWithSmsCodeOpensHome() {
        Activity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_retrieve_password).performClick();
        Activity mobile = follow(nextScreen(login));
        TextView obtain = mobile.findViewById(R.id.id_button_obtain);
        assertFalse(obtain.isEnabled());
        getCode(mobile, "13800000002");
        assertEquals("59秒", obtain.getText().toString());
        assertFalse(obtain.isEnabled());

        ((EditText) mobile.findViewById(R.id.id_edittext_verification)).setText(smsCode("13800000002"));
        mobile.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(mobile).getComponent().getClassName());
        assertFalse(pref("token").isEmpty());
        assertEquals("10000002", pref("account"));
        assertTrue(mobile.isFinishing());
        waitUntil(login::isFinishing);
    }

    @Test
    public void codeButtonCountsDownToItsLabelAgain() {
        Activity mobile = launch(MobileLoginActivity.class, new Intent());
        TextView obtain = mobile.findViewById(R.id.id_button_obtain);
        getCode(mobile, "13800000001");
        assertEquals("59秒", obtain.getText().toString());
        idle(1);
        assertEquals("58秒", obtain.getText().toString());
        idle(57);
        assertEquals("1秒", obtain.getText().toString());
        assertFalse(obtain.isEnabled());
        idle(1);
        assertEquals("获取验证码", obtain.getText().toString());
        assertTrue(obtain.isEnabled());
    }

    @Test
    public void mobileLoginChecksPhoneAndCodeAndRefusesWrongCode() {
        Activity mobile = launch(MobileLoginActivity.class, new Intent());
        EditText phone = mobile.findViewById(R.id.input_account);
        TextView obtain = mobile.findViewById(R.id.id_button_obtain);
        TextView loginBtn = mobile.findViewById(R.id.btn_login);
        phone.setText("1380000000");
        assertFalse(obtain.isEnabled());
        phone.setText("           ");
        assertTrue(obtain.isEnabled());
        assertEquals("请输入手机号", clickForToast(mobile, R.id.id_button_obtain));
        phone.setText(" 1380000000");
        assertEquals("请输入11位手机号", clickForToast(mobile, R.id.id_button_obtain));

        getCode(mobile, "13800000001");
        assertFalse(loginBtn.isEnabled());
        assertEquals("请输入验证码", clickForToast(mobile, R.id.btn_login));

        String wrong = "000000".equals(smsCode("13800000001")) ? "111111" : "000000";
        ((EditText) mobile.findViewById(R.id.id_edittext_verification)).setText(wrong);
        assertTrue(loginBtn.isEnabled());
        loginBtn.performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        assertEquals("", pref("token"));
        assertFalse(mobile.isFinishing());
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    private static Activity splash() {
        return launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Logs in through the app's own request code and returns the session token it stored. */
    private static String logIn(String account) {
        login(account, "123456");
        return pref("token");
    }

    private static void getCode(Activity mobile, String phone) {
        ((EditText) mobile.findViewById(R.id.input_account)).setText(phone);
        mobile.findViewById(R.id.id_button_obtain).performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
    }

    private static String clickForToast(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return toast();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static PreferencesTools prefs() {
        return PreferencesTools.getInstance();
    }

    private static String pref(String key) {
        return prefs().getString(key);
    }
}
