/*
 * Drives a voice-recording overlay dialog through its states. showRecordingDialog builds and shows
 * a new dialog and caches its views and sizes. recording, wantToCancel and tooShort then switch
 * the icon, level bar and label, updateVoiceLevel resizes the bar, and dimissDialog closes the
 * dialog. Each later method does nothing unless the dialog is showing, so calls made after
 * dismissal are ignored.
 */
package com.lib.widget.recorder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.utils.Tools;
import com.quavovan.lib.R;

public class DialogManager {
	private Dialog mDialog;

	private ImageView mIcon;
	private ImageView mVoice;
	private LinearLayout mVoiceLayout;
	private TextView mLable;
	private LinearLayout.LayoutParams mLayoutParams;
	private Context mContext;
	private int minHeight;
	private int minWidth;

	public DialogManager(Context context) {
		mContext = context;
	}

	public void showRecordingDialog() {
		mDialog = new Dialog(mContext, R.style.Theme_AudioDialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_recorder, null);
		mDialog.setContentView(view);

		mIcon = view.findViewById(R.id.id_recorder_dialog_icon);
		mVoice = view.findViewById(R.id.id_recorder_dialog_voice);
		// The level bar's parent layout is hidden as a whole in the cancel and too-short states.
		// Its layout params are kept so updateVoiceLevel only needs to change the height.
		mVoiceLayout = (LinearLayout) mVoice.getParent();
		mLayoutParams = (LinearLayout.LayoutParams) mVoice.getLayoutParams();
		mLable = view.findViewById(R.id.id_recorder_dialog_label);

		// The dp fallback sizes apply only when the context is null.
		minHeight = (mContext!=null ? mContext.getResources().getDimensionPixelSize(R.dimen.recorder_micro_min_height) : Tools.dp2px(7));
		minWidth = (mContext!=null ? mContext.getResources().getDimensionPixelSize(R.dimen.recorder_micro_width) : Tools.dp2px(16));

		mDialog.show();
	}

	public void recording() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.VISIBLE);
			mLable.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.recorder_bg);
			mLable.setText("手指上划，取消发送");
		}
	}

	public void wantToCancel() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.GONE);
			mLable.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.recorder_cancel_icon);
			mLable.setText("松开手指，取消发送");
		}
	}

	public void tooShort() {
		if (mDialog != null && mDialog.isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoiceLayout.setVisibility(View.GONE);
			mLable.setVisibility(View.VISIBLE);
			mIcon.setImageResource(R.drawable.recorder_short_icon);
			mLable.setText("录音时间过短");
		}
	}

	/**
	 * The dialog reference is cleared, so the next showRecordingDialog builds a fresh dialog.
	 */
	public void dimissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void updateVoiceLevel(int level) {
		if (mDialog != null && mDialog.isShowing()) {
			if(mLayoutParams == null){
				mLayoutParams = new LinearLayout.LayoutParams(minWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			// Height grows linearly with level: with minHeight at 7px, level 3 gives 21px, and
			// level 0 collapses the bar to zero height.
			mLayoutParams.height = minHeight * level;
			mVoice.setLayoutParams(mLayoutParams);
		}
	}
}
