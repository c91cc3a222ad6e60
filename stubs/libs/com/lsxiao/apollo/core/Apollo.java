/* Small working replacement of the Apollo event bus library (not served here): only what this app calls. */
package com.lsxiao.apollo.core;

import android.content.Context;

import com.lsxiao.apollo.core.annotations.Receive;
import com.lsxiao.apollo.core.contract.ApolloBinder;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Scheduler;

/**
 * Event bus: bind(obj) registers obj's public @Receive methods; emit(tag, obj) delivers obj, on the
 * scheduler given to init, to every bound receiver of tag whose parameter accepts it. A sticky event
 * is kept per tag and also reaches receivers bound later.
 */
public class Apollo {
    private static Scheduler scheduler;
    private static final List<Binder> binders = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> sticky = new HashMap<>();

    public static void init(Scheduler receiveScheduler, Context context, boolean serializable) {
        scheduler = receiveScheduler;
        binders.clear();
        synchronized (sticky) {
            sticky.clear();
        }
    }

    public static ApolloBinder bind(Object target) {
        Binder binder = new Binder(target);
        binders.add(binder);
        List<Delivery> deliveries = new ArrayList<>();
        synchronized (sticky) {
            for (Receiver receiver : binder.receivers) {
                for (String tag : receiver.tags) {
                    if (sticky.containsKey(tag) && receiver.accepts(sticky.get(tag))) {
                        deliveries.add(new Delivery(binder, receiver, sticky.get(tag)));
                    }
                }
            }
        }
        schedule(deliveries);
        return binder;
    }

    public static void emit(String tag) {
        emit(tag, null, false);
    }

    public static void emit(String tag, Object event) {
        emit(tag, event, false);
    }

    public static void emit(String tag, Object event, boolean isSticky) {
        if (isSticky) {
            synchronized (sticky) {
                sticky.put(tag, event);
            }
        }
        List<Delivery> deliveries = new ArrayList<>();
        for (Binder binder : binders) {
            for (Receiver receiver : binder.receivers) {
                if (receiver.tags.contains(tag) && receiver.accepts(event)) {
                    deliveries.add(new Delivery(binder, receiver, event));
                }
            }
        }
        schedule(deliveries);
    }

    private static void schedule(final List<Delivery> deliveries) {
        if (deliveries.isEmpty()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (Delivery delivery : deliveries) {
                    delivery.run();
                }
            }
        };
        if (scheduler == null) {
            run.run();
        } else {
            scheduler.scheduleDirect(run);
        }
    }

    private static class Binder implements ApolloBinder {
        final Object target;
        final List<Receiver> receivers = new ArrayList<>();
        volatile boolean bound = true;

        Binder(Object target) {
            this.target = target;
            for (Method method : target.getClass().getMethods()) {
                Receive receive = method.getAnnotation(Receive.class);
                if (receive != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    receivers.add(new Receiver(method, receive.value()));
                }
            }
        }

        @Override
        public void unbind() {
            bound = false;
            binders.remove(this);
        }
    }

    private static class Receiver {
        final Method method;
        final List<String> tags;
        /** The parameter type, boxed when primitive. */
        final Class<?> type;
        final boolean primitive;

        Receiver(Method method, String[] tags) {
            this.method = method;
            this.tags = Arrays.asList(tags);
            Class<?> param = method.getParameterTypes()[0];
            primitive = param.isPrimitive();
            // an element read from a one-slot primitive array comes back boxed: its class is the wrapper
            type = primitive ? Array.get(Array.newInstance(param, 1), 0).getClass() : param;
        }

        boolean accepts(Object event) {
            return event == null ? !primitive : type.isInstance(event);
        }
    }

    private static class Delivery {
        final Binder binder;
        final Receiver receiver;
        final Object event;

        Delivery(Binder binder, Receiver receiver, Object event) {
            this.binder = binder;
            this.receiver = receiver;
            this.event = event;
        }

        void run() {
            if (!binder.bound) {
                return;
            }
            try {
                receiver.method.invoke(binder.target, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
