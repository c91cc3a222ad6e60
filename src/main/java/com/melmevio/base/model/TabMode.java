/*
 * Holds one tab's settings for TabFragment.creatTab. The icon and title resources build the tab
 * item, the fragment becomes its page, and the selected flag picks the starting tab; the fields
 * are set only by the constructors.
 */
package com.melmevio.base.model;

import android.support.v4.app.Fragment;

/**
 * One tab of TabFragment: id, icon selector, title with its colour state list, page and whether
 * it is the tab shown first.
 */
public class TabMode {

	private int tabId;
	private int iconSelectorRes;
	private String title;
	private int textColorRes;
	private Fragment fragment;
	/**
	 * When several tabs are flagged, the last of them starts; when none is flagged, the first
	 * does.
	 */
	private boolean selected;

	public TabMode(int tabId, int iconSelectorRes, String title, int textColorRes, Fragment fragment) {
		this(tabId, iconSelectorRes, title, textColorRes, fragment, false);
	}

	public TabMode(int tabId, int iconSelectorRes, String title, int textColorRes, Fragment fragment, boolean selected) {
		this.tabId = tabId;
		this.iconSelectorRes = iconSelectorRes;
		this.title = title;
		this.textColorRes = textColorRes;
		this.fragment = fragment;
		this.selected = selected;
	}

	public int getTabId() {
		return tabId;
	}

	public int getIconSelectorRes() {
		return iconSelectorRes;
	}

	public String getTitle() {
		return title;
	}

	public int getTextColorRes() {
		return textColorRes;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public boolean isSelected() {
		return selected;
	}
}
