/*
 * RecyclerView with a flag that, when false, makes it neither intercept nor consume touch events.
 * Finger scrolling then stops, while scrollToPosition and smooth scrolls started from code still
 * move the list.
 */
package com.lib.widget.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView whose touch scrolling can be switched off; scrolling from code still works.
 */
public class HotFixRecyclerView extends RecyclerView {
    /**
     * True by default, so the view behaves like a normal RecyclerView until the flag is switched
     * off.
     */
    private boolean scanScroll = true;

    public HotFixRecyclerView(Context context) {
        super(context);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With the flag off, short-circuiting skips super entirely, so children still get their
        // touches and unhandled events go back to the parent.
        return scanScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scanScroll && super.onTouchEvent(e);
    }
}
