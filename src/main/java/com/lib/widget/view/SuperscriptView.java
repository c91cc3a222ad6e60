/*
 * Draws a filled triangle over the top-right half of a square view, cut by the diagonal from the
 * top-left to the bottom-right corner, with white text rotated 45 degrees inside it. The default
 * size is 34 dp square, and the text size scales with the smaller side.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Corner badge: a coloured triangle in the top right corner with the word "推荐" along its edge.
 */
public class SuperscriptView extends View {
    private static final String TEXT = "推荐";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public SuperscriptView(Context context) {
        super(context);
    }

    public SuperscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (34 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        // The path runs top-left, top-right, bottom-right and closes, so the triangle lies above
        // the diagonal.
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h);
        mPath.close();
        mPaint.setColor(Color.parseColor("#ff6633"));
        canvas.drawPath(mPath, mPaint);

        float size = Math.min(w, h);
        mPaint.setColor(Color.WHITE);
        // Example: at 68 px the text is 68 * 0.26, about 17.7 px.
        mPaint.setTextSize(size * 0.26f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The point (0.62w, 0.38h) lies above the diagonal, inside the triangle, and rotating
        // about it keeps the text there.
        canvas.rotate(45, w * 0.62f, h * 0.38f);
        // Subtracting half of ascent plus descent centres the text vertically on that point
        // instead of putting its baseline there.
        canvas.drawText(TEXT, w * 0.62f, h * 0.38f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        canvas.restore();
    }
}
