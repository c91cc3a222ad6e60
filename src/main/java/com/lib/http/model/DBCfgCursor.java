/*
 * Writes DBCfg objects into ObjectBox, turning each entity's key and value strings into one native
 * put keyed by the property ids from DBCfg_. Its Factory hands out new cursors to the store.
 */
package com.lib.http.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBCfgCursor extends Cursor<DBCfg> {
    private static final DBCfg_.DBCfgIdGetter ID_GETTER = DBCfg_.__ID_GETTER;


    private static final int __ID_key = DBCfg_.key.id;
    private static final int __ID_value = DBCfg_.value.id;

    public DBCfgCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCfg_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCfg entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBCfg entity) {
        String key = entity.getKey();
        // A property id of 0 marks the slot as unused, so a null key or value is left out of the
        // record instead of being written.
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.getValue();
        int __id2 = value != null ? __ID_value : 0;

        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, key, __id2, value, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
        // The id the store assigned is written back into the entity, so a later put of the same
        // object updates that record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBCfg> {
        @Override
        public Cursor<DBCfg> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCfgCursor(tx, cursor, boxStore);
        }
    }
}
