/*
 * Receives item clicks with the clicked view's id and the item position.
 */
package com.lib.widget.RecyclerView;

public interface RvListener {
    void onItemClick(int viewID, int position);
}
