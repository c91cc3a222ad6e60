/*
 * Draws eight concentric stroked rings around the view's center as a static radar backdrop, sized
 * from the measured width and fading outward. onMeasure caches the measured size, and onDraw
 * combines it with the proportion table to place each ring.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lib.utils.Tools;

public class RadarView extends View {
    private Paint mPaintLine;
    private int mWidth;
    private int mHeight;
    /**
     * Ring radii as fractions of the width, in steps of one fifteenth: a 300 px wide view gets
     * radii 20, 40, up to 160 px; the last fraction is above one half, so the outer ring reaches
     * past the left and right edges.
     */
    private static float[] circleProportion = new float[]{0.0666666666666667f,
            0.133333333333333f, 0.2f, 0.266666666666667f, 0.333333333333333f,
            0.4f, 0.466666666666667f, 0.533333333333333f};

    public RadarView(Context context) {
        this(context, null);

    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        mPaintLine = new Paint();
        // Starting color only; drawCircle sets a new color before each ring.
        mPaintLine.setColor(Color.parseColor("#dddddd"));
        mPaintLine.setAntiAlias(true);
        // Stroke width converted from 2 dp to pixels, so rings keep the same thickness across
        // screen densities.
        mPaintLine.setStrokeWidth(Tools.dp2px(2.0f));
        mPaintLine.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for onDraw, which has no other source for the size.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);

    }

    private void drawCircle(Canvas canvas) {
        // The alpha byte drops from ring to ring while the grey stays the same, so the inner ring
        // is the most opaque and outer ones fade.
        mPaintLine.setColor(Color.parseColor("#99dddddd"));
        // The center uses integer halves, e.g. a width of 301 px puts it at x 150.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[0],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#8cdddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[1],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#7fdddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[2],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#72dddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[3],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#66dddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[4],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#59dddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[5],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#4cdddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[6],
                mPaintLine);
        mPaintLine.setColor(Color.parseColor("#3fdddddd"));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mWidth * circleProportion[7],
                mPaintLine);
    }

    /**
     * 测量尺寸
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Default of 300 px: EXACTLY returns the given size, UNSPECIFIED keeps 300, and AT_MOST
        // caps 300 at the limit, e.g. a limit of 200 gives 200.
        int result = 300;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, size);
                break;
        }
        return result;
    }
}
