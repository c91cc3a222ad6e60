/*
 * Lays out TextView tags in wrapping rows. setStrTags or setTags replace all children with newly
 * styled tags, onMeasure walks them to find where rows break and how big the group is, and
 * onLayout walks them again with the same rule to place them. Both passes skip GONE children and
 * use mGap between tags and between rows. A click on a tag reports its index and the object it was
 * built from to the listener.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.http.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out left to right in rows that wrap at the view's width.
 */
public class TagCloudView extends ViewGroup {
    private static final int COLOR_TEXT = Color.parseColor("#666666");
    private static final int COLOR_BORDER = Color.parseColor("#dddddd");
    private static final int COLOR_CHECKED = Color.parseColor("#056fff");

    private OnTagClickListener mOnTagClickListener;
    private final int mGap;

    public interface OnTagClickListener {
        void onTagClick(int position, Object tag);
    }

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = dp(8);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setStrTags(ArrayList<String> tags) {
        removeAllViews();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                // Each string is both the label and the object reported on click.
                addTag(tags.get(i), tags.get(i), i, false);
            }
        }
    }

    /**
     * Shows one tag per city; the tag at checkedPosition (-1 for none) is drawn checked.
     */
    public void setTags(List<AreaBean.ProvinceArrayBean.CityListArrayBean> tags, int checkedPosition) {
        removeAllViews();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                // The label is the city's name, and a click reports the bean itself.
                addTag(tags.get(i).getName(), tags.get(i), i, i == checkedPosition);
            }
        }
    }

    private void addTag(String text, final Object tag, final int position, boolean checked) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setSingleLine(true);
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(3));
        // A checked tag is filled with the accent colour and has white text; others get a white
        // fill with a thin grey border.
        if (checked) {
            bg.setColor(COLOR_CHECKED);
            view.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.WHITE);
            bg.setStroke(dp(1), COLOR_BORDER);
            view.setTextColor(COLOR_TEXT);
        }
        view.setBackgroundDrawable(bg);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(position, tag);
                }
            }
        });
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width means no row limit, so all tags fall on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check lets a tag wider than the row start a row of its own instead of
            // leaving an empty one. Example with maxWidth 300, gap 16 and widths 120, 120, 80: x
            // goes 0, 136, 272; the third would end at 352, so it wraps to y = rowHeight + 16 and
            // x becomes 96.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + mGap;
                x = 0;
                rowHeight = 0;
            }
            x += w + mGap;
            // x already includes a trailing gap, so subtracting it gives the right edge of the row
            // so far.
            usedWidth = Math.max(usedWidth, x - mGap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so adding that row's height gives the total content
        // height.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, offset by padding, so rows break at the same tags.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + mGap;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
