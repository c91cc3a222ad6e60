/*
 * Opens the 我 tab of HomeActivity and edits each profile field. Each test then compares the
 * screen, the app's current user and the server's record fetched through myInfo. openMe logs in a
 * seeded account or registers a new one and waits for a stored token before launching Home. Choice
 * rows open a ChooseConditionDialog found under the tag "dialog" in MyFragment's child fragment
 * manager. choose and chooseAge count successful "POST /user/modifyInfo" log lines to know when
 * the server has answered.
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.IdNamePair;
import com.lib.http.model.Request.MyInfoRequest;
import com.lib.http.model.Request.RegisterRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.http.model.User;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.fragment.MyFragment;
import com.lib.widget.dialog.ChooseConditionDialog;
import com.quavovan.lib.R;
import com.melmevio.base.util.PreferencesTools;

import cn.finalteam.rxgalleryfinal.PickImageActivity;
import cn.finalteam.toolsfinal.AppCacheUtils;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the profile tab (我) shows the user and edits each field against the backend. */
public class ProfileTest extends AppTestBase {

    /**
     * Label views in the order labels() returns them: name, gender, age, diploma, work type, work
     * years, salary, mobile, introduction.
     */
    private static final int[] LABELS = {R.id.text_name, R.id.text_gender, R.id.text_birthday, R.id.text_diploma,
            R.id.text_work_type, R.id.text_work_year, R.id.text_salary, R.id.text_mobile, R.id.text_introduction};

