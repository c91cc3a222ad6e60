/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.reactive;

/** Runs the observer's deliveries, e.g. on the Android main thread. */
public interface Scheduler {
    void run(Runnable task);
}
