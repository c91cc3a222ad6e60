/*
 * Covers the home screen's mailbox sync, the mailbox tab and the who-viewed-me screen, and checks
 * the mailbox store rules directly through DBTools. Most tests register a fresh user through the
 * app's own request and apply to jobs so that the backend creates conversations. They then launch
 * HomeActivity and wait on the store's lastBoxId setting, the head banner or the list rows. row
 * searches only laid-out children, and shown subtracts the list's fixed rows from the adapter
 * count. Two tests write boxes or views into DBTools directly to check order, paging and folding.
 */
package com.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.igexin.sdk.PushManager;
import com.lib.Service.PushIntentService;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Job;
import com.lib.http.model.MailBox;
import com.lib.http.model.Request.RegisterRequest;
import com.lib.http.model.Response.LoginResponse;
import com.lib.http.model.SeeMe;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.JobDetailsActivity;
import com.lib.ui.activity.MessageChatActivity;
import com.lib.ui.activity.SeeMeActivity;
import com.lib.ui.adapter.SeeMeListAdapter;
import com.lib.ui.fragment.MailBoxFragment;
import com.lib.utils.DBTools;
import com.melmevio.base.util.PreferencesTools;
import com.melmevio.base.widget.irecyclerview.IRecyclerView;
import com.quavovan.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 (home), 8 (mailbox) and 9 (who viewed me), and the mailbox store rules they rest on. */
public class HomeAndMailBoxTest extends AppTestBase {

    @Test
    public void homeSyncsMailboxShowsUnreadCountAndExitsOnDoubleBack() {
        newUser();
        // Applying to job 1 gives this new user exactly one conversation, which the banner then
        // counts as one unread message.
        apply(1);
        HomeActivity home = launch(HomeActivity.class, null);
        waitUntil(() -> headMenu(home).isShown());

        assertEquals("你有1条未读消息", headMenu(home).getText().toString());
        assertEquals("[找工作, 消息, 1, 我]", tabBar(home)); // the message tab's badge
        assertEquals("王经理", DBTools.getInstance().getListMailBox().get(0).getName());
        assertTrue(DBTools.getInstance().isInitMailBox());
        // After a sync that stored boxes, the last box id recorded in the store's settings is no
        // longer "0".
        assertNotEquals("0", DBTools.getInstance().getCfg("lastBoxId"));

        // The first press only shows the warning toast and keeps the screen.
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late: it only warns again
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // This press follows the one before within the interval, so the activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstSyncRunsUntilTheStoreHoldsBoxes() {
        newUser();
        launch(HomeActivity.class, null);
        // A new user with no applications gets an empty reply, after which lastBoxId reads "0".
        waitUntil(() -> "0".equals(DBTools.getInstance().getCfg("lastBoxId")));
        assertFalse(DBTools.getInstance().isInitMailBox()); // an empty reply stores nothing

        apply(6);
        launch(HomeActivity.class, null);
        waitUntil(() -> DBTools.getInstance().isInitMailBox());
        assertEquals("李店长", DBTools.getInstance().getListMailBox().get(0).getName());

        // Once the store holds boxes, a new HomeActivity does not sync again: the request count is
        // unchanged after a second.
        int syncs = count("POST /msg/getMailBox");
        launch(HomeActivity.class, null);
        settle(1000);
        assertEquals(syncs, count("POST /msg/getMailBox"));
    }

