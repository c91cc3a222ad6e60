/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.reactive;

public interface DataTransformer<FROM, TO> {
    TO transform(FROM source);
}
