/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The rows of one entity: property id -> stored value, kept by object id. */
public class Box<T> {
    private static final AtomicLong CURSOR_HANDLES = new AtomicLong();

    private final EntityInfo<T> info;
    private final Cursor<T> cursor;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    Box(BoxStore store, EntityInfo<T> info) {
        this.info = info;
        cursor = info.getCursorFactory().createCursor(null, CURSOR_HANDLES.incrementAndGet(), store);
        cursor.box = this;
    }

    public long put(T entity) {
        long id;
        synchronized (this) {
            id = cursor.put(entity);
        }
        changed();
        return id;
    }

    public void put(Collection<T> entities) {
        synchronized (this) {
            for (T entity : entities) {
                cursor.put(entity);
            }
        }
        changed();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    long store(long id, Map<Integer, Object> values) {
        // A nonzero id is stored as given, even when no such row exists, while ObjectBox rejects
        // ids above its internal sequence unless the id is assignable.
        if (id == 0) {
            id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
        }
        values.put(info.getIdProperty().id, id);
        rows.put(id, values);
        return id;
    }

    private void changed() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** The stored rows in id order. */
    @Internal
    public synchronized List<Map<Integer, Object>> rows() {
        return new ArrayList<>(rows.values());
    }

    /** Builds an entity from a row: each property's value set on the field of its name, converted back if it has a converter. */
    @Internal
    @SuppressWarnings("unchecked")
    public T read(Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property property : info.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) {
                    continue;
                }
                if (property.converterClass != null) {
                    value = ((PropertyConverter<Object, Object>) property.converterClass.getDeclaredConstructor().newInstance())
                            .convertToEntityProperty(value);
                } else if (property.type == int.class) {
                    value = ((Number) value).intValue();
                }
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Internal
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    @Internal
    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
