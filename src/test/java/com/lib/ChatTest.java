/*
 * Drives the chat and incoming-call screens end to end against the backend's recruiter scripts.
 * Each test logs a known account in and applies to a job so that a conversation exists. After each
 * step it launches MessageChatActivity anew, so every state is checked from what a fresh screen
 * loads. toCall builds on toAsk, which builds on open and pickReply, and call turns a queued push
 * into a VoiceChatActivity launch. Assertions read only visible views through rows, replies and
 * shown, and stored reads the messages that DBTools holds for a box.
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.http.model.MailBox;
import com.lib.http.model.Message;
import com.lib.ui.activity.MessageChatActivity;
import com.lib.ui.activity.VoiceChatActivity;
import com.lib.utils.DBTools;
import com.lib.widget.dialog.PayDialog;
import com.lib.widget.recorder.AudioRecorderButton;
import com.quavovan.lib.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (chat) and 11 (incoming voice call) against the backend's recruiter scripts. */
@Config(qualifiers = "h1600dp") // a tall screen: the whole chat, suggestions included, is laid out
public class ChatTest extends AppTestBase {

    /** PayDialog is a process-wide singleton that would stay added to an earlier test's screen. */
    @Before
    public void resetPayDialog() throws Exception {
        // The private static payDialog field is cleared by reflection before each test, alongside
        // the DBTools reset in the base class.
        Field f = PayDialog.class.getDeclaredField("payDialog");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void chatJob() {
        login("10000001", "123456");
        // applyAndSync returns once the mailbox reply holds a box whose uid is 900001.
        MailBox box = applyAndSync(1, "900001");
        MessageChatActivity chat = open(box);
        assertEquals("王经理", ((Toolbar) chat.findViewById(R.id.activity_main_toolbar)).getTitle());
        assertTrue(rows(chat).containsAll(Arrays.asList("电子厂普工", "5000-6500元/月",
                "你好，我是鑫达电子的王经理，看到你申请了「电子厂普工」。你目前是在职还是离职？")));
        // a question waiting for a reply: only the suggestions, no bottom bar (server type 0)
        assertEquals(Arrays.asList("已离职，随时可以到岗", "在职，想换个工作", "还在上学"), replies(chat));
        assertFalse(shown(chat, R.id.bottom_layout));

        // Picking a suggestion sends it, and the waiting text then replaces the suggestions.
        pickReply(chat, 0);
        assertTrue(shown(chat, R.id.tv_wait_text));
        chat = open(box); // the stored history, then what the server added since the last fetch
        assertTrue(rows(chat).containsAll(Arrays.asList("已离职，随时可以到岗", "好的。我们是两班倒，包吃包住，你能接受上夜班吗？")));
        assertEquals(Arrays.asList("可以接受", "只想上白班"), replies(chat));
        pickReply(chat, 1);

        chat = open(box);
        assertTrue(rows(chat).contains("了解了，你的情况我们这边比较合适，有兴趣的话可以进一步沟通。"));
        TextView ask = chat.findViewById(R.id.btn_ask_for_contact);
        assertTrue(ask.isShown());
        assertEquals("索要联系方式", ask.getText().toString());
        // The click appends the request row; the wait below checks for it before the chat is
        // reopened.
        ask.performClick();
        // chat is reassigned later, so the lambda needs this effectively final copy.
        final MessageChatActivity asked = chat;
        waitUntil(() -> rows(asked).contains("你已向对方索要联系方式"));

        chat = open(box);
        assertTrue(rows(chat).contains("可以的，我稍后给你打电话，请留意来电。"));
        assertEquals("已向对方索要联系方式，请留意来电", ((TextView) chat.findViewById(R.id.tv_wait_text)).getText().toString());
        assertTrue(shown(chat, R.id.tv_wait_text));
        assertFalse(shown(chat, R.id.btn_ask_for_contact));
    }

    @Test
    public void afterAnsweredCallTextAndVoiceAreSentAndVoicePlays() throws Exception {
        login("10000001", "123456");
        // toCall ends with the contact request sent; call then looks for the queued call push
        // addressed to 100001 from recruiter 900002.
        MailBox box = toCall(6, "900002");
        answer(call("100001", "900002"));
        final MessageChatActivity chat = open(box);
        EditText field = chat.findViewById(R.id.ed_text);
        field.setText("请问几点上班？");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> rows(chat).contains("请问几点上班？"));
        // Sending clears the input field once the message row is shown.
        assertEquals("", field.getText().toString());

        // hold to talk 1.6 s (2 s rounded): the recorded file reaches the server as a multipart upload
        chat.findViewById(R.id.cb_input_state).performClick();
        AudioRecorderButton recorder = chat.findViewById(R.id.id_recorder_button);
        assertTrue(recorder.isShown());
        assertFalse(shown(chat, R.id.id_input_edit_layout));
        touch(recorder, MotionEvent.ACTION_DOWN);
        assertEquals("松开 结束", recorder.getText().toString());
        byte[] audio = "#!AMR\n voice".getBytes("UTF-8");
        // Known bytes are written to the output path that the app gave its recorder, so the upload
        // can be compared byte for byte after download.
        Files.write(Paths.get(shadowOf(recorderOf(recorder)).getOutputPath()), audio);
        settle(1600);
        touch(recorder, MotionEvent.ACTION_UP);
        // The row shows the duration in whole seconds followed by a double quote.
        waitUntil(() -> rows(chat).contains("2\""));
        assertEquals("按住 说话", recorder.getText().toString());
        // The newest stored message is the voice one: type 2 with an audio time of 2.
        Message voice = stored(box).get(stored(box).size() - 1);
        assertEquals(2, voice.getType());
        assertEquals(2, voice.getAudioTime());
        // The audio URL is served by the backend, so a plain OkHttp GET must return exactly the
        // bytes written during the hold.
        Request get = new Request.Builder().url(voice.getAudioUrl()).build();
        assertArrayEquals(audio, new OkHttpClient().newCall(get).execute().body().bytes());

        // playing the row starts the player on the uploaded file and animates the row until it ends
        final List<MediaPlayer> players = new ArrayList<>();
        // The create listener records every MediaPlayer that the app builds, so the count shows
        // whether a click started playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the uploaded URL with a 1000 ms duration and no preparation delay, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Two getParent steps climb from the duration label to the row view itself.
        View row = (View) chat.findViewById(R.id.tv_voice_time).getParent().getParent();
        ((RecyclerView) chat.findViewById(R.id.message_list_view)).getAdapter().notifyDataSetChanged();
        row.performClick(); // no position until the next layout: dropped
        settle(50);
        assertEquals(0, players.size());
        row.performClick();
        settle(50);
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        View anim = row.findViewById(R.id.id_voice_anim);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
        // 1100 ms passes the 1000 ms duration, so playback completes and the row's background
        // stops being an AnimationDrawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(anim.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void lockedUserAskingForContactGetsPayDialog() {
        login("10000002", "123456");
        MailBox box = applyAndSync(11, "900003");
        MessageChatActivity chat = toAsk(box);
        // Counted before the click, so requests from earlier steps do not matter; exactly one more
        // "-> 2" line is expected.
        int asked = count("POST /msg/askForContact -> 2");
        chat.findViewById(R.id.btn_ask_for_contact).performClick();
        waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("PayDialog") != null);
        // Lets the dialog fragment be added and its dialog shown before it is checked.
        settle(200);
        assertTrue(PayDialog.getInstance().getDialog().isShowing());
        assertEquals(asked + 1, count("POST /msg/askForContact -> 2"));
        // After the refused request, no stored message has type 3.
        for (Message m : stored(box)) assertFalse(m.getType() == 3);
    }

    @Test
    public void incomingCallAnswered() {
        login("10000001", "123456");
        MailBox box = toCall(16, "900004");
        VoiceChatActivity call = call("100001", "900004");
        assertTrue(texts(call.getWindow().getDecorView()).containsAll(Arrays.asList("赵经理", "邀请你语音通话", "拒绝", "接听")));
        // The accept count is taken before the answer, so only this click's request is measured.
        int accepted = count("POST /msg/accept -> 1");
        answer(call);
        assertEquals(accepted + 1, count("POST /msg/accept -> 1"));
        MessageChatActivity chat = open(box);
        assertTrue(rows(chat).contains("已接通赵经理的来电，对方电话：13912340004"));
        // a call answered: the chat offers the text input (server type 1) with the voice switch
        assertTrue(shown(chat, R.id.id_input_edit_layout));
        assertTrue(shown(chat, R.id.cb_input_state));
    }

    @Test
    public void refusedCallHangsUpAndAnEndedCallCloses() {
        login("10000001", "123456");
        MailBox box = toCall(11, "900003");
        final VoiceChatActivity call = call("100001", "900003");
        call.findViewById(R.id.id_video_refuse).performClick();
        waitUntil(call::isFinishing);
        // An absolute count, not a difference: it holds only while no other test in the class
        // posts a hangup to this per-class server.
        assertEquals(1, count("POST /msg/hangup -> 1"));
        MessageChatActivity chat = open(box);
        assertTrue(rows(chat).contains("你已挂断陈主管的来电"));
        assertTrue(shown(chat, R.id.btn_ask_for_contact));

        // answering a call that is no longer ringing: the server's message, and the screen closes
        final VoiceChatActivity late = launch(VoiceChatActivity.class, new Intent().putExtra("userId", "900003"));
        late.findViewById(R.id.id_video_answer).performClick();
        waitUntil(late::isFinishing);
        assertEquals("通话已结束", toast());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the chat as the mailbox list does and waits for the server's answer. */
    private MessageChatActivity open(MailBox box) {
        final MessageChatActivity chat = launch(MessageChatActivity.class, new Intent().putExtra("mailBox", box));
        // The header title is filled from the server's answer, so a non-empty title marks the load
        // as done; settle then lets the list bind its rows.
        waitUntil(() -> ((TextView) chat.findViewById(R.id.tv_header_title)).length() > 0);
        settle(100);
        return chat;
    }

    /** Answers the recruiter's two questions with their first suggestion: the chat then offers the contact button. */
    private MessageChatActivity toAsk(MailBox box) {
        // Each pickReply runs on a freshly opened chat, matching the reopening after every answer
        // in chatJob.
        pickReply(open(box), 0);
        pickReply(open(box), 0);
        return open(box);
    }

    /** ... and asks for the contact: the recruiter's call is due. */
    private MailBox toCall(long jobId, String recruiter) {
        MailBox box = applyAndSync(jobId, recruiter);
        final MessageChatActivity chat = toAsk(box);
        chat.findViewById(R.id.btn_ask_for_contact).performClick();
        waitUntil(() -> rows(chat).contains("你已向对方索要联系方式"));
        return box;
    }

    /** The call screen as the push service opens it for the recruiter's queued call push. */
    private VoiceChatActivity call(String me, String recruiter) {
        // Pushes are scanned in order; only a type 3 payload from the given recruiter launches the
        // call screen, with its image, id and name passed as extras.
        for (String payload : server.takePushes(me)) {
            JSONObject p = JSON.parseObject(payload);
            if (p.getIntValue("type") == 3 && recruiter.equals(p.getString("userId"))) {
                return launch(VoiceChatActivity.class, new Intent().putExtra("userImg", p.getString("userImg"))
                        .putExtra("userId", p.getString("userId")).putExtra("userName", p.getString("userName")));
            }
        }
        throw new AssertionError("no call push from " + recruiter);
    }

    private void answer(final VoiceChatActivity call) {
        call.findViewById(R.id.id_video_answer).performClick();
        // Returns only once the call screen has finished itself after the click.
        waitUntil(call::isFinishing);
    }

    private void pickReply(final MessageChatActivity chat, int index) {
        ListView list = chat.findViewById(R.id.list_reply_msg_view);
        // The reply text is read before the click, so that the wait can look for it among the
        // rows.
        final String reply = (String) list.getAdapter().getItem(index);
        // A null view with position and id both set to index runs the list's item click listener
        // for that row.
        list.performItemClick(null, index, index);
        waitUntil(() -> rows(chat).contains(reply));
    }

    private static List<String> replies(Activity chat) {
        ListView list = chat.findViewById(R.id.list_reply_msg_view);
        List<String> out = new ArrayList<>();
        // isShown sits in the loop condition, so a hidden list reports no replies.
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) out.add((String) list.getAdapter().getItem(i));
        return out;
    }

    private static List<Message> stored(MailBox box) {
        // Messages are looked up by the box id turned into a string.
        return DBTools.getInstance().getMessageQuery(String.valueOf(box.getId())).find();
    }

    private static List<String> rows(Activity chat) {
        return texts(chat.findViewById(R.id.message_list_view));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (10,10) inside the view; each call
        // builds a new event, so DOWN and UP carry different times.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static MediaRecorder recorderOf(AudioRecorderButton button) throws Exception {
        // The private recorder is read by reflection to reach its shadow and the output path the
        // app chose.
        Field f = AudioRecorderButton.class.getDeclaredField("mRecorder");
        f.setAccessible(true);
        return (MediaRecorder) f.get(button);
    }
}