    @Test
    public void mailboxListsStoreRefreshesFromServerAndOpensChat() throws Exception {
        newUser();
        apply(11);
        // The controller is kept so that newIntent can deliver the message-tab intent to this same
        // activity rather than launch another.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        waitUntil(() -> headMenu(home).isShown());
        headMenu(home).performClick(); // the banner brings the home screen back on its message tab
        Intent messageTab = nextScreen(home);
        assertEquals(HomeActivity.class.getName(), messageTab.getComponent().getClassName());
        screen.newIntent(messageTab);
        RecyclerView list = mailList(home);
        waitUntil(() -> row(list, "陈主管 | 杭州迅捷物流有限公司 | 快递员") != null);
        MailBox first = DBTools.getInstance().getListMailBox().get(0);
        // A file URI saved as the avatar is loaded when the row rebinds, which the wait detects as
        // the placeholder going away.
        first.setUImg(avatar());
        DBTools.getInstance().saveMailBox(first);
        waitUntil(() -> !placeholder(row(list, "陈主管 | 杭州迅捷物流有限公司 | 快递员"), R.id.box_user_img));

        apply(16); // a new conversation on the server: leaving and coming back to the tab refreshes
        // Switching to tab 0 and back to tab 1 is what triggers the refresh from the server.
        tabItem(home, 0).performClick();
        tabItem(home, 1).performClick();
        waitUntil(() -> row(list, "赵经理 | 上海安盾物业服务有限公司 | 小区保安") != null);
        waitUntil(() -> "你有2条未读消息".equals(headMenu(home).getText().toString()));
        // the new top row, with no avatar, reuses the row that showed 陈主管's
        assertTrue(placeholder(row(list, "赵经理 | 上海安盾物业服务有限公司 | 小区保安"), R.id.box_user_img));

        list.getAdapter().notifyDataSetChanged(); // until the next layout the rows have no position: a click is dropped
        row(list, "赵经理 | 上海安盾物业服务有限公司 | 小区保安").performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        settle(100);
        row(list, "赵经理 | 上海安盾物业服务有限公司 | 小区保安").performClick();
        Intent chat = nextScreen(home);
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        MailBox opened = (MailBox) chat.getSerializableExtra("mailBox");
        assertEquals("900004", opened.getUid());
        waitUntil(() -> "你有1条未读消息".equals(headMenu(home).getText().toString()));
        assertEquals("[找工作, 消息, 1, 我]", tabBar(home));
        MailBox stored = DBTools.getInstance().getListMailBox().get(1); // read rows sort after unread ones
        assertEquals(opened.getId(), stored.getId());
        assertEquals(1, stored.getIsRead());
        assertEquals(0, stored.getMsgNum());
    }

    @Test
    public void mailboxPagesTheStoreUnreadFirstNewestFirst() {
        newUser();
        ArrayList<MailBox> boxes = new ArrayList<>();
        // box sets msgNum to 1 - isRead, so each unread box counts one message and each read box
        // none.
        for (int i = 1; i <= 25; i++) {
            boxes.add(box(i, i % 2)); // even ids unread
        }
        DBTools.getInstance().saveMailBox(boxes);
        List<Long> order = new ArrayList<>();
        for (MailBox b : DBTools.getInstance().getListMailBox()) order.add(b.getId());
        // Unread first, then newest first. Box i's time is 10:i, so 24 leads the unread block and
        // 25 leads the read block.
        assertEquals("[24, 22, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2, 25, 23, 21, 19, 17, 15, 13, 11, 9, 7, 5, 3, 1]",
                order.toString());

        HomeActivity home = launch(HomeActivity.class, null);
        tabItem(home, 1).performClick();
        RecyclerView list = mailList(home);
        // Twenty of the 25 stored boxes make up the first page, and lastBoxId "0" shows that the
        // refresh brought nothing.
        waitUntil(() -> "0".equals(DBTools.getInstance().getCfg("lastBoxId")) && shown(list) == 20); // refreshed
        // findViewById returns the first match, the top row, which belongs to N24, the newest
        // unread box.
        assertEquals("N24", ((TextView) list.findViewById(R.id.box_user_info)).getText().toString());

        // Scrolling far past the end reaches the load-more footer, which loads the remaining five
        // boxes.
        list.scrollBy(0, 100000);
        waitUntil(() -> shown(list) == 25);
        // opening a row changes the store, and a refresh brings nothing new: still the same 25 rows
        settle(100);
        row(list, "N11").performClick();
        settle(300);
        assertEquals(25, shown(list));
        int syncs = count("POST /msg/getMailBox");
        ((IRecyclerView) list).setRefreshing(true);
        waitUntil(() -> count("POST /msg/getMailBox") > syncs);
        settle(300);
        TextView footer = (TextView) ((IRecyclerView) list).getLoadMoreFooterView();
        list.scrollBy(0, 100000);
        // The footer shows its THE_END text, so no further page is requested.
        waitUntil(() -> "没有更多了".equals(footer.getText().toString()) && footer.getVisibility() == View.VISIBLE);
        assertEquals(25, shown(list));
    }

