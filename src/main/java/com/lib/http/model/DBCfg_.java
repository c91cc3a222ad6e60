/*
 * Describes the DBCfg entity to ObjectBox: its name, its entity id, the three properties id, key
 * and value, how to read an object's id, and which cursor factory writes it. These constants must
 * agree with the DBCfg entry built in MyObjectBox, and DBCfgCursor reads its property ids from
 * here.
 */
package com.lib.http.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBCfg_ implements EntityInfo<DBCfg> {

    public static final String __DB_NAME = "DBCfg";

    /**
     * Matches the entity id 2 given to DBCfg in MyObjectBox's model.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "DBCfg";

    public static final Class<DBCfg> __ENTITY_CLASS = DBCfg.class;

    public static final CursorFactory<DBCfg> __CURSOR_FACTORY = new DBCfgCursor.Factory();

    @Internal
    static final DBCfgIdGetter __ID_GETTER = new DBCfgIdGetter();

    /**
     * The first argument is the position in __ALL_PROPERTIES and the second is the property id in
     * the model; id here has position 0 and property id 1, and it is flagged as the id property.
     */
    public final static Property id = new Property(0, 1, Long.TYPE, "id", true, "id");

    public final static Property key = new Property(1, 2, String.class, "key");

    public final static Property value = new Property(2, 3, String.class, "value");

    public final static Property[] __ALL_PROPERTIES = {
            id,
            key,
            value
    };

    public final static Property __ID_PROPERTY = id;

    public final static DBCfg_ __INSTANCE = new DBCfg_();


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBCfg> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCfg> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCfg> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DBCfgIdGetter implements IdGetter<DBCfg> {
        @Override
        public long getId(DBCfg object) {
            return object.getId();
        }
    }

}
