/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal.logger;

import android.util.Log;

public class ILogger {
    private static final String TAG = "ILogger";

    /** Off by default; OkHttpFinal.init sets it from the app's debug switch. */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
