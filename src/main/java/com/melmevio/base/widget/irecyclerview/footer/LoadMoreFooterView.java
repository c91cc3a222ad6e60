/*
 * Shows the load-more state of a list as one centered text row. setStatus is the only writer of
 * the state: it maps each Status to a message, a text color and visibility. canLoadMore reads the
 * state back, so the list can tell whether another page may be requested.
 */
package com.melmevio.base.widget.irecyclerview.footer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;

import com.melmevio.base.ui.R;
import com.melmevio.base.util.BaseTools;

/**
 * Last row of an IRecyclerView: shows the load-more state as text.
 */
public class LoadMoreFooterView extends AppCompatTextView {

	public enum Status {
		GONE, LOADING, ERROR, THE_END
	}

	/**
	 * Null only until the constructor's setStatus(GONE) call, which runs before the view can be
	 * used.
	 */
	private Status mStatus;

	public LoadMoreFooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(14);
		int padding = BaseTools.dp2px(12);
		setPadding(padding, padding, padding, padding);
		setStatus(Status.GONE);
	}

	public Status getStatus() {
		return mStatus;
	}

	public void setStatus(Status status) {
		mStatus = status;
		switch (status) {
			case LOADING:
				show("加载中...", R.color.base_text_loading);
				break;
			case ERROR:
				show("加载失败，点击重试", R.color.base_text_error);
				break;
			case THE_END:
				show("没有更多了", R.color.base_text_end);
				break;
			// GONE lands here: the text is cleared and the row takes no space in the list.
			default:
				setText("");
				setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Shared by the three visible states: it resolves the color resource against the view's
	 * context and makes the row visible again after a GONE.
	 */
	private void show(String text, int colorRes) {
		setText(text);
		setTextColor(ContextCompat.getColor(getContext(), colorRes));
		setVisibility(View.VISIBLE);
	}

	/**
	 * 空闲或加载失败时可以加载下一页
	 */
	public boolean canLoadMore() {
		// LOADING and THE_END give false, so a page already in flight or a list that has ended
		// never triggers another request.
		return mStatus == Status.GONE || mStatus == Status.ERROR;
	}
}
