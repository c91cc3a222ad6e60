/*
 * Covers the settings screens (push switch, password change, about) and the handling of pushes.
 * home() registers or logs in, waits for a token, opens Home and runs any started
 * PushIntentService, then waits for a mailbox sync. deliver() hands a payload to PushManager and
 * runs the service this starts. The server keeps the pushes for each user, and the tests take them
 * and deliver them by hand. The stored user id ties the taken pushes to the logged-in user.
 */
package com.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lib.Service.PushIntentService;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.BaseInfo;
import com.lib.http.model.MailBox;
import com.lib.http.model.Message;
import com.lib.http.model.Request.AskForContactRequest;
import com.lib.http.model.Request.RegisterRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.LoginActivity;
import com.lib.ui.activity.ModifyPwdActivity;
import com.lib.ui.activity.SettingActivity;
import com.lib.ui.activity.VoiceChatActivity;
import com.lib.utils.DBTools;
import com.lib.widget.switchbutton.SwitchButton;
import com.quavovan.lib.R;
import com.melmevio.base.util.PreferencesTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 (settings: push switch, change password, about) and 15 (push: client id, messages, calls). */
public class SettingsAndPushTest extends AppTestBase {

    @Test
    public void settingsShowAboutAndAChangedPasswordLogsInAgain() {
        HomeActivity home = home(null);
        String account = PreferencesTools.getInstance().getString("account");
        ((ViewGroup) home.findViewById(com.melmevio.base.ui.R.id.base_tab_bar)).getChildAt(2).performClick();
        shadowOf(home).clickMenuItem(R.id.btn_setting);
        Activity settings = follow(nextScreen(home));
        settings.findViewById(R.id.btn_about).performClick();
        assertEquals("版本 1.0.0", text(follow(nextScreen(settings)), R.id.tv_about_version));

        settings.findViewById(R.id.btn_modify_password).performClick();
        Activity pwd = follow(nextScreen(settings));
        // The password screen shows the account stored in preferences.
        assertEquals(account, text(pwd, R.id.tv_account));
        setText(pwd, R.id.ed_new_password, "abc789");
        setText(pwd, R.id.ed_confirm_password, "abc789");
        pwd.findViewById(R.id.btn_confirm).performClick();
        waitUntil(pwd::isFinishing);
        assertEquals("请重新登录!", toast());
        // A successful change clears the stored password and the current user, so the next login
        // must use the new password.
        assertEquals("", PreferencesTools.getInstance().getString("password"));
        assertNull(IApplication.getInstance().getCurrentUser());
        Intent next = nextScreen(pwd);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The earlier settings and Home screens are closed as well.
        waitUntil(() -> settings.isFinishing() && home.isFinishing());

        Activity login = follow(next);
        // Login comes up with the account filled in but the password empty.
        assertEquals(account, text(login, R.id.input_account));
        assertEquals("", text(login, R.id.input_password));
        setText(login, R.id.input_password, "abc789");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals(account, IApplication.getInstance().getCurrentUser().getAccount());
    }

