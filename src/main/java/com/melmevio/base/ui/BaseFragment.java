/*
 * Base for pages: a subclass gives a layout and a setup hook, and may override onVisible and
 * interceptBackPressed. After the view is created it binds Apollo, runs afterCreate, then reports
 * visibility if the page is not hidden; each later show through onHiddenChanged reports again.
 * HTTP tasks are grouped under a per-instance key returned by getHttpTaskKey, and they are
 * removed, along with the Apollo binding, when the view is destroyed.
 */
package com.melmevio.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.melmevio.base.constant.FragmentBackInterface;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.contract.ApolloBinder;

/**
 * Inflates getLayoutId() into mRootView, binds Apollo while the view exists and reports when the
 * fragment is shown (see onVisible). When the view is destroyed it removes the HTTP tasks
 * registered under this instance's key.
 */
public abstract class BaseFragment extends Fragment implements HttpCycleContext, FragmentBackInterface {

	/**
	 * Built once at construction from the identity hash, so the key stays fixed for this instance
	 * and matches what onDestroyView removes.
	 */
	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();

	protected View mRootView;
	protected Context mContext;
	private ApolloBinder mBinder;
	/**
	 * True only between onViewCreated and onDestroyView, so onHiddenChanged never reports a page
	 * that has no view.
	 */
	private boolean mCreated;
	/**
	 * Never reset, so isInit is true only for the first report of this instance, even when its
	 * view is recreated later.
	 */
	private boolean mShown;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(getLayoutId(), container, false);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBinder = Apollo.bind(this);
		afterCreate(savedInstanceState);
		mCreated = true;
		// A page added hidden, as TabFragment does for every tab but the current one, gets its
		// first onVisible from onHiddenChanged instead.
		if (!isHidden()) {
			dispatchVisible();
		}
	}

	/**
	 * TabFragment switches pages with hide/show, which lands here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && mCreated) {
			dispatchVisible();
		}
	}

	private void dispatchVisible() {
		boolean isInit = !mShown;
		mShown = true;
		onVisible(isInit);
	}

	protected abstract int getLayoutId();

	protected abstract void afterCreate(Bundle savedInstanceState);

	/**
	 * 页面对用户可见时调用，第一次 isInit 为 true
	 */
	protected void onVisible(boolean isInit) {
	}

	/**
	 * 返回 true 表示已处理返回键
	 */
	public boolean interceptBackPressed() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return interceptBackPressed();
	}

	@Override
	public String getHttpTaskKey() {
		return HTTP_TASK_KEY;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCreated = false;
		if (mBinder != null) {
			mBinder.unbind();
			mBinder = null;
		}
		// Drops every HTTP task registered under this instance's key, so callbacks do not reach a
		// page without a view.
		HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
	}
}
