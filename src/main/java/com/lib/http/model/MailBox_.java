/*
 * Describes the MailBox entity to ObjectBox: its name, entity id 1, its eleven properties, the id
 * reader and the cursor factory. MailBoxCursor reads the property ids declared here, and
 * MyObjectBox declares the same ids in the stored model, so the two must stay in step.
 */
package com.lib.http.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MailBox_ implements EntityInfo<MailBox> {

    public static final String __DB_NAME = "MailBox";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MailBox";

    public static final Class<MailBox> __ENTITY_CLASS = MailBox.class;

    public static final CursorFactory<MailBox> __CURSOR_FACTORY = new MailBoxCursor.Factory();

    @Internal
    static final MailBoxIdGetter __ID_GETTER = new MailBoxIdGetter();

    /**
     * Here the id field is not first: type holds position 0 and property id 1, and id follows at
     * position 1 with property id 2, matching the order in MyObjectBox.
     */
    public final static Property type = new Property(0, 1, Integer.TYPE, "type");

    public final static Property id = new Property(1, 2, Long.TYPE, "id", true, "id");

    public final static Property uid = new Property(2, 3, String.class, "uid");

    public final static Property name = new Property(3, 4, String.class, "name");

    public final static Property uImg = new Property(4, 5, String.class, "uImg");

    public final static Property company = new Property(5, 6, String.class, "company");

    public final static Property job = new Property(6, 7, String.class, "job");

    public final static Property msg = new Property(7, 8, String.class, "msg");

    public final static Property isRead = new Property(8, 9, Integer.TYPE, "isRead");

    public final static Property msgNum = new Property(9, 10, Integer.TYPE, "msgNum");

    public final static Property time = new Property(10, 11, String.class, "time");

    /**
     * Listed in the same order as the position arguments, 0 to 10; a new property has to be added
     * here as well.
     */
    public final static Property[] __ALL_PROPERTIES = {
            type,
            id,
            uid,
            name,
            uImg,
            company,
            job,
            msg,
            isRead,
            msgNum,
            time
    };

    public final static Property __ID_PROPERTY = id;

    /**
     * The shared instance passed to MyObjectBox.builder() and to each MailBoxCursor.
     */
    public final static MailBox_ __INSTANCE = new MailBox_();


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<MailBox> getEntityClass() {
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
    public IdGetter<MailBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MailBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class MailBoxIdGetter implements IdGetter<MailBox> {
        @Override
        public long getId(MailBox object) {
            return object.getId();
        }
    }

}
