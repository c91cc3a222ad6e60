/*
 * Drives the home screen's job list and the job details screen under Robolectric. Each test logs
 * in a seeded account, launches HomeActivity and waits for a first page of ten rows before it
 * acts. The helpers assume that job row n sits at adapter position n + 2 and that the adapter
 * counts four entries that are not job rows. Request counts come from scanning the server log for
 * "POST /job/getJob" lines, which shows whether paging, refresh or a filter pick reached the
 * backend. openList fills the home and list fields, and every other helper reads them, so it must
 * run first.
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.http.model.Job;
import com.lib.http.model.MailBox;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.JobDetailsActivity;
import com.lib.utils.DBTools;
import com.lib.widget.view.ExpandTabView;
import com.melmevio.base.widget.irecyclerview.footer.LoadMoreFooterView;
import com.quavovan.lib.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 (job list) and 7 (job details). */
public class JobTest extends AppTestBase {

    /**
     * Set by openList; it stays null until then, so tab(), popup() and panel() only work after
     * openList.
     */
    private HomeActivity home;
    /**
     * The job list of home; footer() casts it to IRecyclerView, so the layout must supply that
     * widget.
     */
    private RecyclerView list;

    @Test
    public void jobListLoadsPagesFiltersAndApplies() {
        openList("10000001");
        // Scrolling to the bottom triggers load more, and the second page brings the count from 10
        // to 20.
        scrollDown();
        waitUntil(() -> rows() == 20);
        // Province row 2, then its city tag; the area tab then shows the city instead of its
        // default title.
        pick(2, "广州市");
        assertEquals("广州市", tab(0).getText().toString());
        showsRows("餐厅服务员", "粤菜厨师");
        Button apply = applyButton(0);
        assertEquals("申请", apply.getText().toString());
        // Applying flips the row's button to 已申请 and disables it; the log line proves the server
        // accepted it.
        apply.performClick();
        waitUntil(() -> "已申请".equals(applyButton(0).getText().toString()));
        assertFalse(applyButton(0).isEnabled());
        assertTrue(server.log().contains("POST /job/jobApplication -> 1 申请成功"));
    }

    @Test
    public void pagingAsksNextPagesStopsAtTheEndAndRefreshStartsOver() {
        openList("10000001");
        scrollDown();
        waitUntil(() -> rows() == 20);
        // Baseline for counting page requests, since the initial load and the first load more have
        // already run.
        int asked = getJobCalls();
        // A further load more asks for the empty third page, which switches the footer to THE_END.
        scrollDown();
        waitUntil(() -> footer().getStatus() == LoadMoreFooterView.Status.THE_END);
        // page 2 ends with the oldest job (page 1 again would end otherwise); page 3 is empty
        assertEquals("安保队长", lastTitle());
        assertEquals(asked + 1, getJobCalls());
        assertEquals("没有更多了", footer().getText().toString());
        assertEquals(20, rows());
        // Scrolling up and back down after THE_END must not ask again, so the count stays at asked
        // + 1.
        list.scrollBy(0, -300);
        scrollDown();
        settle(300);
        assertEquals(asked + 1, getJobCalls());
        // pull down at the top and release: page 1 again, then page 2 on the next load more
        list.scrollToPosition(0);
        settle(200);
        // Releasing the pull reloads page 1 only: ten rows, one more request, and a hidden footer.
        pull();
        waitUntil(() -> rows() == 10);
        assertEquals(asked + 2, getJobCalls());
        assertEquals(View.GONE, footer().getVisibility());
        scrollDown();
        waitUntil(() -> rows() == 20);
        // Paging starts over after the refresh, so the second page again ends with the same oldest
        // job.
        scrollDown();
        settle(200);
        assertEquals("安保队长", lastTitle());
    }

