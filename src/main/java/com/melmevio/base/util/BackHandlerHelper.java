/*
 * Walks the activity's fragment tree when Back is pressed. Within each manager the last-added
 * fragments are tried first, and a fragment's children are tried before the fragment itself. The
 * first FragmentBackInterface that returns true stops the walk.
 */
package com.melmevio.base.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.melmevio.base.constant.FragmentBackInterface;

import java.util.List;

/**
 * Offers Back to the added, shown fragments, nested ones first.
 */
public class BackHandlerHelper {

	/**
	 * @return true when a fragment consumed Back
	 */
	public static boolean handleBackPress(FragmentActivity activity) {
		return handleBackPress(activity.getSupportFragmentManager());
	}

	private static boolean handleBackPress(FragmentManager fragmentManager) {
		List<Fragment> fragments = fragmentManager.getFragments();
		// Walks from the end of the list, so the most recently added fragment is asked first.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			// Removed, unadded and hidden fragments, such as TabFragment's hidden pages, are
			// skipped together with all their children.
			if (fragment == null || !fragment.isAdded() || fragment.isHidden()) {
				continue;
			}
			if (handleBackPress(fragment.getChildFragmentManager())) {
				return true;
			}
			if (fragment instanceof FragmentBackInterface
					&& ((FragmentBackInterface) fragment).onBackPressed()) {
				return true;
			}
		}
		return false;
	}
}
