/*
 * Shows province names as a list of text rows and highlights at most one row. The caller moves the
 * highlight with setCheckedPosition, which stores the index and refreshes every row. Each bind
 * then compares its row position with that index and applies either the selected colours or the
 * default background and text colour.
 */
package com.lib.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lib.http.model.AreaBean;
import com.lib.widget.RecyclerView.RvAdapter;
import com.lib.widget.RecyclerView.RvHolder;
import com.lib.widget.RecyclerView.RvListener;
import com.quavovan.lib.R;

import java.util.List;

public class ChooseAreaItemAdapter extends RvAdapter<AreaBean.ProvinceArrayBean> {
    private int selectTextColor;
    private int selectTextBgColor;
    private int defaultTextColor;
    private Drawable defaultTextBg;

    /**
     * Index of the highlighted row. As an int field it starts at 0, so the first row is
     * highlighted until setCheckedPosition is called. An index outside the list highlights no row.
     */
    private int checkedPosition;

    public void setCheckedPosition(int currentCheckedPosition) {
        this.checkedPosition = currentCheckedPosition;
        // Every row is rebound, so the row that was highlighted before also goes back to the
        // default look.
        notifyDataSetChanged();
    }

    public ChooseAreaItemAdapter(Context context, List<AreaBean.ProvinceArrayBean> data, RvListener listener) {
        super(context, data, listener);
        // The colours and the default background are read from resources once here, and every bind
        // reuses them.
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
    protected RvHolder<AreaBean.ProvinceArrayBean> getHolder(View view, int viewType) {
        return new SortHolder(view, viewType, listener);
    }

    private class SortHolder extends RvHolder<AreaBean.ProvinceArrayBean> {
        private View mView;
        private TextView tvName;

        SortHolder(View itemView, int type, RvListener listener) {
            super(itemView, type, listener);
            mView = itemView;
            tvName = itemView.findViewById(R.id.tv_item_text);

        }

        @Override
        public void bindHolder(AreaBean.ProvinceArrayBean obj, int position) {
            if (obj != null) {
                tvName.setText(obj.getName());
                // Both branches set the background and the text colour because holders are reused
                // for other rows. A holder that showed the highlighted row must be reset when it
                // is bound at another position.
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
