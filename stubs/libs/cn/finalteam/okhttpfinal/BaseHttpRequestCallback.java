/* Small working replacement of the okhttpfinal library (not served here): only what this app calls. */
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class BaseHttpRequestCallback<T> {
    /** What the response body is parsed into: T as the subclass chain fixes it. */
    private final Type type;

    public BaseHttpRequestCallback() {
        Map<Type, Type> vars = new HashMap<>();
        for (Class<?> c = getClass(); c != BaseHttpRequestCallback.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments();
                TypeVariable<?>[] params = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    vars.put(params[i], args[i]);
                }
            }
        }
        Type t = BaseHttpRequestCallback.class.getTypeParameters()[0];
        while (t instanceof TypeVariable) {
            // follow the chain down to the subclass's argument; left open (raw) -> its bound
            Type v = vars.get(t);
            t = v != null ? v : ((TypeVariable<?>) t).getBounds()[0];
        }
        type = t;
    }

    T parse(String body) {
        return JSON.parseObject(body, type);
    }

    public void onStart() {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}
