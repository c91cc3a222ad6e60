/*
 * Activity base that builds the content view, binds Apollo, tracks whether the app is in the
 * foreground and ties HTTP tasks to a per-instance key. The content view is either the subclass
 * layout alone or that layout inside a shared frame with a head menu text view. A counter held in
 * BaseApplication goes up in onStart and down in onStop. Crossing between 0 and 1 writes a
 * preference and emits ISRUNNINGFOREGROUND. In onCreate the hooks run in this order:
 * isShowHeadMenu, getLayoutId, then afterCreate last.
 */
package com.melmevio.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.melmevio.base.BaseApplication;
import com.melmevio.base.constant.Event;
import com.melmevio.base.constant.PreferencesKey;
import com.melmevio.base.util.BaseTools;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.contract.ApolloBinder;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity implements HttpCycleContext {

	/**
	 * Built from this instance's hashCode; onDestroy drops the HTTP tasks filed under it.
	 */
	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();

	public Context mContext;
	private ApolloBinder mBinder;
	private TextView headMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When false, headMenuView stays null and showHeadMenu and closeHeadMenu do nothing.
		if (isShowHeadMenu()) {
			setContentView(R.layout.base_layout);
			View childView = LayoutInflater.from(this)
					.inflate(getLayoutId(), null, false);
			FrameLayout mainLayout = findViewById(R.id.container_layout);
			mainLayout.addView(childView);
			headMenuView = findViewById(R.id.tv_head_menu);
		} else {
			setContentView(getLayoutId());
		}

		mContext = getApplicationContext();
		mBinder = Apollo.bind(this);

		// Runs last, so the subclass sees the content view, mContext and the Apollo binding
		// already set.
		afterCreate(savedInstanceState);
	}

	protected abstract boolean isShowHeadMenu();

	protected abstract int getLayoutId();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击界面时，键盘关闭
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Hides the keyboard only on ACTION_DOWN and only when a focused view has a window
			// token.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager mInputMethodManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 返回出现异常时直接执行finish方法
	 */
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		BaseApplication cache = BaseApplication.getInstance();
		// If A opens B, B's onStart lifts the count 1 to 2 before A's onStop drops it to 1, so
		// switching screens never reaches 0.
		cache.setRunBackgoundFlag(cache.getRunBackgoundFlag() + 1);
		if(ILogger.DEBUG) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			ILogger.d("onStart runBackgoundFlag = " + cache.getRunBackgoundFlag()
					+ ", isRunningForeground = " + BaseTools.isRunningForeground()
					+", isScreenOn = "+pm.isScreenOn());
		}

		// Only the step from 0 to 1 marks the app as foreground and emits true.
		if(cache.getRunBackgoundFlag() == 1) {
			PreferencesTools pref = PreferencesTools.getInstance();
			if(!pref.getBoolean(PreferencesKey.KEY_RUNNINGFOREGROUND, false)) {
				pref.putBoolean(PreferencesKey.KEY_RUNNINGFOREGROUND, true);
			}
			// 不在后台运行
			Apollo.emit(Event.ISRUNNINGFOREGROUND, true, true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		BaseApplication cache = BaseApplication.getInstance();
		cache.setRunBackgoundFlag(cache.getRunBackgoundFlag() - 1);
		if(ILogger.DEBUG) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			ILogger.d("onStop runBackgoundFlag = " + cache.getRunBackgoundFlag()
					+ ", isRunningForeground = " + BaseTools.isRunningForeground()
					+", isScreenOn = "+pm.isScreenOn());
		}

		// Reaches 0 when the last started activity stops; it then stores false and emits false.
		if(cache.getRunBackgoundFlag() == 0) {
			PreferencesTools pref = PreferencesTools.getInstance();
			if(pref.getBoolean(PreferencesKey.KEY_RUNNINGFOREGROUND, false)) {
				pref.putBoolean(PreferencesKey.KEY_RUNNINGFOREGROUND, false);
			}
			// 处于后台运行
			Apollo.emit(Event.ISRUNNINGFOREGROUND, false, true);
		}
	}

	@Override
	public String getHttpTaskKey() {
		return HTTP_TASK_KEY;
	}

	protected abstract void afterCreate(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		// The subclass cleanup hook runs before super.onDestroy.
		destroyHeadMenu();
		super.onDestroy();
		// Null if onCreate did not get as far as binding.
		if (mBinder != null) {
			mBinder.unbind();
		}
		HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
	}

	protected abstract void destroyHeadMenu();

	/**
	 * Does nothing unless the head menu layout was used; each call replaces the click listener,
	 * which emits the stored tag with HEADMENUOBJ.
	 */
	public void showHeadMenu(String title, Object objTag) {
		if(headMenuView != null) {
			headMenuView.setText(title);
			headMenuView.setTag(R.id.tag_obj, objTag);
			headMenuView.setVisibility(View.VISIBLE);
			headMenuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Apollo.emit(Event.HEADMENUOBJ, v.getTag(R.id.tag_obj));
				}
			});
		}
	}

	public void closeHeadMenu() {
		if(headMenuView != null) {
			headMenuView.setVisibility(View.GONE);
		}
	}
}
