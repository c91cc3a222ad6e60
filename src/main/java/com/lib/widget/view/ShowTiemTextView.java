/*
 * Countdown text view that shows the remaining count followed by a suffix, stepping down once per
 * second by posting itself to the view's queue and reporting each new count to a listener.
 */
package com.lib.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.finalteam.toolsfinal.StringUtils;

public class ShowTiemTextView extends AppCompatTextView implements Runnable {
    private long time;
    private boolean run = false;
    private String textFormat = "s";
    private IRemainingTimeListener listener;

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRun() {
        return run;
    }

    /**
     * The first tick runs at once, so after setTime(3) the text reads 2s immediately, then 1s a
     * second later.
     */
    public void beginRun() {
        if (!isRun()) {
            run = true;
            run();
        }
    }

    /**
     * Clears the flag and drops a tick already posted, so a later beginRun starts a single chain.
     */
    public void stopRun() {
        run = false;
        removeCallbacks(this);
    }

    public ShowTiemTextView(Context context) {
        super(context);
    }

    public ShowTiemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the suffix rather than adding to it; null or empty input keeps the current one.
     */
    public void appendTextFormat(String format) {
        if (!StringUtils.isEmpty(format)) {
            textFormat = format;
        }
    }

    @Override
    public void run() {
        if (run) {
            ComputeTime();
            // When the count reaches 0 the text keeps its last value, e.g. 1s, and no further tick
            // is posted.
            if (time > 0) {
                setText(time + textFormat);
                postDelayed(this, 1000);
            }
        } else {
            removeCallbacks(this);
        }
    }

    private void ComputeTime() {
        // The listener is called on every tick, including the final 0.
        time--;
        if (time <= 0) {
            stopRun();
        }
        if (listener != null) {
            listener.onCallBack(time);
        }
    }

    public void setRemainingTimeListener(IRemainingTimeListener listener) {
        this.listener = listener;
    }

    public interface IRemainingTimeListener {
        void onCallBack(long time);
    }
}
