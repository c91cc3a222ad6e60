/*
 * Draws an on/off switch itself instead of using drawables. onMeasure gives a 50 by 30 dp default,
 * and onDraw paints a pill-shaped track in the on or off colour with a white thumb at the right
 * end when checked and the left end when not. Toggling comes from CompoundButton; setChecked only
 * adds a redraw.
 */
package com.lib.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (blue when on, grey when off) with a white thumb at the right or
 * left end. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = Color.parseColor("#056fff");
    private static final int COLOR_OFF = Color.parseColor("#dddddd");
    private static final int COLOR_THUMB_BORDER = Color.parseColor("#cccccc");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view take taps, so CompoundButton's click handling toggles the checked state.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The track and thumb are drawn here, not by state drawables, so a redraw is needed.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp defaults only when the parent allows them; an exact size from
        // the parent wins.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height as corner radius makes both track ends fully round.
        float radius = height / 2;
        mRect.set(left, top, left + width, top + height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Example: a 90 px tall track gives border = 3 px and thumbRadius = 45 - 6 = 39 px,
        // leaving a 6 px ring of track around the thumb; the 1 px floor keeps the border visible
        // on small switches.
        float border = Math.max(1, height / 30);
        float thumbRadius = radius - border * 2;
        // The thumb centre sits one track radius in from the chosen end, so it is concentric with
        // that rounded end.
        float cx = isChecked() ? left + width - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
        // Only the off thumb gets a grey outline, drawn over its white fill, to set it apart from
        // the light grey track.
        if (!isChecked()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(border);
            mPaint.setColor(COLOR_THUMB_BORDER);
            canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
        }
    }
}
