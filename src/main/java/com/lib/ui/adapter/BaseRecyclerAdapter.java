package com.lib.ui.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Common base of the app's RecyclerView adapters.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
