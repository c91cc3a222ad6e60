/*
 * Keeps exactly one RadioButton checked across any nesting. onFinishInflate walks the view tree
 * and gives every RadioButton the same mChildListener. When a button becomes checked, that
 * listener walks the tree again, unchecks the rest and reports the checked button's id. Buttons
 * added after inflation are not walked and take no part.
 */
package com.melmevio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * RadioGroup whose RadioButtons may sit in nested layouts at any depth: checking one unchecks
 * the others.
 */
public class MyRadioGroup extends LinearLayout {

	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Set while uncheckOthers runs, so check changes it causes are not handled as a new choice.
	 */
	private boolean mProtectFromCheckedChange;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Unchecks are ignored, so only the newly checked button triggers the walk and the
			// callback.
			if (!isChecked || mProtectFromCheckedChange) {
				return;
			}
			mProtectFromCheckedChange = true;
			uncheckOthers(MyRadioGroup.this, button);
			mProtectFromCheckedChange = false;
			if (mOnCheckedChangeListener != null) {
				// checkedId is the checked button's view id, or View.NO_ID if it has none.
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, button.getId());
			}
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once after inflation. It takes each button's single listener slot, so setting
		// another listener on a button later removes that button from the group.
		attachButtons(this);
	}

	private void attachButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				attachButtons((ViewGroup) child);
			}
		}
	}

	private void uncheckOthers(ViewGroup group, CompoundButton checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child != checked) {
					((RadioButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
