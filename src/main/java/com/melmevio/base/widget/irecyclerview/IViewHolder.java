/*
 * Holder whose position accessor undoes IRecyclerView's header shift.
 */
package com.melmevio.base.widget.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder of an adapter shown in an IRecyclerView.
 */
public class IViewHolder extends RecyclerView.ViewHolder {

	public IViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Position in the app's adapter, without the rows IRecyclerView puts in front of it.
	 */
	public int getIAdapterPosition() {
		// Row 2 gives 0; a holder with no adapter position (-1) gives -3.
		return getAdapterPosition() - IRecyclerView.HEADER_ROWS;
	}
}
