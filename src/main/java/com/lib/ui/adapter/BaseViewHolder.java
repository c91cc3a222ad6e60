/*
 * Plain holder that passes the row view to RecyclerView.ViewHolder and adds nothing of its own.
 */
package com.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base of the app's RecyclerView holders.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
