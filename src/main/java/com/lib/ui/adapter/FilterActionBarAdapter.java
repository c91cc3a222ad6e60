/*
 * Lists id-name pairs as text rows and marks at most one of them as selected, by position.
 * setCheckedPosition records the chosen index and rebinds every row. Each row's bind picks the
 * selected or the default colours by comparing its own position with that index.
 */
package com.lib.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lib.http.model.IdNamePair;
import com.lib.widget.RecyclerView.RvAdapter;
import com.lib.widget.RecyclerView.RvHolder;
import com.lib.widget.RecyclerView.RvListener;
import com.quavovan.lib.R;

import java.util.List;

public class FilterActionBarAdapter extends RvAdapter<IdNamePair> {
    private int selectTextColor;
    private int selectTextBgColor;
    private int defaultTextColor;
    private Drawable defaultTextBg;

    /**
     * Selected row index. As an int field it defaults to 0, so the first row looks selected before
     * any call to setCheckedPosition. A value outside the list selects nothing.
     */
    private int checkedPosition;

    public void setCheckedPosition(int currentCheckedPosition) {
        this.checkedPosition = currentCheckedPosition;
        // A full refresh is used so the old selection is redrawn in the default style as well as
        // the new one.
        notifyDataSetChanged();
    }

    public FilterActionBarAdapter(Context context, List<IdNamePair> data, RvListener listener) {
        super(context, data, listener);
        // All four styling values are resolved once per adapter rather than on each bind.
        selectTextColor = context.getResources().getColor(R.color.bright_blue);
        selectTextBgColor = context.getResources().getColor(R.color.white);
        defaultTextColor = context.getResources().getColor(R.color.brownish_grey);
        defaultTextBg = context.getResources().getDrawable(R.drawable.choose_item_default_bg_shape);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.choose_item_left_list;
    }

    @Override
    protected RvHolder<IdNamePair> getHolder(View view, int viewType) {
        return new SortHolder(view, viewType, listener);
    }

    private class SortHolder extends RvHolder<IdNamePair> {
        private View mView;
        private TextView tvName;

        SortHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            mView = itemView;
            tvName = itemView.findViewById(R.id.tv_item_text);

        }

        @Override
        public void bindHolder(IdNamePair obj, int position) {
            if (obj != null) {
                tvName.setText(obj.getName());
                // Background and text colour are set in both branches because a reused holder may
                // still carry the selected styling from an earlier row.
                if (position == checkedPosition) {
                    mView.setBackgroundColor(selectTextBgColor);
                    tvName.setTextColor(selectTextColor);
                } else {
                    mView.setBackgroundDrawable(defaultTextBg);
                    tvName.setTextColor(defaultTextColor);
                }
            }
        }
    }

}
