/*
 * Records a voice clip while the button is held. ACTION_DOWN starts a MediaRecorder writing an AMR
 * file to the cache directory and opens the dialog. ACTION_MOVE switches between recording and
 * want-to-cancel depending on where the finger is. ACTION_UP or ACTION_CANCEL stops the recorder
 * and then either deletes the file or passes its path and length to the listener. mState is the
 * shared switch: every branch of onTouchEvent checks it, so a failed start, which leaves it at
 * STATE_NORMAL, makes the rest of the gesture do nothing.
 */
package com.lib.widget.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lib.utils.Tools;

import java.io.File;

/**
 * 按住录音的按钮：上划出按钮取消，松开后录音满 1 秒才交给监听者
 */
public class AudioRecorderButton extends AppCompatButton {
	private static final int STATE_NORMAL = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_WANT_TO_CANCEL = 3;
	private static final float MIN_SECONDS = 1f;
	private static final int MAX_LEVEL = 7;

	/**
	 * STATE_NORMAL means no recording is in progress; any other value means mRecorder and mFile
	 * belong to the current gesture.
	 */
	private int mState = STATE_NORMAL;
	private DialogManager mDialogManager;
	private MediaRecorder mRecorder;
	private File mFile;
	/**
	 * Set only after start() succeeds, so the length measured on release leaves out setup time.
	 */
	private long mStartTime;
	private Handler mHandler = new Handler();
	private AudioFinishRecorderListener mListener;

	public interface AudioFinishRecorderListener {
		void onFinish(float seconds, String filePath);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDialogManager = new DialogManager(context);
		setText("按住 说话");
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	private Runnable mLevelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRecorder != null) {
				// getMaxAmplitude is 0..32767 since the last call; levels 1..7
				int level = Math.min(MAX_LEVEL, MAX_LEVEL * mRecorder.getMaxAmplitude() / 32768 + 1);
				mDialogManager.updateVoiceLevel(level);
				// Reschedules itself every 100 ms until stopRecord removes it; the null check also
				// ends the loop once the recorder is released.
				mHandler.postDelayed(this, 100);
			}
		}
	};

	private Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			mDialogManager.dimissDialog();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lets the button run its own pressed-state handling; its result is ignored and true is
		// always returned so the button keeps getting the MOVE and UP events of the gesture.
		super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A previous too-short release may still have a dismiss pending; cancelling it
				// keeps it from closing the dialog this press is about to open.
				mHandler.removeCallbacks(mDismissRunnable);
				mDialogManager.dimissDialog();
				if (startRecord()) {
					mDialogManager.showRecordingDialog();
					changeState(STATE_RECORDING);
					mHandler.post(mLevelRunnable);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mState != STATE_NORMAL) {
					changeState(isOutside(event) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState == STATE_NORMAL) {
					break;
				}
				// Measured before stopRecord so stopping time is not counted; a release 600 ms
				// after start gives 0.6 seconds, below MIN_SECONDS, and takes the too-short
				// branch.
				float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
				boolean saved = stopRecord();
				// A gesture cancelled by the system is discarded like a deliberate cancel, even if
				// the finger was still inside.
				if (mState == STATE_WANT_TO_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mDialogManager.dimissDialog();
					mFile.delete();
				} else if (seconds < MIN_SECONDS || !saved) {
					mDialogManager.tooShort();
					// The too-short message stays up for one second before mDismissRunnable closes
					// it.
					mHandler.postDelayed(mDismissRunnable, 1000);
					mFile.delete();
				} else {
					mDialogManager.dimissDialog();
					if (mListener != null) {
						mListener.onFinish(seconds, mFile.getAbsolutePath());
					}
				}
				changeState(STATE_NORMAL);
				break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A recording still running when the view leaves the window is stopped and its file
		// deleted without calling the listener.
		if (mState != STATE_NORMAL) {
			stopRecord();
			mFile.delete();
			changeState(STATE_NORMAL);
		}
		mHandler.removeCallbacks(mDismissRunnable);
		mDialogManager.dimissDialog();
	}

	private boolean isOutside(MotionEvent event) {
		// Only the vertical test has slack: the finger may go 50 dp above or below the button, but
		// any step past its left or right edge counts as outside.
		int distance = Tools.dp2px(50);
		return event.getX() < 0 || event.getX() > getWidth()
				|| event.getY() < -distance || event.getY() > getHeight() + distance;
	}

	private void changeState(int state) {
		// MOVE events call this many times per gesture; the early return keeps the text and dialog
		// from being reset on each one.
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
			case STATE_NORMAL:
				setText("按住 说话");
				break;
			case STATE_RECORDING:
				setText("松开 结束");
				mDialogManager.recording();
				break;
			case STATE_WANT_TO_CANCEL:
				setText("松开手指，取消发送");
				mDialogManager.wantToCancel();
				break;
		}
	}

	private boolean startRecord() {
		// The file name carries the current time in milliseconds so each recording gets its own
		// file.
		mFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// Any failure in setup or start releases the recorder and deletes the file, so the
			// caller only checks the return value and leaves mState at STATE_NORMAL.
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			mFile.delete();
			Tools.showToast("录音失败，请检查录音权限");
			return false;
		}
		mStartTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Returns false when the recorder had nothing to save (stop throws then).
	 */
	private boolean stopRecord() {
		// Stops the level polling first so it cannot read the recorder after release.
		mHandler.removeCallbacks(mLevelRunnable);
		boolean saved = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			saved = false;
		}
		// Release runs whether or not stop threw, so the recorder is freed on both paths.
		mRecorder.release();
		mRecorder = null;
		return saved;
	}
}
