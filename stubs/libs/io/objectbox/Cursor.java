/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated cursors. Their put hands the values over by property id in one or more
 * collect calls; the completing call stores the row in the Box and returns its id.
 */
public abstract class Cursor<T> {
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    protected final long cursor;
    Box<T> box;
    private Map<Integer, Object> values;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        OPEN.put(cursor, this);
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * ObjectBox's collect methods are native and write within the cursor's transaction; these only
     * buffer values into the Box's in-memory rows.
     */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String s1, int idStr2, String s2, int idStr3, String s3,
                                        int idBytes1, byte[] b1,
                                        int idLong1, long l1, int idLong2, long l2, int idLong3, long l3,
                                        int idInt1, int i1, int idInt2, int i2, int idInt3, int i3,
                                        int idFloat1, float f1, int idDouble1, double d1) {
        return collect(cursor, keyIfComplete, flags, idStr1, s1, idStr2, s2, idStr3, s3, idBytes1, b1,
                idLong1, l1, idLong2, l2, idLong3, l3, idInt1, i1, idInt2, i2, idInt3, i3, idFloat1, f1, idDouble1, d1);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String s1, int idStr2, String s2, int idStr3, String s3,
                                        int idStr4, String s4) {
        return collect(cursor, keyIfComplete, flags, idStr1, s1, idStr2, s2, idStr3, s3, idStr4, s4);
    }

    /**
     * Flag bit 1 opens a put, bit 2 completes it (3 = both). Property id 0 is an unused slot.
     * keyIfComplete 0 asks for a new id, any other id replaces that row.
     */
    private static long collect(long cursor, long keyIfComplete, int flags, Object... idsAndValues) {
        Cursor<?> c = OPEN.get(cursor);
        if ((flags & 1) != 0) {
            c.values = new HashMap<>();
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int id = (Integer) idsAndValues[i];
            if (id != 0) {
                c.values.put(id, idsAndValues[i + 1]);
            }
        }
        return (flags & 2) != 0 ? c.box.store(keyIfComplete, c.values) : 0;
    }
}
