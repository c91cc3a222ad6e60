/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.reactive;

import java.util.ArrayList;
import java.util.List;

/** Collects subscriptions so that one cancel() stops them all. */
public class DataSubscriptionList {
    private final List<Runnable> cancels = new ArrayList<>();

    synchronized void add(Runnable cancel) {
        cancels.add(cancel);
    }

    public synchronized void cancel() {
        for (Runnable cancel : cancels) {
            cancel.run();
        }
        cancels.clear();
    }
}
