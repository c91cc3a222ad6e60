/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/** Default uncaught-exception handler: hands the stack trace to the listener, optionally saving it. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;
    private OnCrashListener listener;
    private boolean crashSave;

    public interface OnCrashListener {
        void onCrash(Context context, String error);
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public CrashHandler init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return this;
    }

    public CrashHandler setOnCrashListener(OnCrashListener listener) {
        this.listener = listener;
        return this;
    }

    public CrashHandler setCrashSave(boolean crashSave) {
        this.crashSave = crashSave;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        String error = sw.toString();
        if (crashSave) {
            save(error);
        }
        if (listener != null) {
            if (Looper.myLooper() == null) {
                Looper.prepare(); // a crashing worker thread has none, and the listener's toast needs one
            }
            listener.onCrash(context, error);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void save(String error) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
            try {
                out.write(error.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
