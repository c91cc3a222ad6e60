/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T entity);
}
