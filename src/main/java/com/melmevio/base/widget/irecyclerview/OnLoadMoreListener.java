/*
 * IRecyclerView calls this to ask the app for more items.
 */
package com.melmevio.base.widget.irecyclerview;

public interface OnLoadMoreListener {
	void onLoadMore();
}
