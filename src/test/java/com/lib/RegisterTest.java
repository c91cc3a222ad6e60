/*
 * Drives registration through the real screens, starting from the guide's register button and
 * ending at Home. Each press of the complete button is matched to the toast naming the first field
 * still empty, which pins the order in which the form validates its fields. Choosers open as a
 * dialog fragment tagged "dialog" and are picked by list position. The introduction is typed on a
 * separate screen and flows back into the form. The second test seeds a cached config and restarts
 * the welcome screen to see whether the work-type chooser shows server data or the cache.
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.finalteam.toolsfinal.AppCacheUtils;

import com.alibaba.fastjson.JSON;
import com.lib.http.model.IdNamePair;
import com.lib.http.model.User;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.RegisterActivity;
import com.lib.ui.activity.RegisterGuideActivity;
import com.lib.ui.activity.WelcomeActivity;
import com.melmevio.base.util.PreferencesTools;
import com.quavovan.lib.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: register guide -> register form (choosers fed by the splash's config cache) -> Home. */
public class RegisterTest extends AppTestBase {

    @Test
    public void registerNamesMissingFieldsInOrderThenOpensHome() {
        // The guide is kept so the end of the test can wait for it to finish, showing that a
        // completed registration also closes the guide.
        Activity guide = launch(RegisterGuideActivity.class, new Intent());
        guide.findViewById(R.id.btn_guide_register).performClick();
        FragmentActivity reg = (FragmentActivity) follow(nextScreen(guide));
        // complete() presses the button once and returns the latest toast. The chain of assertions
        // therefore fixes the check order: name, gender, age, diploma, work type, salary,
        // introduction.
        assertEquals("请填写姓名", complete(reg));
        ((EditText) reg.findViewById(R.id.edit_name)).setText("王小明");
        assertEquals("请选择性别", complete(reg));
        pick(reg, R.id.text_gender, 1);
        assertEquals("请选择年龄", complete(reg));
        // The birthday chooser is confirmed without picking anything, so its default yields the
        // "18岁" summary and age 18 on the saved user.
        openChooser(reg, R.id.text_birthday).findViewById(R.id.btn_complete).performClick();
        // The next press must wait until the dialog is removed; otherwise it could land while the
        // chooser is still showing.
        waitUntil(() -> reg.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertEquals("请选择学历", complete(reg));
        pick(reg, R.id.text_diploma, 3);
        assertEquals("请选择工作类型", complete(reg));
        pick(reg, R.id.text_work_type, 1);
        assertEquals("请选择期望薪资", complete(reg));
        pick(reg, R.id.text_salary, 2);
        assertEquals("请填写个人简介", complete(reg));
        // The five row texts are joined into one string so a single assertion shows every summary
        // side by side.
        assertEquals("[男, 18岁, 大专, 服务员, 3000-5000元]", "[" + text(reg, R.id.text_gender) + ", "
                + text(reg, R.id.text_birthday) + ", " + text(reg, R.id.text_diploma) + ", "
                + text(reg, R.id.text_work_type) + ", " + text(reg, R.id.text_salary) + "]");

        ((View) reg.findViewById(R.id.text_introduction).getParent()).performClick();
        // Tapping the introduction row's parent starts a separate screen, and follow() brings it
        // up.
        Activity intro = follow(nextScreen(reg));
        assertEquals("请填写个人简介", complete(intro));
        // An empty introduction is refused with a toast and the screen stays open.
        assertFalse(intro.isFinishing());
        ((EditText) intro.findViewById(R.id.edit_introduction)).setText("能吃苦，会开车。");
        intro.findViewById(R.id.btn_complete).performClick();
        assertTrue(intro.isFinishing());
        // The form's row is filled only after the introduction screen has finished, so the test
        // waits for the row instead of reading it at once.
        waitUntil(() -> text(reg, R.id.text_introduction).equals("能吃苦，会开车。"));

        reg.findViewById(R.id.btn_complete).performClick();
        // Once every field is set, the button starts Home instead of showing a toast.
        assertEquals(HomeActivity.class.getName(), nextScreen(reg).getComponent().getClassName());
        User user = IApplication.getInstance().getCurrentUser();
        // Chooser positions map to saved ids. Diploma position 3 gives id 4, work type position 1
        // gives 2 and salary position 2 gives 3. Gender position 1 stays 1, and the default
        // birthday gives age 18.
        assertEquals("王小明 1 18 4 2 3 能吃苦，会开车。", user.getName() + " " + user.getGender() + " " + user.getAge()
                + " " + user.getDiplomaId() + " " + user.getWorkId() + " " + user.getSalaryId() + " " + user.getIntroduction());
        assertEquals(user.getAccount(), PreferencesTools.getInstance().getString("account"));
        assertFalse(PreferencesTools.getInstance().getString("token").isEmpty());
        assertTrue(server.log().contains("注册账号 " + user.getAccount()));
        assertTrue(reg.isFinishing());
        // The guide finishes some time after the form, so the test waits for it.
        waitUntil(guide::isFinishing);
    }

    @Test
    public void choosersShowTheConfigThatTheSplashKeeps() {
        // This stale config has release 1 and a single work entry, so its name can be told apart
        // from the server's list.
        String stale = "{\"release\":1,\"work\":[{\"id\":9,\"name\":\"旧工种\"}]}";
        AppCacheUtils cache = AppCacheUtils.getInstance(IApplication.getInstance());
        // no release stored yet: the splash replaces the cached config with the server's
        cache.put("config", JSON.parseObject(stale));
        nextScreen(launch(WelcomeActivity.class, new Intent()));
        // After the first start the release number of the config is stored in preferences.
        assertEquals(1, PreferencesTools.getInstance().getLong("configRelease", 0));
        // The first work choice now comes from the server's config, not from the seeded cache.
        assertEquals("普工", firstWorkChoice());

        // release 1 is current: the server sends no config and the choosers keep reading the cache
        cache.put("config", JSON.parseObject(stale));
        nextScreen(launch(WelcomeActivity.class, new Intent()));
        // With release 1 already stored, the cache is left alone and its entry shows.
        assertEquals("旧工种", firstWorkChoice());
    }

    /**
     * A fresh form is launched on each call, so the chooser reads whatever config is cached at
     * that moment and returns the name at position 0.
     */
    private static String firstWorkChoice() {
        FragmentActivity reg = launch(RegisterActivity.class, new Intent());
        ListView list = openChooser(reg, R.id.text_work_type).findViewById(R.id.list_item_view);
        return ((IdNamePair) list.getAdapter().getItem(0)).getName();
    }

    /** Opens the chooser of the row holding this text and returns the dialog's view. */
    private static View openChooser(FragmentActivity reg, int rowText) {
        ((View) reg.findViewById(rowText).getParent()).performClick();
        // The fragment can be found by tag before its view exists, so the wait needs both to be
        // present.
        waitUntil(() -> {
            Fragment f = reg.getSupportFragmentManager().findFragmentByTag("dialog");
            return f != null && f.getView() != null;
        });
        return reg.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    private static void pick(FragmentActivity reg, int rowText, int position) {
        ListView list = openChooser(reg, rowText).findViewById(R.id.list_item_view);
        // performItemClick needs a row view, so one is built from the adapter at the same
        // position; the position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The test waits for dismissal, because the next openChooser looks up the same "dialog"
        // tag and could otherwise get the old fragment.
        waitUntil(() -> reg.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    private static String complete(Activity activity) {
        activity.findViewById(R.id.btn_complete).performClick();
        return toast();
    }

}
