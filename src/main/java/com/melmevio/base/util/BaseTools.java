/*
 * Static helpers used across the app. They cover toasts and dp conversion on the application
 * context, showing and hiding the keyboard for an EditText, and launcher broadcasts for a badge
 * count and a shortcut. They also give a foreground check and an install id stored through
 * PreferencesTools.
 */
package com.melmevio.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melmevio.base.BaseApplication;
import com.melmevio.base.constant.PreferencesKey;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 静态工具类，com.lib.utils.Tools 继承它
 */
public class BaseTools {

	public static void showToast(String text) {
		// Uses the application context, so it works without an Activity; shown for the short
		// duration.
		Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static int dp2px(float dp) {
		float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 is 10.5,
		// which gives 11.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * min 和 max 都包含在内
	 */
	public static int getRandomInt(int min, int max) {
		// nextInt(n) yields 0 to n-1, so min 1 and max 6 give 1 to 6. If max is below min, the
		// bound is zero or negative and nextInt throws.
		return min + new Random().nextInt(max - min + 1);
	}

	public static void hideSystemSoftInputKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the request to the window that holds the field; flags 0 sets no
		// extra conditions.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSystemSoftInputKeyboard(EditText editText) {
		// Focus comes first because the input method shows only for the view that has focus.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 桌面图标角标：发送支持角标的桌面所接收的广播，count 为 0 时清除
	 */
	public static void updateShortcut(int count) {
		Context context = BaseApplication.getInstance();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// The launcher class is added only when the package has a launch activity.
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}

	/**
	 * 为启动页创建桌面快捷方式
	 */
	public static void addShortCut(Activity activity) {
		ApplicationInfo info = activity.getApplicationInfo();
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.loadLabel(activity.getPackageManager()).toString());
		// Asks launchers that honour this extra not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
		// 清单没有图标时由桌面使用默认图标
		if (info.icon != 0) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, info.icon));
		}
		activity.sendBroadcast(shortcut);
	}

	/**
	 * 本应用进程是否在前台
	 */
	public static boolean isRunningForeground() {
		Context context = BaseApplication.getInstance();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null; then, as when no process matches, the answer is
		// false.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (context.getPackageName().equals(process.processName)) {
					// Only the process whose name equals the package name counts, and the first
					// match decides.
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 首次调用时生成随机 UUID 并保存，之后一直返回它
	 */
	public static String getUniqueId(Context context) {
		PreferencesTools pref = PreferencesTools.getInstance();
		String uniqueId = pref.getString(PreferencesKey.KEY_UNIQUEID);
		// Relies on getString returning "" when nothing is stored; once saved, the same UUID is
		// returned until the app's data is cleared.
		if (uniqueId.length() == 0) {
			uniqueId = UUID.randomUUID().toString();
			pref.putString(PreferencesKey.KEY_UNIQUEID, uniqueId);
		}
		return uniqueId;
	}
}
