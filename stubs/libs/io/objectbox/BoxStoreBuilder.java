/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entities = new ArrayList<>();

    /** The model bytes are not needed by the in-memory store. */
    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /**
     * Ignored; ObjectBox uses it to locate the database directory.
     */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(entities);
    }
}
