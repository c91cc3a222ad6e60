/*
 * Draws the text and its side drawable as one block centred in the view. It pins the block to one
 * side through gravity, measures the block's width from the text and drawables, and shifts the
 * canvas by half the spare width before the normal drawing. Without a left or right drawable it
 * draws as usual.
 */
package com.melmevio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Single-line TextView whose left or right compound drawable and text are centred together.
 */
public class DrawableCenterTextView extends AppCompatTextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable left = drawables[0];
		Drawable right = drawables[2];
		if (left == null && right == null) {
			super.onDraw(canvas);
			return;
		}
		// The group is laid out against one side (a right drawable only: the end side), then
		// shifted by half the free width.
		boolean toEnd = left == null;
		int gravity = (toEnd ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL;
		if (getGravity() != gravity) {
			setGravity(gravity);
		}
		float bodyWidth = getPaint().measureText(getText().toString());
		if (left != null) {
			bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		if (right != null) {
			bodyWidth += right.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		// Example: width 300, no padding, 100px of text and a 40px left drawable with 10px
		// drawable padding give a body of 150 and an offset of 75, so the block spans 75 to 225.
		// With only a right drawable, the block starts at the end and moves left by 75.
		float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
		canvas.save();
		canvas.translate(toEnd ? -offset : offset, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