    @Test
    public void whoViewedMeRowFoldsViewsAndOpensJobDetails() throws Exception {
        String uid = newUser();
        HomeActivity home = launch(HomeActivity.class, null); // registers the push service
        apply(1);
        // After delivery the store holds two boxes: the conversation and the who-viewed-me row.
        deliverPushes(uid);
        waitUntil(() -> DBTools.getInstance().getListMailBox().size() == 2);
        tabItem(home, 1).performClick();
        RecyclerView list = mailList(home);
        waitUntil(() -> row(list, "有招聘经理刚刚看过你") != null);
        row(list, "有招聘经理刚刚看过你").performClick();

        SeeMeActivity seeMe = (SeeMeActivity) follow(nextScreen(home));
        RecyclerView seen = (RecyclerView) seeMe.findViewById(R.id.see_me_list_view);
        waitUntil(() -> row(seen, "看过你申请的「电子厂普工」") != null);
        assertTrue(texts(seen).contains("王经理 | 深圳鑫达电子科技有限公司 | 人事主管"));
        assertTrue(texts(seen).contains("深圳市 宝安区 | 5000-6500元/月 | 包吃住"));
        seen.getAdapter().notifyDataSetChanged();
        row(seen, "看过你申请的「电子厂普工」").performClick(); // no position until the next layout: dropped
        assertNull(shadowOf(seeMe).getNextStartedActivity());
        settle(100);
        row(seen, "看过你申请的「电子厂普工」").performClick();
        Intent details = nextScreen(seeMe);
        assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, ((Job) details.getSerializableExtra("job")).getId());
        assertEquals(0, details.getIntExtra("position", -1));
        MailBox row = DBTools.getInstance().getListMailBox().get(1);
        // 1024 is the id of the who-viewed-me row, as seeMeViewsFoldIntoOneRowCountingUp checks as
        // well.
        assertEquals(1024, row.getId());
        assertEquals(1, row.getIsRead());

