/*
 * Exercises the paid unlock. A locked account's chat message is refused, which opens the pay
 * dialog, and the chosen plan is carried to PayActivity as payTypeIndex. The WeChat and Alipay
 * buttons are then shown to leave orders unpaid. The pay screen's notice list is driven by
 * advancing the main Looper's clock, and the saved "payLastTime" config decides what a later visit
 * asks for. Order and result lines are read back from the server log through line() and count().
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lib.http.model.MailBox;
import com.lib.http.model.Message;
import com.lib.ui.activity.MessageChatActivity;
import com.lib.ui.activity.PayActivity;
import com.lib.ui.adapter.PayNoticeRecyclerAdapter;
import com.lib.utils.DBTools;
import com.lib.widget.dialog.PayDialog;
import com.quavovan.lib.R;
import com.quavovan.zp.wxapi.WXPayEntryActivity;
import com.tencent.WXPay;

import io.objectbox.query.Query;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the pay dialog, the pay screen with its notice ticker, and the pay stand-ins' unpaid results. */
@Config(qualifiers = "h1600dp") // a tall screen: every notice row stays in view
public class PayTest extends AppTestBase {

    /** PayDialog is a process-wide singleton, and so is the WeChat stand-in's test switch. */
    @Before
    public void reset() throws Exception {
        // The static field is cleared by reflection; set takes a null target because the field
        // belongs to the class.
        Field f = PayDialog.class.getDeclaredField("payDialog");
        f.setAccessible(true);
        f.set(null, null);
        // Every test starts with WeChat reported as not installed unless it switches this on
        // itself.
        WXPay.setInstalledForTest(false);
    }

    @Test
    public void payJob() {
        MessageChatActivity chat = chatAskedToPay(1, "900001");
        // Picking the third plan checks it and moves the badge to it; the other two are cleared.
        pick(2);
        assertEquals(Arrays.asList(false, false, true), checked());
        assertEquals(Arrays.asList(false, false, true), badges());
        // Buying finishes the chat and starts the pay screen with the picked index, here 2.
        PayDialog.getInstance().getView().findViewById(R.id.btn_buy).performClick();
        Intent next = nextScreen(chat);
        assertEquals(2, next.getIntExtra("payTypeIndex", -1));
        assertTrue(chat.isFinishing());
        PayActivity pay = (PayActivity) follow(next);
        // Index 2 shows the 90-day plan at 68.
        assertEquals("90天", text(pay, R.id.tv_day_num));
        assertEquals("68", text(pay, R.id.tv_price));

        // With WeChat reported as installed, the click opens its result screen instead of showing
        // the install toast.
        WXPay.setInstalledForTest(true);
        pay.findViewById(R.id.wx_pay_layout).performClick();
        Intent wechat = nextScreen(pay);
        assertTrue(line("订单 ").endsWith(": 用户 100002 解锁服务90天 ¥68"));
        // Splitting on a space or a colon, a line like "订单 X: 用户 ..." gives X at index 1.
        String order = line("订单 ").split(" |:")[1];
        final WXPayEntryActivity result = (WXPayEntryActivity) follow(wechat);
        // The result screen finishes by itself, reports the unpaid result with a toast and logs
        // the result code for that order.
        waitUntil(result::isFinishing);
        assertEquals("支付未完成，服务未开通", toast());
        assertEquals("订单 " + order + " 支付结果 -5", line("订单 " + order + " 支付结果"));
    }

    @Test
    public void payDialogDefaultsToTheSecondPlanAndClosesWithoutPaying() {
        // Job 6 asks the same way; this time the dialog opens with the second plan checked.
        MessageChatActivity chat = chatAskedToPay(6, "900002");
        assertEquals(Arrays.asList(false, true, false), checked());
        assertEquals(Arrays.asList(false, true, false), badges());
        assertTrue(texts(PayDialog.getInstance().getView()).containsAll(Arrays.asList("无限畅聊", "7天\n¥10", "立即开通")));

        // Closing removes the dialog without starting any screen or finishing the chat.
        PayDialog.getInstance().getView().findViewById(R.id.btn_close).performClick();
        settle(200);
        assertFalse(PayDialog.getInstance().isAdded());
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertFalse(chat.isFinishing());

        // asked again: the dialog comes back with the second plan, which buying passes on
        send(chat, "还在招人吗？");
        assertEquals(Arrays.asList(false, true, false), checked());
        PayDialog.getInstance().getView().findViewById(R.id.btn_buy).performClick();
        Intent next = nextScreen(chat);
        // Index 1 shows the 30-day plan at 30.
        assertEquals(1, next.getIntExtra("payTypeIndex", -1));
        Activity pay = follow(next);
        assertEquals("30天", text(pay, R.id.tv_day_num));
        assertEquals("30", text(pay, R.id.tv_price));
    }

