/*
 * Shows one mailbox's conversation as a chat screen. Messages come from a local database query
 * whose observer replaces the adapter's list. The network callbacks never touch the adapter: they
 * save returned messages into that database, and the list updates through the query. afterCreate
 * reads the mailbox extra and builds the toolbar, views, adapter and query subscription, then asks
 * the server for messages newer than the last saved id; the server's response also picks which
 * bottom panel is shown. An adapter data observer offers quick-reply choices under the last
 * message, and voice playback through MediaManager follows the activity's pause, resume and
 * destroy.
 */
package com.lib.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.lib.IApplication;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Job;
import com.lib.http.model.MailBox;
import com.lib.http.model.Message;
import com.lib.http.model.Request.AskForContactRequest;
import com.lib.http.model.Request.GetMessageRequest;
import com.lib.http.model.Request.ReplyMsgRequest;
import com.lib.http.model.Request.SendMessageRequest;
import com.lib.http.model.Request.SendVoiceRequest;
import com.lib.http.model.Response.AskForContactResponse;
import com.lib.http.model.Response.GetMessageResponse;
import com.lib.http.model.Response.ReplyMsgResponse;
import com.lib.http.model.Response.SendMessageResponse;
import com.lib.http.model.Response.SendVoiceResponse;
import com.lib.ui.adapter.MessageChatAdapter;
import com.lib.ui.adapter.MessageChatQaAdapter;
import com.lib.utils.DBTools;
import com.lib.utils.Tools;
import com.lib.widget.dialog.LoadingDialog;
import com.lib.widget.dialog.PayDialog;
import com.lib.widget.recorder.AudioRecorderButton;
import com.lib.widget.recorder.MediaManager;
import com.lib.widget.view.MyListView;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;
import com.melmevio.base.widget.irecyclerview.IRecyclerView;
import com.lib.constants.OnItemClickListener;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscriptionList;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageChatActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.message_chat_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The mailbox extra may be missing. Then mUid and mUserImg stay null, the title keeps its
        // default text, and mailBoxId stays 0, so both the database query and the server request
        // use 0 as the mailbox key.
        MailBox mailBox = (MailBox)getIntent().getSerializableExtra("mailBox");
        String title = "消息";
        if(mailBox != null) {
            this.mUid = mailBox.getUid();
            this.mUserImg = mailBox.getUImg();
            this.mailBoxId = mailBox.getId();
            title = mailBox.getName();
        }

        // Order matters here. initView finds iRecyclerView, which setListViewAdapter attaches the
        // adapter to, and setListViewAdapter reads mUserImg set above. initData runs last so the
        // query observer already exists when the server callback saves messages.
        initActionBar(title);
        initView();
        setListViewAdapter();
        initData();
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    /**
     * The navigation arrow finishes the activity directly, so tapping it behaves like leaving the
     * screen with back.
     */
    public void initActionBar(String title) {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private IRecyclerView iRecyclerView;
    private TextView waitTextView;
    private Button btnAskForContact;
    private RelativeLayout bottomLayout;

    /**
     * mUid is passed into every ask, text and voice request. mUserImg is handed to the adapter
     * when it is created.
     */
    private String mUid;
    private String mUserImg;

    /**
     * Holds the voice icon view that is currently animating, so a tap on another voice item can
     * reset it to its idle frame first.
     */
    private View mAnimView;
    private View mHeaderView;
    private View mQaFooterView;
    private LinearLayout mInputEditLayout;
    private CheckBox mBtnInputState;
    private AudioRecorderButton mAudioRecorderButton;
    private MessageChatAdapter mAdapter;

    /**
     * mailBoxId keys both the message query and the saved config entry that holds the last message
     * id.
     */
    private long mailBoxId;
    /**
     * Sent to the server as the point to fetch from. It is 0 when nothing is saved or the saved
     * value fails to parse.
     */
    private long lastMsgId = 0;

    /**
     * Collects the query subscription made in setListViewAdapter so onDestroy can cancel it in one
     * call.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Runs on each whole-list change the adapter reports. It checks the last message for quick
     * replies and then scrolls to the end; with zero items it does nothing.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if(mAdapter != null) {
                int count = mAdapter.getItemCount();
                if(count > 0) {
                    Message lastMessage = mAdapter.getItem(count-1);
                    if(lastMessage != null) {
                        showQaList(lastMessage);
                        if(iRecyclerView != null) {
                            iRecyclerView.scrollToPosition(getRecyclerViewLastPosition());
                        }
                    }
                }
            }
        }
    };

    private void initView() {
        iRecyclerView = findViewById(R.id.message_list_view);
        // The layout manager is built with the application instance rather than this activity as
        // its context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(IApplication.getInstance());
        iRecyclerView.setLayoutManager(linearLayoutManager);

        // The footer hosts the quick-reply list that showQaList fills, and the header shows the
        // job summary filled by setRecyclerViewHeaderView. Both are extra rows around the
        // messages, which is why scroll targets are offset.
        mQaFooterView = LayoutInflater.from(mContext).inflate(R.layout.message_chat_qa_footer_view_layout, null, false);
        iRecyclerView.addFooterView(mQaFooterView);

        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.message_chat_header_view_layout, null, false);
        iRecyclerView.addHeaderView(mHeaderView);

        // bottomLayout wraps the wait text, the ask button and the input controls; the show*
        // methods switch which of these is visible.
        bottomLayout = findViewById(R.id.bottom_layout);

        waitTextView = findViewById(R.id.tv_wait_text);

        btnAskForContact = findViewById(R.id.btn_ask_for_contact);
        btnAskForContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On state 1 the returned message is saved and reaches the list through the query.
                // On state 2 the pay dialog opens, and any other state changes nothing. The
                // loading dialog covers the request from onStart to onFinish.
                AskForContactRequest request = new AskForContactRequest(mUid);
                ApiRequest.getInstance(MessageChatActivity.this).askForContact(request, new MyBaseHttpRequestCallback<AskForContactResponse>() {
                    @Override
                    public void onLogicSuccess(AskForContactResponse responseInfo) {
                        super.onLogicSuccess(responseInfo);
                        if(responseInfo.getState() == 1) {
                            Message message = responseInfo.getMessage();
                            if(message != null) {
                                DBTools.getInstance().saveMessage(message);
                            }
                        }else if(responseInfo.getState() == 2) {
                            showPay();
                        }
                    }

                    @Override
                    public void onLogicFailure(AskForContactResponse responseInfo) {
                        super.onLogicFailure(responseInfo);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialog.getInstance().showLoading("正在加载....",getSupportFragmentManager());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.getInstance().dismissAllowingStateLoss();
                    }
                });
            }
        });

        mAudioRecorderButton = findViewById(R.id.id_recorder_button);
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // The recorder reports fractional seconds, and Math.round sends whole seconds,
                // e.g. 2.4 becomes 2 and 2.5 becomes 3.
                sendVoiceMsg(filePath, Math.round(seconds));
            }
        });

        mInputEditLayout = findViewById(R.id.id_input_edit_layout);
        final EditText edText = mInputEditLayout.findViewById(R.id.ed_text);
        final Button btnSend = mInputEditLayout.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text that is only spaces is not sent and stays in the
                // field. The field is cleared as soon as the request is issued, before any
                // response arrives.
                String content = edText.getText().toString().trim();
                if(!StringUtils.isEmpty(content)) {
                    sendTextMsg(content);
                    edText.setText("");
                }
            }
        });
        edText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDispose = false;
                // The search action, Enter or D-pad centre counts as send: the keyboard is hidden
                // and the send button's click is reused, so both paths share the trimming and
                // clearing. Both branches return false.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    btnSend.performClick();
                    return isDispose;
                }
                return isDispose;
            }
        });
        edText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // On finger release the field takes focus and opens the keyboard, then a 250 ms
                // main-thread timer scrolls the list. Returning false leaves the EditText's own
                // touch handling in place.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    edText.requestFocus();
                    Tools.showSystemSoftInputKeyboard(edText);
                    // scroll to the end once the soft keyboard has opened
                    Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(MessageChatActivity.this.<Long>bindToLifecycle())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(@NonNull Long aLong) throws Exception {
                                    if(iRecyclerView != null) {
                                        iRecyclerView.scrollToPosition(getRecyclerViewLastPosition());
                                    }
                                }
                            });
                }
                return false;
            }
        });

        // Checked means voice mode and unchecked means text mode. It is set unchecked before the
        // listener is attached, so this initial state triggers no panel switch.
        mBtnInputState = findViewById(R.id.cb_input_state);
        mBtnInputState.setChecked(false);
        mBtnInputState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    showBtnRecorder();
                    Tools.hideSystemSoftInputKeyboard(edText);
                }else {
                    showEditTextLayout();
                }
            }
        });
    }

    private void setListViewAdapter( ) {
        // mUserImg must already be set by afterCreate, since the adapter receives it only here.
        mAdapter = new MessageChatAdapter(mUserImg);
        iRecyclerView.setIAdapter(mAdapter);
        // The observer is registered before the query subscription starts, so the first list the
        // query delivers also goes through the quick-reply check and scroll.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        // The query is keyed by mailBoxId as a string, delivers results on the main thread to
        // mDataObserver, and is tracked in subscriptions for cancelling.
        DBTools.getInstance().getMessageQuery(String.valueOf(mailBoxId)).subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .observer(mDataObserver);

        // Each side has an idle frame and an animated drawable. An item view type of 4 selects the
        // right-side pair, and any other value selects the left.
        final int leftDefResId = R.drawable.left_voice_anim_1;
        final int rightDefResId = R.drawable.right_voice_anim_4;
        final int leftAnimResId = R.drawable.chat_left_voice_anim;
        final int rightAnimResId = R.drawable.chat_right_voice_anim;
        mAdapter.setOnItemClickListener(new OnItemClickListener<Message>() {
            @Override
            public void onItemClick(int position, Message model, View view) {
                if(model != null) {
                    // Only messages of type 2 react to a tap; every other type falls through the
                    // switch unchanged.
                    switch (model.getType()) {
                        case 2:
                                int defResId = leftDefResId;
                                if(model.getItemViewType() == 4) {
                                    defResId = rightDefResId;
                                }
                                int animResId = leftAnimResId;
                                if(model.getItemViewType() == 4) {
                                    animResId = rightAnimResId;
                                }

                                // reset the previously playing voice item to its idle image
                                if(mAnimView != null) {
                                    // The tag is set below every time a view becomes mAnimView, so
                                    // the read here always finds it.
                                    int tagItemType =  (Integer)mAnimView.getTag(R.id.tag_obj);
                                    int imgIntId = leftDefResId;
                                    if(tagItemType == 4) {
                                        imgIntId = rightDefResId;
                                    }
                                    mAnimView.setBackgroundResource(imgIntId);
                                    mAnimView = null;
                                }
                                // The tag stores this item's view type so the next tap can restore
                                // the matching idle frame when it resets this view.
                                mAnimView = view.findViewById(R.id.id_voice_anim);
                                mAnimView.setTag(R.id.tag_obj, model.getItemViewType());
                                mAnimView.setBackgroundResource(animResId);
                                // The background just set from the animation resource is read back
                                // as an AnimationDrawable and started. When the sound completes,
                                // completionResId, captured at tap time, replaces it with the idle
                                // frame.
                                AnimationDrawable animation = (AnimationDrawable) mAnimView.getBackground();
                                animation.start();
                                final int completionResId = defResId;
                                MediaManager.playSound(model.getAudioUrl(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mAnimView.setBackgroundResource(completionResId);
                                    }
                                });

                            break;
                    }

                }
            }
        });
    }

    /**
     * Does nothing when the response has no job. The last line is the place followed by at most
     * two requirements, e.g. place "A" with requirements x, y and z gives "A | x | y".
     */
    private void setRecyclerViewHeaderView(String title, Job job) {
        if(job != null && mHeaderView != null) {
            TextView textView = mHeaderView.findViewById(R.id.tv_header_title);
            textView.setText(title);

            textView = mHeaderView.findViewById(R.id.tv_header_job_title);
            textView.setText(job.getTitle());

            textView = mHeaderView.findViewById(R.id.tv_header_job_salary);
            textView.setText(job.getSalary());

            textView = mHeaderView.findViewById(R.id.tv_header_job_company);
            textView.setText(job.getCompany());

            textView = mHeaderView.findViewById(R.id.tv_header_job_other_info);
            StringBuilder sb = new StringBuilder();
            String place = job.getPlace();
            sb.append(place);
            ArrayList<String> list = job.getListRequire();
            if(list != null && list.size() > 0) {
                for(int i=0; i<list.size() && i<2; i++) {
                    sb.append(" | ").append(list.get(i));
                }
            }
            textView.setText(sb.toString());
        }
    }

    /**
     * Choices appear only when the last message has item view type 5 and a non-empty reply list.
     * The list must also not be visible yet, so repeated adapter changes do not rebuild it;
     * showNone hides the bottom bar while the choices are shown.
     */
    private void showQaList(final Message lastMessage) {
        if(lastMessage != null && mQaFooterView != null) {
            if(lastMessage.getItemViewType() == 5) {
                final ArrayList<String> listReply = lastMessage.getListReply();
                if (listReply != null && listReply.size() > 0) {
                    final MyListView listView = mQaFooterView.findViewById(R.id.list_reply_msg_view);
                    if(listView != null) {
                        if(listView.getVisibility() != View.VISIBLE) {
                            showNone();
                            listView.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(IApplication.getInstance(), R.anim.popshow_anim);
                            listView.startAnimation(animation);

                            MessageChatQaAdapter adapter = new MessageChatQaAdapter(listReply);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A choice sends the message's id and content together with
                                    // the picked reply. It then clears the reply list and saves
                                    // the message, so showQaList finds nothing to offer for it
                                    // again, and the list is set GONE only after the hide
                                    // animation ends.
                                    if (listReply.size() > position && lastMessage != null) {
                                        String reply = listReply.get(position);
                                        sendRecommendReplyMsg(lastMessage.getId(), lastMessage.getContent(), reply);
                                        lastMessage.setListReply(null);
                                        DBTools.getInstance().saveMessage(lastMessage);

                                        Animation animation = AnimationUtils.loadAnimation(IApplication.getInstance(), R.anim.pophidden_anim);
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                listView.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                        listView.startAnimation(animation);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the full message list for this mailbox each time the query result changes, replaces
     * the adapter contents and scrolls to the last row.
     */
    private DataObserver<List<Message>> mDataObserver = new DataObserver<List<Message>>() {
        @Override
        public void onData(List<Message> messages) {
            if(messages != null && mAdapter != null) {
                mAdapter.setList(messages);
                if(iRecyclerView != null) {
                    iRecyclerView.scrollToPosition(getRecyclerViewLastPosition());
                }
            }
        }
    };

    private void sendTextMsg(String conent) {
        // State 1 saves the returned message and state 2 opens the pay dialog, as in the
        // ask-for-contact handler; other states change nothing.
        SendMessageRequest request = new SendMessageRequest(mUid, conent);
        ApiRequest.getInstance(MessageChatActivity.this).sendMessage(request, new MyBaseHttpRequestCallback<SendMessageResponse>() {
            @Override
            public void onLogicSuccess(SendMessageResponse responseInfo) {
                super.onLogicSuccess(responseInfo);
                if(responseInfo.getState() == 1) {
                    Message message = responseInfo.getMessage();
                    if(message != null) {
                        DBTools.getInstance().saveMessage(message);
                    }
                }else if(responseInfo.getState() == 2) {
                    showPay();
                }
            }

            @Override
            public void onLogicFailure(SendMessageResponse responseInfo) {
                super.onLogicFailure(responseInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void sendRecommendReplyMsg(long msgId, String questions, String content) {
        // An empty text keeps whatever waitTextView already shows, because showWaitText only
        // replaces text that is not empty. All other bottom controls are hidden.
        showWaitText("");
        ReplyMsgRequest request = new ReplyMsgRequest(mUid, msgId, mailBoxId, questions, content);
        ApiRequest.getInstance(MessageChatActivity.this).replyMsg(request, new MyBaseHttpRequestCallback<ReplyMsgResponse>(){
            @Override
            public void onLogicSuccess(ReplyMsgResponse responseInfo) {
                super.onLogicSuccess(responseInfo);
                // The returned message is saved whatever the response state, unlike the send
                // handlers, which check the state first.
                Message message = responseInfo.getMessage();
                if(message != null) {
                    DBTools.getInstance().saveMessage(message);
                }
            }

            @Override
            public void onLogicFailure(ReplyMsgResponse responseInfo) {
                super.onLogicFailure(responseInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void sendVoiceMsg(String filePath, int time) {
        // filePath comes from the recorder callback and time is the rounded whole-second length.
        SendVoiceRequest request = new SendVoiceRequest(mUid, new File(filePath), time);
        ApiRequest.getInstance(MessageChatActivity.this).sendVoice(request, new MyBaseHttpRequestCallback<SendVoiceResponse>(){
            @Override
            public void onLogicSuccess(SendVoiceResponse responseInfo) {
                super.onLogicSuccess(responseInfo);
                if(responseInfo.getState() == 1) {
                    Message message = responseInfo.getMessage();
                    if(message != null) {
                        DBTools.getInstance().saveMessage(message);
                    }
                }else if(responseInfo.getState() == 2) {
                    showPay();
                }
            }

            @Override
            public void onLogicFailure(SendVoiceResponse responseInfo) {
                super.onLogicFailure(responseInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Shared by the ask, text and voice handlers when their response state is 2.
     */
    private void showPay() {
        PayDialog.getInstance().show(getSupportFragmentManager());
    }

    /**
     * Returns the item count plus one (count - 1 + 1 + 1). The list's refresh header and the
     * header view added in initView come first, so with 5 messages the target is 6, the last
     * message row. With no adapter it returns 0.
     */
    private int getRecyclerViewLastPosition() {
        return mAdapter != null ? mAdapter.getItemCount() -1  + 1 + 1 : 0;
    }

    /**
     * Hides the whole bottom bar but leaves its children's visibility unchanged, so a later show*
     * call decides what reappears.
     */
    private void showNone() {
        if(bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Like the other show* methods, it makes the bar visible and hides every other control. The
     * text is replaced only when non-empty, so null or an empty string keeps the previous text.
     */
    private void showWaitText(String waitText) {
        setBottomLayoutVisible(View.VISIBLE);
        setBtnAskForContactVisible(View.GONE);
        setBtnInputStateVisible(View.GONE);
        setAudioRecorderButtonVisible(View.GONE);
        setInputEditLayoutVisible(View.GONE);
        if(waitTextView != null) {
            if(!StringUtils.isEmpty(waitText)) {
                waitTextView.setText(waitText);
            }
            setWaitTextViewVisible(View.VISIBLE);
        }
    }

    /**
     * The button keeps its current label when btnText is null or empty.
     */
    private void showBtnAskForContact(String btnText) {
        setBottomLayoutVisible(View.VISIBLE);
        setWaitTextViewVisible(View.GONE);
        setBtnInputStateVisible(View.GONE);
        setAudioRecorderButtonVisible(View.GONE);
        setInputEditLayoutVisible(View.GONE);
        if(btnAskForContact != null) {
            if(!StringUtils.isEmpty(btnText)) {
                btnAskForContact.setText(btnText);
            }
            setBtnAskForContactVisible(View.VISIBLE);
        }
    }

    /**
     * Text mode also shows the checkbox so the user can switch to voice; showBtnRecorder is the
     * same with the recorder in place of the edit layout.
     */
    private void showEditTextLayout() {
        setBottomLayoutVisible(View.VISIBLE);
        setWaitTextViewVisible(View.GONE);
        setBtnAskForContactVisible(View.GONE);
        setAudioRecorderButtonVisible(View.GONE);
        setBtnInputStateVisible(View.VISIBLE);
        setInputEditLayoutVisible(View.VISIBLE);
    }

    private void showBtnRecorder() {
        setBottomLayoutVisible(View.VISIBLE);
        setWaitTextViewVisible(View.GONE);
        setBtnAskForContactVisible(View.GONE);
        setInputEditLayoutVisible(View.GONE);
        setBtnInputStateVisible(View.VISIBLE);
        setAudioRecorderButtonVisible(View.VISIBLE);
    }

    /**
     * Each visibility setter ignores a view that was not found, so the show* methods never have to
     * check for null themselves.
     */
    private void setBtnAskForContactVisible(int visibility) {
        if(btnAskForContact != null) {
            btnAskForContact.setVisibility(visibility);
        }
    }

    private void setWaitTextViewVisible(int visibility) {
        if(waitTextView != null) {
            waitTextView.setVisibility(visibility);
        }
    }

    private void setInputEditLayoutVisible(int visibility) {
        if(mInputEditLayout != null) {
            mInputEditLayout.setVisibility(visibility);
        }
    }

    private void setBtnInputStateVisible(int visibility) {
        if(mBtnInputState != null) {
            mBtnInputState.setVisibility(visibility);
        }
    }

    private void setBottomLayoutVisible(int visibility) {
        if(bottomLayout != null) {
            bottomLayout.setVisibility(visibility);
        }
    }

    private void setAudioRecorderButtonVisible(int visibility) {
        if(mAudioRecorderButton != null) {
            mAudioRecorderButton.setVisibility(visibility);
        }
    }

    private void initData() {
        try {
            // The config value saved under the mailbox id is parsed as a long. A missing or
            // non-numeric value throws and falls back to 0.
            lastMsgId = Long.valueOf(DBTools.getInstance().getCfg(String.valueOf(mailBoxId)));
        }catch (Exception e) {
            e.printStackTrace();
            lastMsgId = 0;
        }
        GetMessageRequest request = new GetMessageRequest(mailBoxId,lastMsgId);
        ApiRequest.getInstance(MessageChatActivity.this).getMessage(request, new MyBaseHttpRequestCallback<GetMessageResponse>(){
            @Override
            public void onLogicSuccess(GetMessageResponse responseInfo) {
                super.onLogicSuccess(responseInfo);
                // The server's last message id is stored before the messages are saved, so the
                // next opening of this mailbox fetches from that point.
                DBTools.getInstance().saveCfg(String.valueOf(mailBoxId), String.valueOf(responseInfo.getLastMsgId()));
                ArrayList<Message> list = responseInfo.getListMsg();
                if(list != null && list.size() > 0) {
                    // Saved messages reach the screen through the query observer, not through this
                    // callback.
                    DBTools.getInstance().saveMessage(list);
                }

                setRecyclerViewHeaderView(responseInfo.getTitle(), responseInfo.getJob());
                // Type 1 shows text input, 2 shows the ask button with the server's text, 3 shows
                // the wait text, and any other value hides the bar.
                switch (responseInfo.getType()) {
                    case 1:
                        showEditTextLayout();
                        break;
                    case 2:
                        showBtnAskForContact(responseInfo.getText());
                        break;
                    case 3:
                        showWaitText(responseInfo.getText());
                        break;
                    default:
                        showNone();
                        break;
                }
            }

            @Override
            public void onLogicFailure(GetMessageResponse responseInfo) {
                super.onLogicFailure(responseInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback pauses and resumes together with the activity.
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the subscription stops further list deliveries before the adapter is cleared.
        // Unregistering the observer then keeps adapter changes from reaching the quick-reply and
        // scroll logic.
        subscriptions.cancel();
        MediaManager.release();
        if(mAdapter != null) {
            mAdapter.clear();
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            mAdapterDataObserver = null;
        }
    }
}
