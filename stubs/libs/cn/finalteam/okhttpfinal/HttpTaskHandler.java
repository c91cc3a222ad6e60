/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();

    private final Map<String, List<Call>> tasks = new HashMap<>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    synchronized void addTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls == null) {
            calls = new ArrayList<>();
            tasks.put(key, calls);
        }
        calls.add(call);
    }

    synchronized void finishTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls != null && calls.remove(call) && calls.isEmpty()) {
            tasks.remove(key);
        }
    }

    public synchronized void removeTask(String key) {
        List<Call> calls = tasks.remove(key);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }
}
