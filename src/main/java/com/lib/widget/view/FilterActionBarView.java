/*
 * Single-column option list whose rows come from UserInfoTools.getList for one UserInfoType and
 * are shown in a FilterActionBarAdapter with dividers. A row tap stores the index, moves the
 * adapter's highlight and hands the index and its IdNamePair to the OnSelectListener; show
 * re-applies the stored highlight.
 */
package com.lib.widget.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lib.constants.ViewBaseAction;
import com.lib.http.model.IdNamePair;
import com.lib.ui.adapter.FilterActionBarAdapter;
import com.lib.utils.UserInfoTools;
import com.lib.widget.RecyclerView.RvListener;
import com.quavovan.lib.R;

import java.util.List;

public class FilterActionBarView extends LinearLayout implements ViewBaseAction {
    private RecyclerView listView;
    private LinearLayoutManager mLinearLayoutManager;
    private FilterActionBarAdapter mSortAdapter;
    private OnSelectListener mOnSelectListener;
    /**
     * Index of the highlighted row, kept between show calls.
     */
    private int mPosition = 0;
    private UserInfoTools.UserInfoType mType;

    public interface OnSelectListener {
        void getValue(int position, IdNamePair idNamePair);
    }

    /**
     * This constructor leaves mType null, so init asks UserInfoTools for the list with a null
     * type.
     */
    public FilterActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public FilterActionBarView(Context context, UserInfoTools.UserInfoType type) {
        super(context);
        // mType must be set before init, since init fetches the rows with it.
        this.mType = type;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_actionbar_layout, this, true);
        listView = findViewById(R.id.list_view);
        //设置布局管理器
        mLinearLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.choose_item_divider_shape));
        listView.addItemDecoration(decoration);
        List<IdNamePair> list = UserInfoTools.getList(mType);
        // With no list the adapter stays null, so setChecked and show do nothing.
        if (list != null) {
            int size = list.size();
            mSortAdapter = new FilterActionBarAdapter(context, list, new RvListener() {
                @Override
                public void onItemClick(int id, int position) {
                    mPosition = position;
                    setChecked(position);
                    // The item is fetched again from UserInfoTools rather than from the adapter,
                    // and the callback is skipped when no listener is set.
                    IdNamePair idNamePair = getItem(position);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(position, idNamePair);
                    }
                }
            });
            listView.setAdapter(mSortAdapter);
            if (size > 0) {
                // Keeps the index in range, e.g. with 3 rows an index of 3 resets to 0.
                if (mPosition >= size) {
                    mPosition = 0;
                }
                setChecked(mPosition);
            }
        }

    }

    private void setChecked(int position) {
        if (mSortAdapter != null) {
            mSortAdapter.setCheckedPosition(position);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
        setChecked(mPosition);
    }

    private IdNamePair getItem(int position) {
        List<IdNamePair> list = UserInfoTools.getList(mType);
        // Returns null when getList gives null; an index past the end throws.
        return list != null ? list.get(position) : null;
    }

}
