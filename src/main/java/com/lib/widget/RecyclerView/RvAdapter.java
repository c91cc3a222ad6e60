/*
 * Generic list adapter. Subclasses supply a layout id and a holder for each view type:
 * onCreateViewHolder inflates the layout and passes it to getHolder, and onBindViewHolder hands
 * the list item and its position to the holder's bindHolder. The listener is stored so subclasses
 * can pass it into their holders.
 */
package com.lib.widget.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list: each row is inflated from getLayoutId and bound by its RvHolder.
 */
public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder<T>> {
    protected Context mContext;
    protected List<T> list;
    protected RvListener listener;

    public RvAdapter(Context context, List<T> list, RvListener listener) {
        this.mContext = context;
        // The list is kept by reference, so callers that change it must notify the adapter
        // themselves.
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RvHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return getHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RvHolder<T> holder, int position) {
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called while the list is null.
        return list == null ? 0 : list.size();
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract RvHolder<T> getHolder(View view, int viewType);
}
