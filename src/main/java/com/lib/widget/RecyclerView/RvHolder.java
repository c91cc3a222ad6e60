/*
 * Base holder that installs one click listener on the row when it is constructed; subclasses fill
 * in the row in bindHolder.
 */
package com.lib.widget.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder: a click on the row reports the row view's id and the adapter position.
 */
public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    public RvHolder(View itemView, int type, final RvListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than stored in the constructor,
                // because recycling moves the holder to other rows. A click while a change is
                // still pending yields NO_POSITION and is ignored.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v.getId(), position);
                }
            }
        });
    }

    public abstract void bindHolder(T obj, int position);
}
