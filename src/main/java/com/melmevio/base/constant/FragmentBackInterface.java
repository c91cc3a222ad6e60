/*
 * Contract that lets a fragment react to the back button and return a boolean flag.
 */
package com.melmevio.base.constant;

public interface FragmentBackInterface {
    /**
     * Fragment返回按钮监听事件
     */
    boolean onBackPressed();
}
