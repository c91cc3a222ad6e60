/*
 * Base dialog fragment: a subclass names a layout and gets a setup hook. onCreateView inflates the
 * layout without attaching it, and afterCreate runs from onActivityCreated, after the view exists.
 */
package com.melmevio.base.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() into mRootView; afterCreate runs once the view is the dialog's content,
 * so getDialog() is usable there.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to container: the fragment machinery adds the returned view itself.
		mRootView = inflater.inflate(getLayoutId(), container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		afterCreate(savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected abstract void afterCreate(Bundle savedInstanceState);
}
