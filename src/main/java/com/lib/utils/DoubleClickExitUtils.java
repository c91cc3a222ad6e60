/*
 * Back-key helper: the activity forwards onKeyDown here. The first back press shows a toast and
 * opens a two-second window, and a second press inside that window finishes the activity.
 */
package com.lib.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * 双击返回键退出：第一次提示，2 秒内再按一次关闭页面。
 */
public class DoubleClickExitUtils {
    private final Activity mActivity;
    /**
     * Starts at 0, so the first press always takes the toast branch.
     */
    private long mExitDeadline;

    public DoubleClickExitUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * event 可以为 null。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Example: a press at 10000 ms sets the deadline to 12000, so a press at 11500 finishes
        // the activity and a press at 12500 starts a new window.
        long now = SystemClock.uptimeMillis();
        if (now < mExitDeadline) {
            mActivity.finish();
        } else {
            mExitDeadline = now + 2000;
            Tools.showToast("再按一次退出程序");
        }
        // Returns true for every back press, so the caller treats the key as handled.
        return true;
    }
}