    /** Checked in this order: new password, confirmation, match; nothing goes to the server before. */
    @Test
    public void changePasswordRefusesEmptyOrDifferentFields() {
        home(null);
        int sent = count("POST /user/changePassword");
        Activity pwd = launch(ModifyPwdActivity.class, new Intent());
        // Each case is new password, confirmation and expected toast. A lone space counts as an
        // empty new password.
        String[][] cases = {{" ", "abc789", "请输入新密码"}, {"abc789", "", "请输入确认密码"},
                {"abc789", "abc788", "两次密码不一致请重新输入"}};
        for (String[] c : cases) {
            setText(pwd, R.id.ed_new_password, c[0]);
            setText(pwd, R.id.ed_confirm_password, c[1]);
            pwd.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[2], toast());
        }
        // The short settle lets any stray request show up before the test checks that no change
        // was sent and the screen is still open.
        settle(200);
        assertFalse(pwd.isFinishing());
        assertEquals(sent, count("POST /user/changePassword"));
    }

    @Test
    public void pushSwitchedOffGetsNoPushesUntilSwitchedOn() {
        home(null);
        // Push starts switched on for a new user.
        SwitchButton push = launch(SettingActivity.class, new Intent()).findViewById(R.id.btn_switch_push);
        assertTrue(push.isChecked());
        // Each toggle adds one successful pushSetting post, so the waits compare against this
        // baseline plus 1 and plus 2.
        int set = count("POST /sys/pushSetting -> 1");
        push.performClick();
        waitUntil(() -> count("POST /sys/pushSetting -> 1") == set + 1);
        apply(1);
        assertTrue(server.takePushes(uid()).isEmpty());
        // While push is off, the server queues nothing for this user and PushManager refuses a
        // payload.
        assertFalse(PushManager.deliverPayload(app(), "{}"));
        SwitchButton again = launch(SettingActivity.class, new Intent()).findViewById(R.id.btn_switch_push);
        // A new settings screen shows the off state, so the setting persists across screens.
        assertFalse(again.isChecked());

        again.performClick();
        waitUntil(() -> count("POST /sys/pushSetting -> 1") == set + 2);
        apply(2);
        assertFalse(server.takePushes(uid()).isEmpty());
    }

    @Test
    public void pushedMessageAndViewAreFetchedAndStored() {
        // Both counts are taken before Home opens, because Home uploads the client id during
        // start-up.
        int uploads = count("POST /sys/uploadGeTuiId -> 1"), fetched = count("POST /msg/getPushMsg -> 1");
        home(null);
        waitUntil(() -> count("POST /sys/uploadGeTuiId -> 1") > uploads);
        apply(1);
        List<String> pushes = server.takePushes(uid());
        // Two pushes are queued for this user and none are stored yet.
        assertEquals(2, pushes.size());
        assertTrue(DBTools.getInstance().getListMailBox().isEmpty());
        deliver(pushes.get(0));
        deliver(pushes.get(1));
        waitUntil(() -> DBTools.getInstance().getListMailBox().size() == 2);
        // Each delivered push fetches its message once, so there are two more fetches.
        assertEquals(fetched + 2, count("POST /msg/getPushMsg -> 1"));

        MailBox chat = null, seeMe = null;
        for (MailBox b : DBTools.getInstance().getListMailBox()) {
            // Mailbox id 1024 is the one for people who viewed the user; any other mailbox is the
            // chat.
            if (b.getId() == 1024) seeMe = b; else chat = b;
        }
        assertEquals("有招聘经理刚刚看过你", seeMe.getMsg());
        assertEquals(1, seeMe.getMsgNum());
        assertEquals(0, seeMe.getIsRead());
        assertEquals("王经理", chat.getName());
        // A chat's messages are queried by the mailbox id as a string.
        List<Message> messages = DBTools.getInstance().getMessageQuery(String.valueOf(chat.getId())).find();
        assertEquals(1, messages.size());
        assertEquals("900001", messages.get(0).getUid());
        assertTrue(messages.get(0).getContent().contains("「电子厂普工」"));
    }

    /** Pushes for another user do nothing; a call push (type 3) opens the call screen with the caller. */
    @Test
    public void pushesForOthersAreIgnoredAndACallOpensTheCallScreen() {
        home("10000001");
        int fetched = count("POST /msg/getPushMsg");
        apply(3);
        String message = server.takePushes(uid()).get(0);
        // The target id in the payload is swapped for another user's, so this push is not for the
        // logged-in user.
        deliver(message.replace("\"100001\"", "\"100002\""));
        // Asking for a contact makes the server queue a call push of type 3.
        ApiRequest.getInstance(null).askForContact(new AskForContactRequest("900001"),
                new MyBaseHttpRequestCallback<BaseApiResponse>() {
                });
        waitUntil(() -> count("POST /msg/askForContact -> 1") > 0);
        String call = null;
        // If several type-3 pushes are queued, the last one is kept.
        for (String p : server.takePushes(uid())) {
            if (JSONObject.parseObject(p).getIntValue("type") == 3) call = p;
        }
        deliver(call.replace("\"100001\"", "\"100002\""));
        settle(500);
        // A push addressed to another user triggers no fetch, stores nothing and starts no screen.
        assertEquals(fetched, count("POST /msg/getPushMsg"));
        assertTrue(DBTools.getInstance().getListMailBox().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The call push unchanged starts the call screen with the caller's id and name and an
        // empty image.
        deliver(call);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(VoiceChatActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("900001", screen.getStringExtra("userId"));
        assertEquals("王经理", screen.getStringExtra("userName"));
        assertEquals("", screen.getStringExtra("userImg"));
    }

    /** "1.2.13" -> "10010213": "10", then one-digit parts padded to two digits. */
    @Test
    public void baseInfoVersionPadsOneDigitParts() {
        home(null);
        // "1.0.0" becomes "10", then "01", "00", "00", which gives "10010000".
        assertEquals("10010000", IApplication.getInstance().getBaseInfo().getVer());
        // The package's version name is changed, and a new BaseInfo picks it up.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.2.13";
        assertEquals("10010213", new BaseInfo().getVer());
    }

    /** Logs in the seeded account (or registers a new user when null) and opens Home (push set up). */
    private static HomeActivity home(String account) {
        // An empty callback subclass relies on the base class to store the session.
        MyBaseHttpRequestCallback<LoginResponse> cb = new MyBaseHttpRequestCallback<LoginResponse>() {
        };
        if (account == null) {
            ApiRequest.getInstance(null).register(new RegisterRequest("赵强", 1, 30, 3, 1, 2, "肯干", null), cb);
        } else {
            login(account, "123456");
        }
        // The token is written when the callback succeeds, so the test waits for it before opening
        // Home.
        waitUntil(() -> !PreferencesTools.getInstance().getString("token").isEmpty());
        // Home syncs the mailbox after push setup, so a rise over this baseline marks Home as
        // ready.
        int syncs = count("POST /msg/getMailBox");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        runPushService();
        waitUntil(() -> count("POST /msg/getMailBox") > syncs);
        return home;
    }

    /** Hands a payload to the push stand-in and runs the service it starts. */
    private static void deliver(String payload) {
        assertTrue(PushManager.deliverPayload(app(), payload));
        runPushService();
    }

    private static void runPushService() {
        Intent intent;
        // Every started service is drained, and only PushIntentService intents are run.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(PushIntentService.class.getName())) {
                // The service is built, created and handed the intent on the spot, so its work is
                // done before this returns.
                Robolectric.buildIntentService(PushIntentService.class, intent).create().handleIntent();
            }
        }
    }

    private static String uid() {
        // The id of the logged-in user, used to take that user's pushes from the server.
        return PreferencesTools.getInstance().getString("userId");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
