/*
 * Callback for a click on a list item, given its view and position.
 */
package com.lib.constants;

import android.view.View;

public interface ItemListener {
    void onItemClick(View view,int position);
}
