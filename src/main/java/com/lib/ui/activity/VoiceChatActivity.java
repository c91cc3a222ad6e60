/*
 * Shows an incoming voice call screen for the caller named in the intent extras, while a ringtone
 * asset loops through MediaManager. Refuse stops the loop, plays the asset once more without a
 * completion listener, and sends a hangup request. Answer sends an accept request and, depending
 * on the returned state, either shows PayDialog or stops the ring and leaves. Any Message returned
 * by hangup or by a non-2 accept is saved through DBTools. The activity lifecycle pauses, resumes
 * and releases MediaManager playback.
 */
package com.lib.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.StringUtils;

import com.ixvato.baselibrary.ImageLoaderManager;
import com.ixvato.baselibrary.ImageLoaderOptions;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Message;
import com.lib.http.model.Request.AcceptRequest;
import com.lib.http.model.Request.HangupRequest;
import com.lib.http.model.Response.AcceptResponse;
import com.lib.http.model.Response.HangupResponse;
import com.lib.utils.DBTools;
import com.lib.widget.dialog.PayDialog;
import com.lib.widget.recorder.MediaManager;
import com.quavovan.lib.R;
import com.melmevio.base.ui.BaseActivity;

/**
 * 语音聊天
 * */
public class VoiceChatActivity extends BaseActivity {
    /**
     * These three fields are read once from the extras in afterCreate and may be null if an extra
     * is missing. An empty or null userImg skips both image loads.
     */
    private String userImg; //用户大头像url地址
    private String userId;
    private String userName;


    @Override
    protected int getLayoutId() {
        return R.layout.voice_chat_layout;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        userImg = getIntent().getStringExtra("userImg");
        userId =  getIntent().getStringExtra("userId");
        userName =  getIntent().getStringExtra("userName");
        // Ringing starts before the views are built.
        playCallMuisc();
        initView();
    }

    @Override
    protected boolean isShowHeadMenu() {
        return false;
    }

    @Override
    protected void destroyHeadMenu() {

    }

    private void initView(){
        ImageView userImgBgView = findViewById(R.id.id_video_bg);
        ImageView userImgView = findViewById(R.id.id_user_head);

        if (!StringUtils.isEmpty(userImg)) {
            // 加载背景大图
            ImageLoaderOptions op = new ImageLoaderOptions.Builder(userImgBgView, userImg).blurImage(true).blurValue(80).build();
            ImageLoaderManager.getInstance().showImage(op);

            // 加载用户头像圆图
            op = new ImageLoaderOptions.Builder(userImgView, userImg).imageRadiusDp(5).placeholder(R.drawable.common_default_avatar_big).build();
            ImageLoaderManager.getInstance().showImage(op);
        }

        TextView userNameView = findViewById(R.id.tv_user_name);
        // A missing userName extra gives null, which TextView shows as empty text.
        userNameView.setText(userName);

        TextView btnRefuse = findViewById(R.id.id_video_refuse);
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The looping ring is stopped first. The asset is then played once with a null
                // completion listener, so it does not restart itself.
                MediaManager.stop();
                MediaManager.playSound("file:///android_asset/video_call.mp3", null);
                HangupRequest request = new HangupRequest(userId);
                ApiRequest.getInstance(VoiceChatActivity.this).hangup(request, new MyBaseHttpRequestCallback<HangupResponse>() {
                    @Override
                    public void onLogicSuccess(HangupResponse hangupResponse) {
                        super.onLogicSuccess(hangupResponse);

                        Message message = hangupResponse.getMessage();
                        if (message != null) {
                            DBTools.getInstance().saveMessage(message);
                        }
                    }

                    @Override
                    public void onLogicFailure(HangupResponse hangupResponse) {
                        super.onLogicFailure(hangupResponse);
                    }

                    @Override
                    public void onFinish() {
                        // Stopping the sound and leaving are done in onFinish, not in the result
                        // handlers. They do not depend on which result branch ran.
                        MediaManager.stop();
                        super.onFinish();
                        onBackPressed();
                    }
                });
            }

        });

        TextView btnAnswer = findViewById(R.id.id_video_answer);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcceptRequest request = new AcceptRequest(userId);
                ApiRequest.getInstance(VoiceChatActivity.this).accept(request, new MyBaseHttpRequestCallback<AcceptResponse>() {
                    @Override
                    public void onLogicSuccess(AcceptResponse response) {
                        super.onLogicSuccess(response);
                        // With state 2, PayDialog is shown while the ring keeps playing and the
                        // screen stays open. Any other state stops the ring, saves a returned
                        // message and leaves.
                        if (response.getState() == 2) {
                            PayDialog.getInstance().show(getSupportFragmentManager());
                        } else {
                            // 停止语音 返回
                            MediaManager.stop();

                            Message message = response.getMessage();
                            if (message != null) {
                                DBTools.getInstance().saveMessage(message);
                            }
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onLogicFailure(AcceptResponse response) {
                        super.onLogicFailure(response);
                        // Logic failure and transport failure both stop the ring and leave without
                        // saving anything.
                        MediaManager.stop();
                        onBackPressed();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        MediaManager.stop();
                        onBackPressed();
                    }
                });
            }
        });
    }


    // 播放结束后重新播放，循环呼叫铃声
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarting from the completion callback makes the ring loop until MediaManager is
            // stopped or released.
            playCallMuisc();
        }
    };

    private void playCallMuisc() {
        MediaManager.playSound("file:///android_asset/video_call.mp3", completionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused while the screen is hidden and resumed in onResume.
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
        // The player is released when the activity is destroyed, whichever way the call ended.
        MediaManager.release();
    }
}
