/*
 * Wraps the app's adapter in WrapperAdapter, which puts four fixed rows around the items and
 * shifts every position by HEADER_ROWS; an observer forwards the app adapter's change notices with
 * the same shift. Touch handling grows the 1px refresh header while the list is at its top. On
 * release it either calls setRefreshing(true), which holds the header open and calls onRefresh, or
 * collapses the header. A scroll listener calls onLoadMore whenever a downward scroll shows the
 * last app item and no refresh is running; the app ends a refresh with setRefreshing(false).
 */
package com.melmevio.base.widget.irecyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevio.base.ui.R;
import com.melmevio.base.util.BaseTools;
import com.melmevio.base.widget.irecyclerview.footer.LoadMoreFooterView;

import java.util.List;

/**
 * RecyclerView showing the app's adapter between fixed rows: refresh header, header views,
 * (items), footer views, load-more footer. Pulling down at the top past a threshold and
 * releasing refreshes; scrolling down to the end asks for more.
 */
public class IRecyclerView extends RecyclerView {

	/**
	 * Rows before the app's first item: the refresh header and the header views.
	 */
	static final int HEADER_ROWS = 2;

	/**
	 * The fixed-row view types sit at the bottom of the int range, so the app adapter must not use
	 * these four values, or its rows would be built as fixed rows.
	 */
	private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
	private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
	private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

	private final TextView mRefreshHeaderView;
	private final LinearLayout mHeaderLayout;
	private final LinearLayout mFooterLayout;
	private final FrameLayout mLoadMoreLayout;
	private final LoadMoreFooterView mLoadMoreFooterView;
	/**
	 * Header height in px at which a release starts a refresh, and the height the header keeps
	 * while refreshing; for example, 180px at density 3.
	 */
	private final int mRefreshHeight;

	private WrapperAdapter mWrapperAdapter;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mRefreshing;
	/**
	 * Y of the previous touch event; each move works on the change since then, not since the
	 * press.
	 */
	private float mLastY;

	public IRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = BaseTools.dp2px(60);

		mRefreshHeaderView = new TextView(context);
		// 1px when closed: a row of no height is not kept at the top, so the top could not be told
		mRefreshHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mRefreshHeaderView.setGravity(Gravity.CENTER);
		mRefreshHeaderView.setTextSize(14);
		mRefreshHeaderView.setTextColor(ContextCompat.getColor(context, R.color.base_text_loading));

		mHeaderLayout = newRowLayout(context);
		mFooterLayout = newRowLayout(context);

