/*
 * Animates expanding rings. start adds a start time to mCircles at once and then every SPEED ms.
 * onDraw turns each time's age into a radius and alpha, drops finished rings, and asks for another
 * frame about every 16 ms while any remain. mDuration, the interpolator, the colour and the paint
 * style can be changed at any time and apply from the next frame.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Circles that grow from the centre to maxRadius while fading out; a new one starts every second.
 */
public class WaveView extends View {
    private static final long SPEED = 1000;

    private float mMaxRadius;
    private long mDuration = 2000;
    private Interpolator mInterpolator = new LinearInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is the creation time in milliseconds of one ring.
     */
    private final ArrayList<Long> mCircles = new ArrayList<>();
    private boolean mIsRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            // The flag ends the chain if a run happens after stopImmediately.
            if (mIsRunning) {
                mCircles.add(System.currentTimeMillis());
                invalidate();
                postDelayed(this, SPEED);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        // Guards against starting a second chain of posts.
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    public void stopImmediately() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        // Rings are dropped at once instead of being left to finish growing.
        mCircles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base alpha from setColor is saved, scaled per ring and restored after the loop, so
        // the fade does not build up across frames.
        int alpha = mPaint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // Example: with the 2000 ms default, a ring 500 ms old gives fraction 0.25; with the
            // linear interpolator it is drawn at a quarter of mMaxRadius and 75 percent of the
            // base alpha.
            float fraction = (float) (now - iterator.next()) / mDuration;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(fraction);
            mPaint.setAlpha((int) (alpha * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mMaxRadius * value, mPaint);
        }
        mPaint.setAlpha(alpha);
        if (!mCircles.isEmpty()) {
            // Frames continue only while a ring is alive; with a new ring every 1000 ms and a 2000
            // ms life, about two are on screen while running.
            postInvalidateDelayed(16);
        }
    }
}