    @Test
    public void noticeTickerShowsNewNoticesOnePerSecond() {
        login("10000002", "123456");
        final Activity pay = launch(PayActivity.class, new Intent());
        // With no payTypeIndex extra the screen shows the 7天 plan, the same plan index 0 shows in
        // the last test.
        assertEquals("7天", text(pay, R.id.tv_day_num));
        final RecyclerView list = (RecyclerView) pay.findViewById(R.id.pay_notice_list);
        // The first poll's answer is shown one notice at a time; only the first appears at once.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        String lastTime = DBTools.getInstance().getCfg("payLastTime");
        long now = System.currentTimeMillis() / 1000;
        // payLastTime is stored in seconds and must fall within five seconds of now.
        assertTrue(Math.abs(Long.parseLong(lastTime) - now) < 5);
        assertEquals(Arrays.asList("186****3321 开通了30天服务"), notices(pay));
        // One more second of main-thread time adds exactly one notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, list.getAdapter().getItemCount());
        // Three more seconds add three more, giving five in the order the server sent them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("186****3321 开通了30天服务", "135****0876 开通了7天服务", "159****4410 开通了90天服务",
                "137****9052 开通了30天服务", "182****7763 开通了7天服务"), notices(pay));
        ((PayNoticeRecyclerAdapter) list.getAdapter()).remoceMessage(0);
        settle(500);
        assertEquals(Arrays.asList("135****0876 开通了7天服务", "159****4410 开通了90天服务",
                "137****9052 开通了30天服务", "182****7763 开通了7天服务"), notices(pay));

        // a second visit asks only for what came after the saved time: nothing new yet
        int polls = count("POST /sys/getPayNotice");
        final Activity again = launch(PayActivity.class, new Intent());
        waitUntil(() -> count("POST /sys/getPayNotice") == polls + 1);
        settle(1500);
        // The second visit asks only for notices after the saved time, so its list stays empty.
        assertEquals(0, notices(again).size());
        // both screens poll again 30 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitUntil(() -> count("POST /sys/getPayNotice") == polls + 3);
    }

    @Test
    public void wechatMissingAndAlipayLeaveTheOrderUnpaid() {
        login("10000002", "123456");
        // Plan index 0 is the 7-day plan at 10.
        Activity pay = launch(PayActivity.class, new Intent().putExtra("payTypeIndex", 0));
        int orders = count("订单 "), results = count("POST /sys/payResult");
        // Even without WeChat an order is created and logged before the install toast.
        pay.findViewById(R.id.wx_pay_layout).performClick();
        waitUntil(() -> "对不起，请您安装微信".equals(toast()));
        assertEquals(orders + 1, count("订单 "));
        assertTrue(line("订单 ").endsWith("解锁服务7天 ¥10"));
        // Alipay also ends with a toast; neither button starts a screen or posts a payment result.
        pay.findViewById(R.id.ali_pay_layout).performClick();
        waitUntil(() -> "支付未完成：当前环境不支持支付宝支付".equals(toast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(results, count("POST /sys/payResult"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The locked account's chat with a recruiter; sending a text there is refused by the server
     * (state 2), which opens the pay dialog, and the text is not kept. (The text bar shows only after
     * an answered call, which needs the unlock: the send button is pressed as a lapsed unlock leaves it.)
     */
    private MessageChatActivity chatAskedToPay(long jobId, String recruiter) {
        // The account is logged in before the application is made and synced, so the mailbox
        // belongs to it.
        login("10000002", "123456");
        final MailBox box = applyAndSync(jobId, recruiter);
        final MessageChatActivity chat = launch(MessageChatActivity.class, new Intent().putExtra("mailBox", box));
        // A filled header title shows the chat has loaded its mailbox before anything is sent.
        waitUntil(() -> ((TextView) chat.findViewById(R.id.tv_header_title)).length() > 0);
        Query<Message> stored = DBTools.getInstance().getMessageQuery(String.valueOf(box.getId()));
        long before = stored.count();
        send(chat, "你好，我想应聘");
        // An unchanged stored count proves the refused text was not kept.
        assertEquals(before, stored.count());
        return chat;
    }

    private void send(MessageChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ed_text)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // The dialog must be added and have a view before its buttons can be found; the settle
        // then lets its window show.
        waitUntil(() -> PayDialog.getInstance().isAdded() && PayDialog.getInstance().getView() != null);
        settle(100);
        assertTrue(PayDialog.getInstance().getDialog().isShowing());
    }

    private static void pick(int plan) {
        item(plan).performClick();
    }

    private static RadioButton item(int i) {
        // Maps plan index 0 to 2 onto the three radio ids; any other index throws.
        return PayDialog.getInstance().getView().findViewById(new int[]{R.id.pay_item_0, R.id.pay_item_1, R.id.pay_item_2}[i]);
    }

    private static List<Boolean> checked() {
        return Arrays.asList(item(0).isChecked(), item(1).isChecked(), item(2).isChecked());
    }

    private static List<Boolean> badges() {
        int[] ids = {R.id.pay_item_superscript_0, R.id.pay_item_superscript_1, R.id.pay_item_superscript_2};
        Boolean[] out = new Boolean[3];
        // isShown is true only when the badge and all its ancestors are visible.
        for (int i = 0; i < 3; i++) out[i] = PayDialog.getInstance().getView().findViewById(ids[i]).isShown();
        return Arrays.asList(out);
    }

    private static List<String> notices(Activity pay) {
        // Texts come from the notice list's laid-out rows, which the tall screen keeps in view.
        return texts(pay.findViewById(R.id.pay_notice_list));
    }

    /** The server's latest log line that starts so. */
    private static String line(String prefix) {
        String found = null;
        // Keeps overwriting found, so the last matching line wins; null when none matches.
        for (String l : server.log()) if (l.startsWith(prefix)) found = l;
        return found;
    }
}
