/*
 * Builds a row of equal-width titles and shows the panel for a tapped title in a PopupWindow
 * anchored below the row. setValue must run first: it creates the window and its container and
 * copies the panel list. mSelectPosition links the pieces by holding the open tab's index or -1.
 * onTabClick, onPressBack and the visibility and detach callbacks all go through closePanel, which
 * restores the title colour, dismisses the window and takes the panel out of the container. Panels
 * that implement ViewBaseAction get show after opening and hide after closing.
 */
package com.lib.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.constants.ViewBaseAction;

import java.util.ArrayList;

/**
 * A row of tab titles. Tapping a title opens its panel in a window just below the row; tapping
 * the open title again, or onPressBack, closes it.
 */
public class ExpandTabView extends LinearLayout {
    private static final int COLOR_TITLE = Color.parseColor("#333333");
    private static final int COLOR_TITLE_OPEN = Color.parseColor("#056fff");

    private final ArrayList<TextView> mTitleViews = new ArrayList<>();
    private final ArrayList<View> mPanels = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private FrameLayout mPanelContainer;
    /**
     * -1 means no panel is open; any other value indexes both mTitleViews and mPanels.
     */
    private int mSelectPosition = -1;
    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        void onClick(int selectPosition);
    }

    public ExpandTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setValue(ArrayList<String> titles, ArrayList<View> panels) {
        // Example: on a screen 1920 px tall the cap is 1920 * 3 / 5 = 1152 px.
        final int maxHeight = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        mPanelContainer = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Long panels are capped at three fifths of the screen height.
                int size = MeasureSpec.getSize(heightMeasureSpec);
                // An unspecified parent gets the cap itself, any other parent the smaller of its
                // offered size and the cap; passing AT_MOST lets a short panel wrap its content
                // instead of filling the cap.
                int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        };
        mPanelContainer.setBackgroundColor(Color.WHITE);
        mPopupWindow = new PopupWindow(mPanelContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        removeAllViews();
        mTitleViews.clear();
        mPanels.clear();
        // The panel list is copied, so later changes to the caller's list are not seen; titles
        // past its end open nothing.
        mPanels.addAll(panels);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(COLOR_TITLE);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Zero width with weight 1 gives every title the same share of the row.
            addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mTitleViews.add(title);
        }
    }

    public void setTitle(String title, int position) {
        if (position >= 0 && position < mTitleViews.size()) {
            mTitleViews.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position >= 0 && position < mTitleViews.size()) {
            return mTitleViews.get(position).getText().toString();
        }
        return "";
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /**
     * Closes the open panel. Returns false when none was open.
     */
    public boolean onPressBack() {
        if (mSelectPosition < 0) {
            return false;
        }
        closePanel();
        return true;
    }

    private void onTabClick(int position) {
        // Tapping the open title closes it and stops there, which makes each title a toggle.
        if (position == mSelectPosition) {
            closePanel();
            return;
        }
        // Any other open panel closes first, so the container never holds more than one panel.
        closePanel();
        if (position >= mPanels.size()) {
            return;
        }
        View panel = mPanels.get(position);
        // The panel is added on each open and removed in closePanel, so it has a parent only while
        // shown.
        mPanelContainer.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSelectPosition = position;
        mTitleViews.get(position).setTextColor(COLOR_TITLE_OPEN);
        // The window opens only after mSelectPosition and the title colour are set, and the
        // listener hears the position last.
        mPopupWindow.showAsDropDown(this);
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).show();
        }
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onClick(position);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The panel window does not follow the row, so it closes when the row is hidden.
        if (visibility != VISIBLE) {
            closePanel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closed before the super call so the window is dismissed while the row is still attached.
        closePanel();
        super.onDetachedFromWindow();
    }

    private void closePanel() {
        // A null window means setValue has not run yet.
        if (mPopupWindow == null || mSelectPosition < 0) {
            return;
        }
        // The panel is looked up before mSelectPosition is reset, since that index finds both it
        // and its title.
        View panel = mPanels.get(mSelectPosition);
        mTitleViews.get(mSelectPosition).setTextColor(COLOR_TITLE);
        mSelectPosition = -1;
        mPopupWindow.dismiss();
        mPanelContainer.removeAllViews();
        if (panel instanceof ViewBaseAction) {
            ((ViewBaseAction) panel).hide();
        }
    }
}
