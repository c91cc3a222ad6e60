/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