		mLoadMoreFooterView = new LoadMoreFooterView(context);
		mLoadMoreFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap retries loading only when the footer's status is ERROR; in any other state
				// a tap does nothing.
				if (mLoadMoreFooterView.getStatus() == LoadMoreFooterView.Status.ERROR && mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore();
				}
			}
		});
		// This frame is the row itself, so the row carries RecyclerView params while the footer
		// inside keeps FrameLayout params.
		mLoadMoreLayout = new FrameLayout(context);
		mLoadMoreLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoadMoreLayout.addView(mLoadMoreFooterView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The cast needs a LinearLayoutManager on this view. With 5 app items the wrapper
				// has 9 rows, so the test is last >= 6, the position of the last app item.
				// onLoadMore can arrive again on each further downward scroll event while that row
				// is in view.
				int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
				// the last item of the app's adapter (or a row after it) is shown
				if (dy > 0 && last >= getAdapter().getItemCount() - 3 && !mRefreshing && mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	private static LinearLayout newRowLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * Use this instead of setAdapter, and only once per adapter, since each call registers another
	 * observer on the given adapter.
	 */
	public void setIAdapter(Adapter adapter) {
		mWrapperAdapter = new WrapperAdapter(adapter);
		adapter.registerAdapterDataObserver(new AdapterDataObserver() {
			@Override
			public void onChanged() {
				mWrapperAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				// Positions from the app adapter are shifted by HEADER_ROWS, so a change at app
				// position 0 is reported at row 2.
				mWrapperAdapter.notifyItemRangeChanged(positionStart + HEADER_ROWS, itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				mWrapperAdapter.notifyItemRangeChanged(positionStart + HEADER_ROWS, itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				mWrapperAdapter.notifyItemRangeInserted(positionStart + HEADER_ROWS, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				mWrapperAdapter.notifyItemRangeRemoved(positionStart + HEADER_ROWS, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				mWrapperAdapter.notifyItemMoved(fromPosition + HEADER_ROWS, toPosition + HEADER_ROWS);
			}
		});
		// The wrapper becomes the real adapter, so getAdapter() returns it and the scroll listener
		// counts its fixed rows too.
		setAdapter(mWrapperAdapter);
	}

	/**
	 * All header views share one layout that forms a single row, so any number of them scroll
	 * together as row 1.
	 */
	public void addHeaderView(View view) {
		mHeaderLayout.addView(view);
	}

	public void addFooterView(View view) {
		mFooterLayout.addView(view);
	}

	public View getLoadMoreFooterView() {
		return mLoadMoreFooterView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * true 显示刷新头并回调 onRefresh，false 收起刷新头
	 */
	public void setRefreshing(boolean refreshing) {
		// Repeating the current state does nothing, so onRefresh is not called twice for one
		// refresh.
		if (refreshing == mRefreshing) {
			return;
		}
		// Assigned before resizing because setRefreshHeaderHeight writes the pull texts only while
		// not refreshing. Closing the header therefore brings the pull text back, and opening it
		// keeps the refreshing text.
		mRefreshing = refreshing;
		if (refreshing) {
			setRefreshHeaderHeight(mRefreshHeight);
			mRefreshHeaderView.setText("正在刷新...");
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh();
			}
		} else {
			setRefreshHeaderHeight(1);
		}
	}

	private int getRefreshHeaderHeight() {
		return mRefreshHeaderView.getLayoutParams().height;
	}

	private void setRefreshHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mRefreshHeaderView.getLayoutParams();
		// Never below 1px, so the header stays a measurable row at position 0, and an upward drag
		// past that is clamped.
		params.height = Math.max(1, height);
		mRefreshHeaderView.setLayoutParams(params);
		if (!mRefreshing) {
			// The text follows the drag: at or past mRefreshHeight it asks the user to release,
			// and below that it asks them to pull.
			mRefreshHeaderView.setText(height >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Also recorded here because a child can take the DOWN event, in which case onTouchEvent
		// sees only the later moves.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = e.getY();
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = e.getY() - mLastY;
				mLastY = e.getY();
				int height = getRefreshHeaderHeight();
				// The header row is attached with its top at or below the list's top edge only
				// when the list is scrolled fully up.
				boolean onTop = mRefreshHeaderView.getParent() != null && mRefreshHeaderView.getTop() >= 0;
				// Resizing starts only on a downward move, but once the header is open it also
				// follows upward moves to shrink it. Nothing resizes without a refresh listener or
				// while a refresh is running.
				if (!mRefreshing && mOnRefreshListener != null && onTop && (dy > 0 || height > 1)) {
					// The header grows by half the finger's movement: with mRefreshHeight at
					// 180px, a 400px pull from 1px reaches 201px. Returning true stops the list
					// from scrolling at the same time.
					setRefreshHeaderHeight((int) (height + dy / 2));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, an open header either starts a refresh, if it reached
				// mRefreshHeight, or collapses to 1px; for example, 201px refreshes and 151px
				// collapses.
				if (!mRefreshing && getRefreshHeaderHeight() > 1) {
					if (getRefreshHeaderHeight() >= mRefreshHeight) {
						setRefreshing(true);
					} else {
						setRefreshHeaderHeight(1);
					}
				}
				break;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Rows are: 0 the refresh header, 1 the header views, then the app items, then the footer
	 * views and the load-more footer. With 5 app items these are rows 0, 1, 2 to 6, 7 and 8.
	 */
	private class WrapperAdapter extends Adapter<ViewHolder> {

		private final Adapter mAdapter;

		WrapperAdapter(Adapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getItemCount() {
			// The app's items plus two header rows and two footer rows.
			return mAdapter.getItemCount() + HEADER_ROWS + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int count = mAdapter.getItemCount();
			if (position == 0) {
				return TYPE_REFRESH_HEADER;
			} else if (position == 1) {
				return TYPE_HEADER;
			} else if (position == count + HEADER_ROWS) {
				return TYPE_FOOTER;
			} else if (position == count + HEADER_ROWS + 1) {
				return TYPE_LOAD_MORE_FOOTER;
			}
			return mAdapter.getItemViewType(position - HEADER_ROWS);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				case TYPE_REFRESH_HEADER:
					// Each fixed view is given to one holder only, which works because each fixed
					// type fills exactly one row.
					return new ViewHolder(mRefreshHeaderView) { };
				case TYPE_HEADER:
					return new ViewHolder(mHeaderLayout) { };
				case TYPE_FOOTER:
					return new ViewHolder(mFooterLayout) { };
				case TYPE_LOAD_MORE_FOOTER:
					return new ViewHolder(mLoadMoreLayout) { };
				default:
					return mAdapter.onCreateViewHolder(parent, viewType);
			}
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Fixed rows are never passed to the app adapter; their content changes only through
			// views added to their layouts.
			if (isItem(position)) {
				mAdapter.onBindViewHolder(holder, position - HEADER_ROWS);
			}
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
			if (isItem(position)) {
				mAdapter.onBindViewHolder(holder, position - HEADER_ROWS, payloads);
			}
		}

		private boolean isItem(int position) {
			return position >= HEADER_ROWS && position < mAdapter.getItemCount() + HEADER_ROWS;
		}
	}
}
