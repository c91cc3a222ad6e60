/*
 * Linear layout manager that builds a new smooth scroller on every smoothScrollToPosition call, so
 * the current millisecondsPerInch is read when each scroll starts. setSpeedSlow raises that value
 * from 25 to 1000, which makes later smooth scrolls forty times slower.
 */
package com.lib.widget.RecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth scrolls can be slowed down.
 */
public class CustomSpeedLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds to scroll one inch; LinearSmoothScroller itself uses 25.
     */
    private float millisecondsPerInch = 25f;

    public CustomSpeedLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSpeedSlow() {
        millisecondsPerInch = 1000f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel: at 1000 ms per inch on a 480 dpi screen this gives about 2.08 ms
                // per pixel, against about 0.05 ms at 25.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
