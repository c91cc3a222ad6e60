/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.android;

import android.os.Handler;
import android.os.Looper;

import io.objectbox.reactive.Scheduler;

public final class AndroidScheduler {
    private AndroidScheduler() {
    }

    /** Posts each delivery to Android's main Looper. */
    public static Scheduler mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
