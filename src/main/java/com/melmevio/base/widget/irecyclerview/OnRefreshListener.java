/*
 * IRecyclerView calls this when a refresh starts; setRefreshing(false) ends it.
 */
package com.melmevio.base.widget.irecyclerview;

public interface OnRefreshListener {
	void onRefresh();
}
