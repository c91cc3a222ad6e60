/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import cn.finalteam.toolsfinal.logger.ILogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    static final int ERROR_NETWORK = 1001;
    static final int ERROR_PARSE = 1002;

    public static void post(final String url, RequestParams params, final BaseHttpRequestCallback callback) {
        final boolean debug = OkHttpFinal.getInstance().isDebug();
        Request request = new Request.Builder().url(url).headers(params.headers.build())
                .post(params.getBody()).build();
        final Call call = OkHttpFinal.getInstance().getClient().newCall(request);
        final String key = params.httpCycleContext == null ? null : params.httpCycleContext.getHttpTaskKey();
        if (key != null) {
            HttpTaskHandler.getInstance().addTask(key, call);
        }
        if (debug) {
            ILogger.d("post " + url + " " + params);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onStart();
            } else {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (debug) {
                    ILogger.e("post " + url + " failed: " + e);
                }
                deliver(null, ERROR_NETWORK, "网络异常");
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                } finally {
                    response.close();
                }
                if (debug) {
                    ILogger.d("response " + url + " " + response.code() + " " + body);
                }
                if (!response.isSuccessful()) {
                    deliver(null, response.code(), "服务器异常(" + response.code() + ")");
                    return;
                }
                Object result = null;
                if (callback != null) {
                    try {
                        result = callback.parse(body);
                    } catch (RuntimeException e) {
                        if (debug) {
                            ILogger.e("parse " + url + " failed: " + e);
                        }
                    }
                }
                deliver(result, ERROR_PARSE, "数据解析异常");
            }

            private void deliver(final Object result, final int code, final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // registered until here, so removeTask also stops a result already on its way
                        if (key != null) {
                            HttpTaskHandler.getInstance().finishTask(key, call);
                        }
                        if (callback == null || call.isCanceled()) {
                            return;
                        }
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(code, msg);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