        // an entry with no avatar and no job, bound to the row that showed another's
        Field field = SeeMeActivity.class.getDeclaredField("mAdapter");
        field.setAccessible(true);
        SeeMeListAdapter adapter = (SeeMeListAdapter) field.get(seeMe);
        adapter.getItem(0).setuImg(avatar());
        adapter.notifyItemChanged(0);
        waitUntil(() -> !placeholder(row(seen, "看过你申请的「电子厂普工」"), R.id.see_me_user_img));
        // The new entry has a name and a time but no avatar and no job, so the rebound row must
        // reset both.
        adapter.setList(Collections.singletonList(seeMe("2024-05-01 10:00:00")));
        settle(100);
        assertTrue(placeholder(row(seen, "王经理"), R.id.see_me_user_img));
        assertEquals("", ((TextView) row(seen, "王经理").findViewById(R.id.see_me_job_info)).getText().toString());
    }

    @Test
    public void seeMeViewsFoldIntoOneRowCountingUp() {
        // There is no user here: DBTools is used directly, fresh from the base class's reset.
        DBTools db = DBTools.getInstance();
        db.saveSeeMeToMailBox(seeMe("2024-05-01 10:00:00"));
        db.saveSeeMeToMailBox(seeMe("2024-05-01 11:00:00"));
        List<MailBox> rows = db.getListMailBox();
        assertEquals(1, rows.size());
        MailBox row = rows.get(0);
        // Two views fold into one row: id and uid 1024, type 1, a count of 2, unread, and the time
        // of the later view.
        assertEquals("1024 1024 1 2 0 2024-05-01 11:00:00", row.getId() + " " + row.getUid() + " "
                + row.getType() + " " + row.getMsgNum() + " " + row.getIsRead() + " " + row.getTime());
        assertEquals(1, db.getNewMailBoxCountQuery().count());

        row.setIsRead(1); // opened, as the mailbox does
        row.setMsgNum(0);
        db.saveMailBox(row);
        assertEquals(0, db.getNewMailBoxCountQuery().count());
        db.saveSeeMeToMailBox(seeMe("2024-05-02 09:00:00"));
        row = db.getListMailBox().get(0);
        // A view arriving after the row was read starts the count again at 1 and marks the row
        // unread.
        assertEquals("1 0", row.getMsgNum() + " " + row.getIsRead());
    }

    // ---------------------------------------------------------------- helpers

    private String newUser() {
        // Fixed profile values; as with login, completion is detected by the saved token.
        ApiRequest.getInstance(null).register(new RegisterRequest("小明", 1, 22, 1, 1, 1, "", null),
                new MyBaseHttpRequestCallback<LoginResponse>() {
                });
        waitUntil(() -> !PreferencesTools.getInstance().getString("token").isEmpty());
        return PreferencesTools.getInstance().getString("userId");
    }

    /** Hands the user's queued pushes to the push service, as the push SDK would. */
    private void deliverPushes(String uid) {
        // Each payload goes to PushManager on the application, and every service started as a
        // result is then built and run synchronously with handleIntent.
        for (String payload : server.takePushes(uid)) PushManager.deliverPayload(IApplication.getInstance(), payload);
        // The loop drains the shadow's queue of started services until it is empty.
        for (Intent i; (i = shadowOf(IApplication.getInstance()).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(PushIntentService.class, i).create().handleIntent();
        }
    }

    private static TextView headMenu(HomeActivity home) {
        return (TextView) home.findViewById(R.id.tv_head_menu);
    }

    private static View tabItem(HomeActivity home, int index) {
        // Tab bar children in index order: tests use 0 for the jobs tab and 1 for the messages
        // tab.
        return ((android.view.ViewGroup) home.findViewById(R.id.base_tab_bar)).getChildAt(index);
    }

    private static String tabBar(HomeActivity home) {
        return texts(home.findViewById(R.id.base_tab_bar)).toString();
    }

    private static RecyclerView mailList(HomeActivity home) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        // MailBoxFragment is a child of the tab bar fragment, so it is looked up in that
        // fragment's child manager.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MailBoxFragment) return (RecyclerView) f.getView().findViewById(R.id.job_list_view);
        }
        throw new AssertionError("no mailbox page");
    }

    /** The shown row holding this text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row that is scrolled off or recycled is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Rows of the app's adapter (the list's fixed header and footer rows aside). */
    private static int shown(RecyclerView list) {
        // Four is subtracted for the list's fixed rows: an adapter count of 24 means 20 boxes.
        return list.getAdapter().getItemCount() - 4;
    }

    /** A picture file, as an avatar URL. */
    private static String avatar() throws IOException {
        File png = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8x8 bitmap written as a PNG to a temp file gives an image that can be loaded from
            // a file URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png).toString();
    }

    /** Whether the row's image shows the default avatar. */
    private static boolean placeholder(View row, int id) {
        // Compares the resource id the shadow records when a drawable is created from a resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.common_default_avatar_big;
    }

    private static MailBox box(long id, int isRead) {
        MailBox b = new MailBox();
        b.setId(id);
        b.setUid("r" + id);
        b.setName("N" + id);
        b.setMsg("m" + id);
        b.setIsRead(isRead);
        b.setMsgNum(1 - isRead);
        // The minute equals the id, so larger ids are newer; the ids used stay between 1 and 25,
        // inside the valid minute range.
        b.setTime(String.format("2024-01-01 10:%02d:00", id));
        return b;
    }

    /**
     * Only the name and the time are set, so the entry has no avatar and no job.
     */
    private static SeeMe seeMe(String time) {
        SeeMe s = new SeeMe();
        s.setName("王经理");
        s.setTime(time);
        return s;
    }
}
