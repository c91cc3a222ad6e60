/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

import cn.finalteam.toolsfinal.logger.ILogger;

import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpClient client;
    private boolean debug;

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        debug = configuration.debug;
        // the app's one debug switch also turns on its own ILogger output
        ILogger.DEBUG = debug;
        // Default OkHttp client; unlike okhttpfinal, no timeout or common headers come from the
        // configuration.
        client = new OkHttpClient();
    }

    synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    boolean isDebug() {
        return debug;
    }
}
