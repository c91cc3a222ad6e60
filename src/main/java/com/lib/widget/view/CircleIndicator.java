/*
 * Draws one dot per page of the attached ViewPager, taking the page count from its adapter and the
 * highlighted dot from its current item. setViewPager stores the pager, registers a listener that
 * redraws on page selection, and requests a new layout because the dot count sets the measured
 * width.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is highlighted.
 */
public class CircleIndicator extends View {
    private static final int COLOR_SELECTED = Color.parseColor("#056fff");
    private static final int COLOR_DEFAULT = Color.parseColor("#d8d8d8");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dot radius and spacing are fixed in dp at construction; at density 2 they are 7 px and
        // 16 px.
        mRadius = 3.5f * density;
        mGap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Only page selection triggers a redraw; scrolling between pages does not move the
        // highlight.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // Zero without a pager or adapter, so the view measures to its padding and draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 4 pages at density 2 give 4 * 14 + 3 * 16 = 104 px plus horizontal padding; the
        // max keeps the gap term at zero when there are no pages.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float total = count * 2 * mRadius + Math.max(0, count - 1) * mGap;
        // The row is centred across the full view width, and x starts at the first dot's centre,
        // one radius in from the row's left edge.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        // The current item is read from the pager at draw time, so a redraw after onPageSelected
        // is enough to move the highlight.
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? COLOR_SELECTED : COLOR_DEFAULT);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
