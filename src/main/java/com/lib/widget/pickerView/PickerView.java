/*
 * Draws a window of rows around mValue, shifts them by mOffset during a drag, and shrinks and
 * fades each row by its distance from the middle. Touch moves go through scrollBy, which turns
 * whole rows of offset into value changes and notifies the listener. On release, settle animates
 * the remaining offset to a row boundary (the nearest row, a fling target or a tapped row), again
 * through scrollBy. The value is always clamped to min and max, and setValue changes it without a
 * callback.
 */
package com.lib.widget.pickerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Vertical number picker: the selected value sits in the middle row with its neighbours above and
 * below. Dragging or flinging moves the selection; a tap on a neighbour selects it.
 */
public class PickerView extends View {
    /**
     * Used only to measure the wanted height; onDraw draws as many rows as fit the actual height.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDefaultTextSize;
    private int mDefaultTextColor = 0xff999999;
    private float mSelectorTextSize;
    private int mSelectorTextColor = 0xff333333;
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private String[] mDisplayedValues;
    /**
     * How far the rows are dragged off their resting place, in pixels (positive is downwards).
     */
    private float mOffset;
    private float mLastY;
    private float mDownY;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;
    private OnValueChangeListener mOnValueChangeListener;

    public interface OnValueChangeListener {
        void onValueChange(PickerView picker, int oldVal, int newVal);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDefaultTextSize = sp(16);
        mSelectorTextSize = sp(18);
    }

    public void setDefaultTextInfo(int textSize, int color) {
        mDefaultTextSize = sp(textSize);
        mDefaultTextColor = color;
        invalidate();
    }

    public void setSelectorTextInfo(int textSize, int color) {
        mSelectorTextSize = sp(textSize);
        mSelectorTextColor = color;
        // The measured size depends on the selector text size, so a new layout is requested; the
        // default size only affects drawing.
        requestLayout();
        invalidate();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // Re-clamps the current value against the new bound. Both bounds start at 0, so calling
        // setMinValue(1) before setMaxValue leaves mValue at 1.
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        setValue(mValue);
    }

    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        invalidate();
    }

    /**
     * This picker is only moved by touch; it never offers keyboard input.
     */
    public void setEditTextInput(boolean editTextInput) {
    }

    /**
     * Selects a value (kept within min and max) without telling the listener.
     */
    public void setValue(int value) {
        // Example: with min 18 and max 60, a value of 70 becomes 60 and a value of 5 becomes 18.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    private float getRowHeight() {
        // Row height follows the selected text size: 18sp at a density of 3 is 54 px, which gives
        // rows of 118.8 px.
        return mSelectorTextSize * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is five selector text sizes wide and VISIBLE_ROWS rows high; with an
        // exact or at-most spec, resolveSize lets that spec override it.
        int width = (int) (mSelectorTextSize * 5);
        int height = (int) (getRowHeight() * VISIBLE_ROWS);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getRowHeight();
        float centerY = getHeight() / 2f;
        // Rows needed to cover half the height, plus one spare so a partly dragged edge row is
        // still drawn: a height of 594 with 118.8 px rows gives (int) 2.5 = 2, so half is 3.
        int half = (int) (centerY / rowHeight) + 1;
        for (int i = -half; i <= half; i++) {
            int value = mValue + i;
            // Rows outside the range are left blank; values do not wrap around.
            if (value < mMinValue || value > mMaxValue) {
                continue;
            }
            float y = centerY + i * rowHeight + mOffset;
            // 0 in the middle row, 1 one row away and further.
            float distance = Math.min(1f, Math.abs(y - centerY) / rowHeight);
            // The text size moves linearly from the selector size to the default size over the
            // first row of distance.
            mPaint.setTextSize(mSelectorTextSize + (mDefaultTextSize - mSelectorTextSize) * distance);
            // The colour switches at half a row, the same point at which scrollBy changes the
            // value.
            mPaint.setColor(distance < 0.5f ? mSelectorTextColor : mDefaultTextColor);
            // Alpha falls with distance relative to centerY + rowHeight, with a floor of 20%: for
            // 297 + 118.8 = 415.8, a row 237.6 px away gets 255 × (1 − 0.571), about 109.
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - Math.abs(y - centerY) / (centerY + rowHeight))));
            // Centres the glyphs on y: ascent is negative, so subtracting the mean of ascent and
            // descent moves the baseline down.
            float baseline = y - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(getText(value), getWidth() / 2f, baseline, mPaint);
        }
    }

    private String getText(int value) {
        // Labels are indexed from mMinValue, so index 0 labels the minimum; a missing label or an
        // index out of range falls back to the number.
        int index = value - mMinValue;
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        return String.valueOf(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker lives for one gesture: it is obtained on the first event and recycled on up
        // or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    // Stops a settle in progress, so the finger takes over from the current
                    // offset.
                    mAnimator.cancel();
                }
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float rowHeight = getRowHeight();
                float distance;
                // Movement within the touch slop counts as a tap: a tap 1.6 rows below the middle
                // rounds to 2, so the distance is −2 rows and the value goes up by two.
                if (Math.abs(event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tap selects the row under the finger.
                    distance = -Math.round((event.getY() - getHeight() / 2f) / rowHeight) * rowHeight;
                } else {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Projects a quarter second of fling ahead, then rounds to a whole row: with
                    // offset 10 and velocity 2000 px/s the target is 510, which rounds to 4 rows
                    // of 118.8, or 475.2, so the distance is 465.2.
                    float target = mOffset + mVelocityTracker.getYVelocity() * 0.25f;
                    distance = Math.round(target / rowHeight) * rowHeight - mOffset;
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                settle(distance);
                break;
        }
        return true;
    }

    private void settle(float distance) {
        mAnimator = ValueAnimator.ofFloat(0, distance);
        // The duration is 200 ms plus 1 ms for every 2 px, capped at 800: the 465.2 px example
        // takes 432 ms.
        mAnimator.setDuration((long) Math.min(800, 200 + Math.abs(distance) / 2));
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Holds the amount already applied, so each frame scrolls only by the new delta.
            private float done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scrollBy(value - done);
                done = value;
                // On the last frame the offset is snapped to 0, dropping any float remainder left
                // by the deltas.
                if (animation.getAnimatedFraction() >= 1f) {
                    mOffset = 0;
                    invalidate();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Moves the rows by dy pixels; each time a neighbour passes the middle it becomes the value.
     */
    private void scrollBy(float dy) {
        float rowHeight = getRowHeight();
        int oldValue = mValue;
        mOffset += dy;
        // Each time the offset passes half a row, the neighbour becomes the value and one row
        // height is taken back off. A drag of 1.6 rows down therefore lowers the value by 2 and
        // leaves −0.4 rows.
        while (mOffset > rowHeight / 2 && mValue > mMinValue) {
            mValue--;
            mOffset -= rowHeight;
        }
        while (mOffset < -rowHeight / 2 && mValue < mMaxValue) {
            mValue++;
            mOffset += rowHeight;
        }
        // At either end the offset is clamped, so the rows cannot be dragged past the first or
        // last value.
        if (mValue == mMinValue) {
            mOffset = Math.min(mOffset, 0);
        }
        if (mValue == mMaxValue) {
            mOffset = Math.max(mOffset, 0);
        }
        invalidate();
        // Fires once per scrollBy call with the starting and final values, even when several rows
        // passed in between.
        if (mValue != oldValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, mValue);
        }
    }

    private float sp(int value) {
        // Converts sp to pixels using the current display metrics, which include the font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
