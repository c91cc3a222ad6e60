/*
 * Two-pane area picker: a vertical RecyclerView of provinces on the left and a TagCloudView of the
 * chosen province's cities on the right, both fed from the area.json asset parsed with fastjson.
 * Tapping a province moves the left highlight, clears the city choice to -1, swaps the right tags
 * and scrolls the tapped row toward the middle, all through setChecked. Tapping a city sends the
 * stored indexes, the province last passed to setChecked and the tapped city to the
 * OnSelectListener. show repeats the last sync.
 */
package com.lib.widget.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.finalteam.toolsfinal.StringUtils;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lib.IApplication;
import com.lib.constants.ViewBaseAction;
import com.lib.http.model.AreaBean;
import com.lib.ui.adapter.ChooseAreaItemAdapter;
import com.lib.widget.RecyclerView.RvListener;
import com.quavovan.lib.R;

import java.util.List;

public class AreaTabView extends LinearLayout implements ViewBaseAction {
    private TagCloudView rightItem;
    private RecyclerView leftItem;
    private LinearLayoutManager mLinearLayoutManager;
    private ChooseAreaItemAdapter mSortAdapter;
    private OnSelectListener mOnSelectListener;
    /**
     * Index into the province list of the highlighted row, kept between show calls.
     */
    private int leftPosition = 0;
    /**
     * Index of the chosen city tag within the current province; -1 means none, and every province
     * tap resets it to -1.
     */
    private int rightPosition = -1;
    /**
     * Province most recently synced by setChecked; the tag listener reads it, so the reported
     * province matches the tags on screen.
     */
    private AreaBean.ProvinceArrayBean provinceArrayBean;

    public interface OnSelectListener {
        void getValue(int leftPosition, int rightPosition, AreaBean.ProvinceArrayBean provinceArrayBean, AreaBean.ProvinceArrayBean.CityListArrayBean city);
    }

    public AreaTabView(Context context) {
        super(context);
        init(context);
    }

    public AreaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.area_tab_layout, this, true);
        rightItem = findViewById(R.id.right_item_tag);
        leftItem = findViewById(R.id.left_item);
        //设置布局管理器
        mLinearLayoutManager = new LinearLayoutManager(context);
        leftItem.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration decoration=new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.choose_item_divider_shape));
        leftItem.addItemDecoration(decoration);
        // The adapter and both listeners are set up only when the asset parses; otherwise
        // mSortAdapter stays null and both panes stay empty.
        List<AreaBean.ProvinceArrayBean> list = getList();
        if (list != null) {
            int size = list.size();
            mSortAdapter = new ChooseAreaItemAdapter(context, list, new RvListener() {
                @Override
                public void onItemClick(int id, int position) {
                    leftPosition = position;
                    rightPosition = -1;
                    setChecked(leftPosition, rightPosition, getItem(leftPosition));
                }
            });
            leftItem.setAdapter(mSortAdapter);
            rightItem.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, Object tag) {
                    // Taps are ignored until a listener is set and unless the tag is a city bean,
                    // and only then is rightPosition updated.
                    if (mOnSelectListener != null && tag instanceof AreaBean.ProvinceArrayBean.CityListArrayBean) {
                        rightPosition = position;
                        AreaBean.ProvinceArrayBean.CityListArrayBean tagBean = (AreaBean.ProvinceArrayBean.CityListArrayBean) tag;
                        mOnSelectListener.getValue(leftPosition, rightPosition, provinceArrayBean, tagBean);
                    }
                }
            });
            if (size > 0) {
                // Keeps the stored index in range, e.g. with 5 provinces an index of 7 falls back
                // to 0.
                if (leftPosition >= size) {
                    leftPosition = 0;
                }
                setChecked(leftPosition, rightPosition, getItem(leftPosition));
            }
        }
    }

    /**
     * Syncs the left highlight, the right tags and the scroll to one province. province is
     * dereferenced, so it must not be null.
     */
    private void setChecked(int leftPosition, int rightPosition, AreaBean.ProvinceArrayBean province) {
        if (mSortAdapter != null) {
            mSortAdapter.setCheckedPosition(leftPosition);
        }
        this.provinceArrayBean = province;
        rightItem.setTags(province.getCityList(), rightPosition);
        moveToCenter(leftPosition);
    }

    private void moveToCenter(int position) {

        //将点击的position转换为当前屏幕上可见的item的位置以便于计算距离顶部的高度，从而进行移动居中
        View childAt = leftItem.getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition());
        if (childAt != null) {
            // Scroll distance that brings the row's top edge to the vertical middle: with the list
            // 800 px tall and the row's top at 600 it scrolls 200 px down, and a row above the
            // middle gives a negative value and scrolls up.
            int y = (childAt.getTop() - leftItem.getHeight() / 2);
            leftItem.smoothScrollBy(0, y);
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
        // Re-highlights and reloads the tags for the stored indexes, which reads area.json again
        // through getItem.
        setChecked(leftPosition, rightPosition, getItem(leftPosition));
    }

    private AreaBean.ProvinceArrayBean getItem(int position) {
        List<AreaBean.ProvinceArrayBean> list = getList();

        // A null list gives null here, and list.get throws for an index outside the list.
        return list != null ? list.get(position) : null;
    }

    private List<AreaBean.ProvinceArrayBean> getList() {
        // The asset is read and parsed on every call, so each call builds a new list; empty data
        // yields null.
        String data = FileUtils.getAssetsData(IApplication.getInstance(), "area.json");
        List<AreaBean.ProvinceArrayBean> provinceList = null;
        if (!StringUtils.isEmpty(data)) {
            TypeReference<AreaBean> typeReference = new TypeReference<AreaBean>() {
            };
            AreaBean areaBean = JSON.parseObject(data, typeReference);
            provinceList = areaBean.getProvinceList();
        }
        return provinceList;
    }
}