    @Test
    public void profileShowsTheUserAndSavesAnEditedName() {
        HomeActivity home = openMe("10000001");
        // The seeded values of account 10000001, read from the labels in LABELS order.
        assertEquals(asList("张伟", "男", "28岁", "高中/中专", "普工", "1-3年", "5000-8000元", "13800000001",
                "做过三年电子厂普工，能吃苦，服从安排。"), labels(home));

        // The name row opens an edit screen whose input reuses the edit_introduction id.
        home.findViewById(R.id.name_layout).performClick();
        Activity edit = follow(nextScreen(home));
        ((EditText) edit.findViewById(R.id.edit_introduction)).setText("  ");
        edit.findViewById(R.id.btn_complete).performClick();
        assertEquals("请设置内容", toast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edit_introduction)).setText(" 张大伟 ");
        edit.findViewById(R.id.btn_complete).performClick();
        assertTrue(edit.isFinishing());
        waitUntil(() -> "张大伟".equals(IApplication.getInstance().getCurrentUser().getName()));
        assertEquals("张大伟", label(home, R.id.text_name));
        assertEquals("张大伟", serverUser().getString("name"));
    }

    /** Each choice row sends only its own field: the other fields stay as they were on the server. */
    @Test
    public void choiceRowsChangeOnlyTheirOwnFieldOnTheServer() {
        // A freshly registered user, so earlier tests' edits cannot leak into the before snapshot.
        HomeActivity home = openMe(null);
        JSONObject before = serverUser();
        choose(home, R.id.gender_layout, "男");
        assertEquals("男", label(home, R.id.text_gender));
        // fluentPut changes before itself and returns it, so each later comparison also carries
        // every earlier change.
        assertEquals(before.fluentPut("gender", 1), serverUser());

        choose(home, R.id.diploma_layout, "本科");
        choose(home, R.id.work_type_layout, "司机");
        choose(home, R.id.work_year_layout, "10年以上");
        choose(home, R.id.salary_layout, "12000元以上");
        // Zero rows below the middle keeps the picker's initial row, which is 18.
        chooseAge(home, 0);
        assertEquals("18岁", label(home, R.id.text_birthday));
        assertEquals(18, serverUser().getIntValue("age"));
        // Two rows below the middle gives 20, one age per row.
        chooseAge(home, 2);
        // The mobile label is empty because registration sent no number.
        assertEquals(asList("王芳", "男", "20岁", "本科", "司机", "10年以上", "12000元以上", "", "爱笑"), labels(home));
        assertEquals(before.fluentPut("age", 20).fluentPut("diplomaId", 5).fluentPut("workId", 8)
                .fluentPut("workLifeId", 6).fluentPut("salaryId", 6), serverUser());
    }

    /** The choosers read the cached config when there is one, else the bundled kvs.json (gender: fixed). */
    @Test
    public void choosersReadTheCachedConfigElseTheBundledLists() {
        HomeActivity home = openMe(null);
        assertEquals(asList("不限", "初中及以下", "高中/中专", "大专", "本科", "硕士及以上"), rows(home, R.id.diploma_layout));
        assertEquals(asList("女", "男"), rows(home, R.id.gender_layout));
        // Once a config is cached, the choosers list only its xueli and work entries instead of
        // the bundled lists.
        AppCacheUtils.getInstance(home).put("config", JSONObject.parseObject(
                "{\"xueli\":[{\"id\":9,\"name\":\"博士\"}],\"work\":[{\"id\":9,\"name\":\"花匠\"}]}"));
        assertEquals(asList("博士"), rows(home, R.id.diploma_layout));
        assertEquals(asList("花匠"), rows(home, R.id.work_type_layout));
    }

    @Test
    public void introductionIsRequiredThenSaved() {
        HomeActivity home = openMe(null);
        home.findViewById(R.id.introduction_layout).performClick();
        Activity intro = follow(nextScreen(home));
        // An empty introduction is rejected and the screen stays open.
        intro.findViewById(R.id.btn_complete).performClick();
        assertEquals("请填写个人简介", toast());
        assertFalse(intro.isFinishing());
        ((EditText) intro.findViewById(R.id.edit_introduction)).setText("会开叉车");
        // The counter shows the typed length over the limit: four characters give 4/50.
        assertEquals("4/50", ((TextView) intro.findViewById(R.id.text_num)).getText().toString());
        intro.findViewById(R.id.btn_complete).performClick();
        assertTrue(intro.isFinishing());
        waitUntil(() -> "会开叉车".equals(IApplication.getInstance().getCurrentUser().getIntroduction()));
        assertEquals("会开叉车", label(home, R.id.text_introduction));
        assertEquals("会开叉车", serverUser().getString("introduction"));
    }

    @Test
    public void mobileChangesOnlyWithTheRightCode() {
        HomeActivity home = openMe(null);
        home.findViewById(R.id.mobile_layout).performClick();
        Activity verify = follow(nextScreen(home));
        EditText phone = verify.findViewById(R.id.input_account);
        EditText code = verify.findViewById(R.id.id_edittext_verification);
        TextView obtain = verify.findViewById(R.id.id_button_obtain);
        // A seven-digit number leaves the code button disabled.
        phone.setText("1390000");
        assertFalse(obtain.isEnabled());
        phone.setText("13900000077");
        obtain.performClick();
        waitUntil(() -> "验证码已发送".equals(toast()));
        // After sending, the button stays disabled while it counts down.
        assertFalse(obtain.isEnabled());
        String right = smsCode("13900000077");
        // Picks a code guaranteed to differ from the right one, whatever the server sent.
        code.setText(right.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(verify.isFinishing());
        // The wrong code leaves the server's mobile unchanged, still empty for this new user.
        assertEquals("", serverUser().getString("mobile"));

        code.setText(right);
        verify.findViewById(R.id.btn_login).performClick();
        waitUntil(verify::isFinishing);
        waitUntil(() -> "13900000077".equals(label(home, R.id.text_mobile)));
        assertEquals("13900000077", serverUser().getString("mobile"));
    }

    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        HomeActivity home = openMe(null);
        home.findViewById(R.id.iv_user_img).performClick();
        Intent next = nextScreen(home);
        assertEquals(PickImageActivity.class.getName(), next.getComponent().getClassName());
        Activity pick = follow(next);
        // The picker asks another activity for an image; the test answers that request with a
        // temporary file.
        Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("face", ".jpg");
        // A small fixed byte array, compared byte for byte after the upload.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(picked.toPath(), bytes);
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving a result finishes the picker and starts the upload.
        assertTrue(pick.isFinishing());

        waitUntil(() -> IApplication.getInstance().getCurrentUser().getImage() != null);
        String url = IApplication.getInstance().getCurrentUser().getImage().getThumbnailUrl();
        assertEquals(url, serverUser().getJSONObject("image").getString("thumbnailUrl"));
        // Downloads from the stored thumbnail URL and expects exactly the written bytes back.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, cn.finalteam.toolsfinal.io.FileUtils.readAll(in));
        }
    }

    /** Logs in the seeded account (or registers a new user when null), opens Home and its 我 tab. */
    private static HomeActivity openMe(String account) {
        // The callback overrides nothing; success is judged by the stored token below.
        MyBaseHttpRequestCallback<LoginResponse> cb = new MyBaseHttpRequestCallback<LoginResponse>() {
        };
        if (account == null) {
            ApiRequest.getInstance(null).register(new RegisterRequest("王芳", 0, 24, 4, 2, 3, "爱笑", null), cb);
        } else {
            login(account, "123456");
        }
        // A non-empty token means login or registration finished, so Home opens with a session.
        waitUntil(() -> !PreferencesTools.getInstance().getString("token").isEmpty());
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ViewGroup bar = home.findViewById(com.melmevio.base.ui.R.id.base_tab_bar);
        // The third tab-bar button opens the 我 tab.
        bar.getChildAt(2).performClick();
        assertFalse(myFragment(home).isHidden());
        return home;
    }

    private static MyFragment myFragment(HomeActivity home) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        // MyFragment is a child of the tab container fragment, not of the activity's own fragment
        // manager.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        throw new AssertionError("no MyFragment");
    }

    private static ChooseConditionDialog dialog(HomeActivity home) {
        // Null when no chooser is open, so callers must open one first.
        return (ChooseConditionDialog) myFragment(home).getChildFragmentManager().findFragmentByTag("dialog");
    }

    private static String label(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> labels(HomeActivity home) {
        List<String> out = new ArrayList<>();
        for (int id : LABELS) out.add(label(home, id));
        return out;
    }

    private static ListView open(HomeActivity home, int row) {
        home.findViewById(row).performClick();
        // The settle lets the dialog fragment create its view before its list is looked up.
        settle(50);
        return dialog(home).getDialog().findViewById(R.id.list_item_view);
    }

    /** The rows of a choice row's dialog, which is then cancelled. */
    private static List<String> rows(HomeActivity home, int row) {
        ListView list = open(home, row);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.add(((IdNamePair) list.getItemAtPosition(i)).getName());
        // Cancelling closes the dialog, so the next open finds a new one and sends no change.
        dialog(home).getDialog().findViewById(R.id.btn_cancel).performClick();
        settle(50);
        return out;
    }

    /** Picks the row named so in a choice row's dialog and waits for the server's answer. */
    private static void choose(HomeActivity home, int row, String name) {
        int before = modifyCalls();
        ListView list = open(home, row);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks every row whose name matches; a name with no match sends nothing, and the
            // wait below would not end.
            if (name.equals(((IdNamePair) list.getItemAtPosition(i)).getName())) list.performItemClick(null, i, i);
        }
        // Returns only after one more successful modifyInfo line than before.
        waitUntil(() -> modifyCalls() > before);
        settle(100);
    }

    private static int modifyCalls() {
        return (int) server.log().stream().filter(l -> l.startsWith("POST /user/modifyInfo -> 1")).count();
    }

    /** In the age dialog, taps the row so many rows below the middle one (if any), then 完成. */
    private static void chooseAge(HomeActivity home, int rows) {
        int before = modifyCalls();
        home.findViewById(R.id.birthday_layout).performClick();
        settle(50);
        View picker = dialog(home).getDialog().findViewById(R.id.age_picker);
        if (rows > 0) {
            // Half the picker's height is its middle row, and each row is a fifth of its height:
            // height 500 with rows 2 gives y = 250 + 200 = 450.
            float y = picker.getHeight() / 2f + rows * picker.getHeight() / 5f;
            long t = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
            // The long settle lets the picker scroll to the tapped row before 完成 reads it.
            settle(1000);
        }
        dialog(home).getDialog().findViewById(R.id.btn_complete).performClick();
        waitUntil(() -> modifyCalls() > before);
        settle(100);
    }

    /** The current user as the server holds it (myInfo). */
    private static JSONObject serverUser() {
        // The one-element array lets the callback hand its result back to this thread.
        final User[] user = new User[1];
        ApiRequest.getInstance(null).myInfo(new MyInfoRequest(0, null), new MyBaseHttpRequestCallback<LoginResponse>() {
            @Override
            public void onLogicSuccess(LoginResponse response) {
                user[0] = response.getUser();
            }
        });
        waitUntil(() -> user[0] != null);
        // Converting to a JSONObject lets tests compare whole records and change single fields
        // with fluentPut.
        return (JSONObject) JSONObject.toJSON(user[0]);
    }
}
