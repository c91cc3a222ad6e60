/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.reactive;

import io.objectbox.Box;
import io.objectbox.annotation.apihint.Internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

public class SubscriptionBuilder<T> {
    /** Queries and transformers run here, one after the other, off the main thread. */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "objectbox-data");
        thread.setDaemon(true);
        return thread;
    });

    private final DataSubscriptionList subscriptions;
    private final Box<?> box;
    private final Supplier<?> source;
    private Scheduler scheduler;
    private DataTransformer<Object, Object> transformer;

    @Internal
    public SubscriptionBuilder(DataSubscriptionList subscriptions, Box<?> box, Supplier<T> source) {
        this.subscriptions = subscriptions;
        this.box = box;
        this.source = source;
    }

    public SubscriptionBuilder<T> on(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <TO> SubscriptionBuilder<TO> transform(DataTransformer<T, TO> transformer) {
        this.transformer = (DataTransformer<Object, Object>) (DataTransformer<?, ?>) transformer;
        return (SubscriptionBuilder<TO>) this;
    }

    /**
     * Delivers the data at once and again after every put into the box, until the list is
     * cancelled: query and transformer in the background, the observer on the scheduler given
     * to on() (else on the background thread).
     */
    @SuppressWarnings("unchecked")
    public void observer(final DataObserver<T> observer) {
        final Scheduler scheduler = this.scheduler;
        final DataTransformer<Object, Object> transformer = this.transformer;
        final AtomicBoolean cancelled = new AtomicBoolean();
        final Runnable publish = () -> BACKGROUND.execute(() -> {
            if (cancelled.get()) {
                return;
            }
            Object data = source.get();
            final T result = (T) (transformer != null ? transformer.transform(data) : data);
            Runnable deliver = () -> {
                if (!cancelled.get()) {
                    observer.onData(result);
                }
            };
            if (scheduler != null) {
                scheduler.run(deliver);
            } else {
                deliver.run();
            }
        });
        // ObjectBox's observer() returns a DataSubscription to cancel this one observer; here it
        // returns nothing, so only the list's cancel() stops it.
        box.addListener(publish);
        subscriptions.add(() -> {
            cancelled.set(true);
            box.removeListener(publish);
        });
        publish.run();
    }
}