    @Test
    public void filterPicksSendIdsAndBackClosesThePanel() {
        openList("10000002");
        // Baseline taken after the first page has loaded, so any request from a pick shows as a
        // difference.
        int asked = getJobCalls();
        // a bare province pick asks nothing; back closes the panel instead of leaving
        tab(0).performClick();
        settle(200);
        clickRow((RecyclerView) panel().findViewById(R.id.left_item), 3);
        settle(300);
        assertEquals(asked, getJobCalls());
        assertTrue(popup().isShowing());
        // With the filter popup showing, back only dismisses it; the activity keeps running and
        // the tab keeps its default 区域.
        home.onBackPressed();
        assertFalse(popup().isShowing());
        assertFalse(home.isFinishing());
        assertEquals("区域", tab(0).getText().toString());
        // province + city ids
        pick(2, "广州市");
        showsRows("餐厅服务员", "粤菜厨师");
        // 待遇 sends the salary list's id (8000-12000元 is id 5 at row 4)
        pickRow(2, 4);
        assertEquals("8000-12000元", tab(2).getText().toString());
        showsRows("粤菜厨师");
        // 工种 sends the work id: 普工 (id 1 at row 0) has none here, 厨师 (id 6 at row 5) has one
        pickRow(1, 0);
        assertEquals("普工", tab(1).getText().toString());
        showsRows();
        pickRow(1, 5);
        assertEquals("厨师", tab(1).getText().toString());
        showsRows("粤菜厨师");
        // no panel open: back goes on to the exit prompt
        home.onBackPressed();
        assertEquals("再按一次退出程序", toast());
    }

    @Test
    public void secondApplyOfTheSameJobIsRefused() {
        openList("10000002");
        Button apply = applyButton(0);
        // Two clicks before any answer: the server refuses the second with a toast, and the button
        // still ends applied and disabled.
        apply.performClick();
        apply.performClick();
        waitUntil(() -> "您已申请过该职位".equals(toast()));
        waitUntil(() -> "已申请".equals(applyButton(0).getText().toString()));
        assertFalse(applyButton(0).isEnabled());
    }

