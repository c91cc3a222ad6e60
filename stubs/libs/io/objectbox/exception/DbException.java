/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.exception;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
