/*
 * Describes the Message entity to ObjectBox: its name, entity id 3, its thirteen properties, the
 * id reader and the cursor factory. MessageCursor takes its property ids from here, and
 * MyObjectBox declares the same ids and types in the stored model.
 */
package com.lib.http.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.ArrayList;

public final class Message_ implements EntityInfo<Message> {

    public static final String __DB_NAME = "Message";

    /**
     * Matches the entity id 3 given to Message in MyObjectBox, which is also the model's last
     * entity id.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Message";

    public static final Class<Message> __ENTITY_CLASS = Message.class;

    public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

    @Internal
    static final MessageIdGetter __ID_GETTER = new MessageIdGetter();

    public final static Property id = new Property(0, 1, Long.TYPE, "id", true, "id");

    public final static Property uid = new Property(1, 2, String.class, "uid");

    public final static Property type = new Property(2, 3, Integer.TYPE, "type");

    public final static Property content = new Property(3, 4, String.class, "content");

    public final static Property question = new Property(4, 5, String.class, "question");

    /**
     * Position and property id differ here: listReply sits at position 5 but has property id 12,
     * the id MyObjectBox gives it. It is stored as a String while the entity field is an
     * ArrayList, and Message.ArrayListConverter translates between them.
     */
    public final static Property listReply = new Property(5, 12, String.class, "listReply", false,
            "listReply", Message.ArrayListConverter.class, ArrayList.class);

    public final static Property audioUrl = new Property(6, 6, String.class, "audioUrl");

    public final static Property audioTime = new Property(7, 7, Long.TYPE, "audioTime");

    public final static Property time = new Property(8, 8, String.class, "time");

    public final static Property msgTail = new Property(9, 9, String.class, "msgTail");

    public final static Property state = new Property(10, 10, Integer.TYPE, "state");

    public final static Property previousTime = new Property(11, 11, String.class, "previousTime");

    /**
     * Position 12 with property id 14, the highest property id in Message and the one named in its
     * lastPropertyId.
     */
    public final static Property mailBoxId = new Property(12, 14, String.class, "mailBoxId");

    /**
     * Ordered by position, so each property's array index equals its first constructor argument;
     * listReply, for example, is at index 5.
     */
    public final static Property[] __ALL_PROPERTIES = {
            id,
            uid,
            type,
            content,
            question,
            listReply,
            audioUrl,
            audioTime,
            time,
            msgTail,
            state,
            previousTime,
            mailBoxId
    };

    public final static Property __ID_PROPERTY = id;

    public final static Message_ __INSTANCE = new Message_();


    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Message> getEntityClass() {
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
    public IdGetter<Message> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Message> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class MessageIdGetter implements IdGetter<Message> {
        @Override
        public long getId(Message object) {
            return object.getId();
        }
    }

}
