/*
 * Builds the tab bar and its pages in creatTab, which must run after onCreateView has inflated the
 * root. Each tab item is inflated with its TabMode's icon, title colours and a rounded badge, and
 * each page fragment is added as a child in the same transaction, all but the current one hidden.
 * Taps and setShowTab go through showTab, which hides the current page and shows the new one;
 * onTabChanged then marks the selected item and tells the listener. mTabs, mTabViews and
 * mCurrentIndex share the same indexes.
 */
package com.melmevio.base.widget;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevio.base.model.TabMode;
import com.melmevio.base.ui.R;
import com.melmevio.base.util.BaseTools;

import java.util.ArrayList;

/**
 * Bottom tab bar with the page area above it. The pages are child fragments, all added at once
 * and switched with hide/show (BaseFragment turns that into onVisible). A tab item is selected
 * through setSelected, so icon and title selectors use state_selected.
 */
public class TabFragment extends Fragment {

	private View mRootView;
	private ArrayList<TabMode> mTabs;
	private IFocusChangeListener mListener;
	private ArrayList<View> mTabViews = new ArrayList<>();
	/**
	 * Index into both mTabs and mTabViews of the page being shown.
	 */
	private int mCurrentIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.base_tab_layout, container, false);
		return mRootView;
	}

	public void creatTab(FragmentActivity activity, ArrayList<TabMode> tabs, IFocusChangeListener listener) {
		mTabs = tabs;
		mListener = listener;
		// tabs must be non-empty, because onTabChanged reads the current entry at the end.
		mCurrentIndex = 0;
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).isSelected()) {
				mCurrentIndex = i;
			}
		}

		// The child manager ties the pages' lifecycle to this fragment, and BackHandlerHelper
		// finds them nested under it.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// pages restored after the activity was recreated are replaced by the new ones
		for (Fragment old : fm.getFragments()) {
			ft.remove(old);
		}
		LinearLayout bar = mRootView.findViewById(R.id.base_tab_bar);
		bar.removeAllViews();
		mTabViews.clear();
		for (int i = 0; i < tabs.size(); i++) {
			TabMode tab = tabs.get(i);
			View item = LayoutInflater.from(activity).inflate(R.layout.base_tab_item, bar, false);
			((ImageView) item.findViewById(R.id.base_tab_icon)).setImageResource(tab.getIconSelectorRes());
			TextView title = item.findViewById(R.id.base_tab_title);
			title.setText(tab.getTitle());
			title.setTextColor(ContextCompat.getColorStateList(activity, tab.getTextColorRes()));
			GradientDrawable badge = new GradientDrawable();
			badge.setColor(ContextCompat.getColor(activity, R.color.base_badge_bg));
			// The 8dp corner radius gives the badge rounded ends.
			badge.setCornerRadius(BaseTools.dp2px(8));
			item.findViewById(R.id.base_tab_badge).setBackground(badge);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			bar.addView(item);
			mTabViews.add(item);

			// Pages are added once and kept, so switching tabs never recreates them; a hidden page
			// gets onHiddenChanged(false) when it is shown later.
			ft.add(R.id.base_tab_content, tab.getFragment());
			if (i != mCurrentIndex) {
				ft.hide(tab.getFragment());
			}
		}
		// Runs at once, so the pages exist before the listener is told about the first tab.
		ft.commitNowAllowingStateLoss();
		// The listener is also called here, once, for the starting tab, so it must not be null.
		onTabChanged();
	}

	/**
	 * count 为 0 时隐藏，超过 maxShown 显示 "maxShown+"
	 */
	public void showMessageNum(int tabId, int count, int maxShown) {
		int index = indexOf(tabId);
		if (index < 0) {
			return;
		}
		TextView badge = mTabViews.get(index).findViewById(R.id.base_tab_badge);
		if (count <= 0) {
			badge.setVisibility(View.GONE);
		} else {
			// With maxShown 99, a count of 120 shows "99+" and a count of 99 shows "99".
			badge.setText(count > maxShown ? maxShown + "+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		}
	}

	public void setShowTab(int tabId) {
		int index = indexOf(tabId);
		if (index >= 0) {
			showTab(index);
		}
	}

	/**
	 * Linear search; with duplicate ids the first tab wins, and -1 makes callers ignore unknown
	 * ids. Needs creatTab to have set mTabs.
	 */
	private int indexOf(int tabId) {
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i).getTabId() == tabId) {
				return i;
			}
		}
		return -1;
	}

	private void showTab(int index) {
		// Choosing the current tab again does nothing and does not call the listener.
		if (index == mCurrentIndex) {
			return;
		}
		// Hide and show go in one immediate transaction, so both changes apply together.
		getChildFragmentManager().beginTransaction()
				.hide(mTabs.get(mCurrentIndex).getFragment())
				.show(mTabs.get(index).getFragment())
				.commitNowAllowingStateLoss();
		mCurrentIndex = index;
		onTabChanged();
	}

	private void onTabChanged() {
		for (int i = 0; i < mTabViews.size(); i++) {
			mTabViews.get(i).setSelected(i == mCurrentIndex);
		}
		// Passes both the TabMode id and its index.
		mListener.OnFocusChange(mTabs.get(mCurrentIndex).getTabId(), mCurrentIndex);
	}

	public interface IFocusChangeListener {
		void OnFocusChange(int currentTabId, int tabIndex);
	}
}