    @Test
    public void jobDetailsShowTogglesCompanyInfoAndApplyMarksTheListRow() {
        openList("10000001");
        pick(3, "宁波市");
        showsRows("快递分拣员");
        // The view is taken before the data change, so it belongs to a holder that has lost its
        // adapter position.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        list.getAdapter().notifyDataSetChanged(); // no position until the next layout: a click is dropped
        row.performClick();
        // The dropped click starts nothing; only a fresh holder at position 2, after a layout
        // pass, opens details.
        assertNull(shadowOf(home).getNextStartedActivity());
        settle(100);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = nextScreen(home);
        assertEquals(JobDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // follow starts the recorded intent, so the details screen receives the job the list put
        // in it.
        Activity details = follow(intent);
        waitUntil(() -> "快递分拣员".equals(text(details, R.id.job_title)));
        assertEquals("73次", text(details, R.id.job_show_num));
        assertEquals("经验不限/学历不限/18-50岁", text(details, R.id.job_require));
        View info = details.findViewById(R.id.job_company_info_layout);
        TextView more = details.findViewById(R.id.btn_more_company_info);
        // Company info starts hidden; each tap of the button toggles its visibility, its text and
        // the arrow drawable.
        assertEquals(View.GONE, info.getVisibility());
        more.performClick();
        assertEquals("收起", more.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertFalse(text(details, R.id.job_company_scale).isEmpty());
        // Index 2 of getCompoundDrawables is the right-hand drawable; the shadow reports which
        // resource created it.
        assertEquals(R.drawable.common_dda_dark_upward, shadowOf(more.getCompoundDrawables()[2]).getCreatedFromResId());
        more.performClick();
        assertEquals("查看更多", more.getText().toString());
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(R.drawable.common_dda_dark_downward, shadowOf(more.getCompoundDrawables()[2]).getCreatedFromResId());
        Button apply = details.findViewById(R.id.btn_job_application);
        assertEquals("申请", apply.getText().toString());
        apply.performClick();
        waitUntil(() -> "已申请".equals(apply.getText().toString()));
        assertFalse(apply.isEnabled());
        // back on the list, the row of that job shows applied
        details.finish();
        waitUntil(() -> "已申请".equals(applyButton(0).getText().toString()));
        assertFalse(applyButton(0).isEnabled());
    }

    /** Each details screen keeps its own unread-count banner, a second one of a kind too. */
    @Test
    public void everyDetailsScreenShowsTheUnreadCount() {
        // Two separate instances of the same screen are opened for one job before any mailbox
        // exists.
        login("10000001", "123456");
        Job job = new Job();
        job.setId(1);
        Activity first = launch(JobDetailsActivity.class, new Intent().putExtra("job", job));
        Activity second = launch(JobDetailsActivity.class, new Intent().putExtra("job", job));
        MailBox box = new MailBox();
        box.setUid("900001");
        // Saving a mailbox in the local database must reach both screens; the test waits on the
        // second, then checks the first still updated.
        DBTools.getInstance().saveMailBox(box);
        waitUntil(() -> "你有1条未读消息".equals(text(second, R.id.tv_head_menu)));
        assertEquals("你有1条未读消息", text(first, R.id.tv_head_menu));
    }

    // ---------------------------------------------------------------- helpers

    private void openList(String account) {
        // Every seeded account shares the password 123456.
        login(account, "123456");
        home = launch(HomeActivity.class, new Intent());
        list = home.findViewById(R.id.job_list_view);
        // Ten rows mark the first page as loaded; tests count later pages from this.
        waitUntil(() -> rows() == 10);
    }

    private int rows() {
        // Subtracts the four adapter entries that are not job rows, e.g. 14 items mean 10 jobs.
        return list.getAdapter().getItemCount() - 4;
    }

    /** Titles of the rows laid out on screen, top to bottom. */
    private List<String> titles() {
        // Reads only the children laid out now; children without a job_title view, such as the
        // footer, are skipped, and rows off screen are absent.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.job_title);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private String lastTitle() {
        List<String> t = titles();
        // An empty list gives "", so an assertion fails on the value instead of throwing.
        return t.isEmpty() ? "" : t.get(t.size() - 1);
    }

    private Button applyButton(int row) {
        // The short settle lets layout bind holders; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out, and the call would then throw.
        settle(50);
        return list.findViewHolderForAdapterPosition(row + 2).itemView.findViewById(R.id.job_application);
    }

    private LoadMoreFooterView footer() {
        // Casts to the list widget type to reach its load-more footer and read its status and
        // text.
        return (LoadMoreFooterView) ((com.melmevio.base.widget.irecyclerview.IRecyclerView) list).getLoadMoreFooterView();
    }

    private void scrollDown() {
        settle(100);
        // A distance far beyond any page's height lands at the bottom, whatever the row heights.
        list.scrollBy(0, 100000);
    }

    private void pull() {
        // A drag from y 100 to y 400: one down, fifteen moves in 20-pixel steps (120 to 400), one
        // up, all timed from t.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private int getJobCalls() {
        int n = 0;
        for (String line : server.log()) {
            // Counts every job-list request in the log, whatever its page or filters.
            if (line.startsWith("POST /job/getJob")) n++;
        }
        return n;
    }

    private TextView tab(int i) {
        ExpandTabView tabs = home.findViewById(R.id.expandtab_view);
        // The tab strip's children are the tabs by index: 0 area, 1 work type, 2 salary.
        return (TextView) tabs.getChildAt(i);
    }

    private PopupWindow popup() {
        // The shadow application records popups, so this is the filter panel opened by the last
        // tab click.
        return shadowOf(home.getApplication()).getLatestPopupWindow();
    }

    private View panel() {
        // The panel is the first child of the popup's content view; its lists are found by id
        // inside it.
        return ((ViewGroup) popup().getContentView()).getChildAt(0);
    }

    private void clickRow(RecyclerView rv, int pos) {
        // Scrolling first makes sure a holder exists for pos before it is clicked.
        rv.scrollToPosition(pos);
        settle(200);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Picks a province row, then the named city tag in the area panel. */
    private void pick(int province, String city) {
        // Opening the area tab, then the province row, fills the tag group with that province's
        // cities.
        tab(0).performClick();
        settle(200);
        clickRow((RecyclerView) panel().findViewById(R.id.left_item), province);
        settle(200);
        ViewGroup tags = panel().findViewById(R.id.right_item_tag);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Every tag whose text matches is clicked; if none matches, nothing happens.
            if (city.equals(((TextView) tags.getChildAt(i)).getText().toString())) tags.getChildAt(i).performClick();
        }
    }

    private void pickRow(int tab, int row) {
        tab(tab).performClick();
        settle(200);
        // The work-type and salary tabs share a single list id in their panels.
        clickRow((RecyclerView) panel().findViewById(R.id.list_view), row);
    }

    private void showsRows(final String... expected) {
        // Waits until the visible titles equal the expected ones and the row count matches, so no
        // row is off screen; with no arguments it waits for an empty list.
        waitUntil(() -> Arrays.asList(expected).equals(titles()) && rows() == expected.length);
    }

}
