/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds one in-memory Box per entity class. */
public class BoxStore {
    private final List<EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(List<EntityInfo<?>> entities) {
        this.entities = entities;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            for (EntityInfo<?> info : entities) {
                if (info.getEntityClass() == entityClass) {
                    box = new Box<>(this, (EntityInfo<T>) info);
                    boxes.put(entityClass, box);
                }
            }
        }
        // Null for a class never registered with the builder; ObjectBox throws
        // IllegalArgumentException instead.
        return box;
    }
}
