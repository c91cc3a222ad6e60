/*
 * Shows text in mContent with mToggle below it, and measures in two passes after each change to
 * decide whether the toggle is needed and how many lines to show. setText and onClick only record
 * state and set mRelayout; onMeasure does the work. The collapsed flag is read from and written to
 * the caller's SparseBooleanArray under mPosition, so a recycled list row shows each item in the
 * state the user left it.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text shown collapsed to a few lines, with a toggle below it that expands and collapses it.
 * The state is kept per position in the array given to setText.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mContent;
    private TextView mToggle;
    private boolean mCollapsed = true;
    private boolean mRelayout;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setLineSpacing(0, 1.3f);
        mContent.setOnClickListener(this);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggle.setTextColor(Color.parseColor("#056fff"));
        mToggle.setGravity(Gravity.RIGHT);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        mToggle.setPadding(0, padding, 0, padding);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // Positions with no entry default to collapsed.
        mCollapsed = collapsedStatus.get(position, true);
        mRelayout = true;
        mContent.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Taps on either view are ignored while the toggle is hidden, which means the whole text
        // fits within MAX_COLLAPSED_LINES.
        if (mToggle.getVisibility() != VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ordinary remeasures keep the current maxLines and toggle state; only a change of text or
        // collapsed flag reruns the two-pass logic.
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measures the full text first to learn whether it needs the toggle at all.
        mToggle.setVisibility(GONE);
        mContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a six-line text shows 4 lines and the expand label when collapsed, all 6 lines
        // and the collapse label when expanded; a three-line text leaves the toggle gone.
        if (mContent.getLineCount() > MAX_COLLAPSED_LINES) {
            if (mCollapsed) {
                mContent.setMaxLines(MAX_COLLAPSED_LINES);
            }
            mToggle.setText(mCollapsed ? "展开全部" : "收起");
            mToggle.setVisibility(VISIBLE);
        }
        // The second pass measures again with the final maxLines and toggle visibility.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
