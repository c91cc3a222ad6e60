/*
 * Callback for a long press on a list item, given its view and position.
 */
package com.lib.constants;

import android.view.View;

public interface LongItemListener {
    void onItemLongClick(View view,int position);
}
