/*
 * Base Application that, at startup, stores the screen size in preferences and the display density
 * in fields. It also installs a crash handler and sets up the HTTP client, the Apollo event bus
 * and the image loader. It exposes a static instance and a counter that BaseActivity raises in
 * onStart and lowers in onStop. All of this setup sits in one try block, so a step that throws
 * skips every step after it.
 */
package com.melmevio.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.toolsfinal.CrashHandler;
import cn.finalteam.toolsfinal.logger.ILogger;

import com.ladingwu.glidelibrary.GlideImageLocader;
import com.ixvato.baselibrary.ImageLoaderConfig;
import com.ixvato.baselibrary.ImageLoaderManager;
import com.ixvato.baselibrary.LoaderEnum;
import com.melmevio.base.constant.PreferencesKey;
import com.melmevio.base.ui.R;
import com.melmevio.base.util.BaseTools;
import com.melmevio.base.util.PreferencesTools;
import com.lsxiao.apollo.core.Apollo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseApplication extends Application {

	/**
	 * 当前设备的密度
	 */
	private int densityDpi = -1;
	private float density = -1;
	private static BaseApplication instance;
	/**
	 * Count of activities that are started but not yet stopped; 0 means none of them is visible.
	 */
	private int runBackgoundFlag = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Set before anything that can throw, so getInstance returns this object even if a
			// later step fails.
			setInstance(BaseApplication.this);

			DisplayMetrics metric = getApplicationContext().getResources().getDisplayMetrics();
			PreferencesTools pref = PreferencesTools.getInstance();

			// 保存屏幕分辨率
			int width = pref.getInt(PreferencesKey.KEY_SCREENWIDTH, -1);
			// -1 is the "never saved" value, so the size is written only on the first launch and
			// kept on later ones.
			if (width == -1) {
				pref.putInt(PreferencesKey.KEY_SCREENWIDTH, metric.widthPixels);
			}
			int height = pref.getInt(PreferencesKey.KEY_SCREENHEIGHT, -1);
			if (height == -1) {
				pref.putInt(PreferencesKey.KEY_SCREENHEIGHT, metric.heightPixels);
			}
			// Compares the values read before the writes above, so on the first launch both are -1
			// and nothing is swapped; a stored 1920 by 1080 is rewritten as width 1080, height
			// 1920.
			if (width > height) {
				// 如果宽比高还大，则出错了，交换保存反了的屏幕分辨率
				ILogger.d("屏幕分辨率为出错，宽大于高了:" + width + "*" + height);
				pref.putInt(PreferencesKey.KEY_SCREENHEIGHT, width);
				pref.putInt(PreferencesKey.KEY_SCREENWIDTH, height);
			}

			density = metric.density;
			densityDpi = metric.densityDpi;
			ILogger.d("屏幕分辨率为:" + pref.getInt(PreferencesKey.KEY_SCREENWIDTH, -1)
					+ "*" + pref.getInt(PreferencesKey.KEY_SCREENHEIGHT, -1));
			ILogger.d("当前密度为：" + densityDpi+" "+"="+" "+density);

			/**
			 * setCrashSave 是否保存崩溃信息
			 */
			CrashHandler.getInstance().init(this).setOnCrashListener(new CrashHandler.OnCrashListener() {
				@Override
				public void onCrash(Context context, String error) {
					BaseTools.showToast(R.string.str_application_error);
					ILogger.e(error);
					// The handler ends the process after logging, instead of returning to the
					// crashed state.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setCrashSave(true);

			//okhttp log
			OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
			// The subclass chooses HTTP debug logging; it is called inside onCreate, so it must
			// not depend on state a subclass sets later.
			builder.setDebug(isOpneLog());
			OkHttpFinal.getInstance().init(builder.build());

			Apollo.init(AndroidSchedulers.mainThread(), this, false);

			//图片加载基础配置
			ImageLoaderConfig config = new ImageLoaderConfig.Builder(LoaderEnum.GLIDE, new GlideImageLocader())
			                            .maxMemory(40 * 1024 * 1024).build();
			// The memory cap is 40 * 1024 * 1024 = 41943040 bytes.
			ImageLoaderManager.getInstance().init(this,config);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static void setInstance(BaseApplication instance) {
		BaseApplication.instance = instance;
	}

	protected abstract boolean isOpneLog();

	public int getRunBackgoundFlag() {
		return runBackgoundFlag;
	}

	public void setRunBackgoundFlag(int runBackgoundFlag) {
		this.runBackgoundFlag = runBackgoundFlag;
	}
}
