/*
 * Builds the ObjectBox store configuration for the three entities: builder() wraps the binary
 * model from getModel() and registers the DBCfg_, MailBox_ and Message_ descriptors. The model
 * lists every entity and property with a numeric id and a long UID, plus the last ids used, and
 * these must agree with the ids declared in the matching underscore classes.
 */
package com.lib.http.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Callers get a builder whose store is not yet built, so store options can still be set before
     * they build it.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBCfg_.__INSTANCE);
        builder.entity(MailBox_.__INSTANCE);
        builder.entity(Message_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 3, with Message's UID, and the last index id is 2, with the UID of
        // the index on DBCfg's key; no relations exist, so the relation id is 0.
        modelBuilder.lastEntityId(3, 1030775835960752071L);
        modelBuilder.lastIndexId(2, 1045579864956677369L);
        modelBuilder.lastRelationId(0, 0L);

        // DBCfg
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCfg");
        // DBCfg's lastPropertyId of 3 names its value property, the highest property id it uses.
        entityBuilder.id(2, 990054943166357829L).lastPropertyId(3, 3710941912310844217L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6) // long
                .id(1, 5197973742726182053L)
                .flags(5);
        // key is the only property in the model with an index, and its index id and UID repeat the
        // lastIndexId given above.
        entityBuilder.property("key", 9) // String
                .id(2, 3189063999415666484L)
                .flags(8)
                .indexId(2, 1045579864956677369L);
        entityBuilder.property("value", 9) // String
                .id(3, 3710941912310844217L);
        entityBuilder.entityDone();

        // MailBox
        entityBuilder = modelBuilder.entity("MailBox");
        entityBuilder.id(1, 3613065346059842232L).lastPropertyId(11, 6790277720094053294L);
        entityBuilder.flags(1);
        entityBuilder.property("type", 5) // int
                .id(1, 4407900320844318839L)
                .flags(4);
        // MailBox's id property carries a different flags value from DBCfg's id, and it is
        // declared second, after type, as in MailBox_.
        entityBuilder.property("id", 6) // long
                .id(2, 3672124236075706655L)
                .flags(133);
        entityBuilder.property("uid", 9) // String
                .id(3, 3511492919973329722L);
        entityBuilder.property("name", 9) // String
                .id(4, 8397923026125643417L);
        entityBuilder.property("uImg", 9) // String
                .id(5, 4587971469249681429L);
        entityBuilder.property("company", 9) // String
                .id(6, 3043233568355418103L);
        entityBuilder.property("job", 9) // String
                .id(7, 6199434758170249408L);
        entityBuilder.property("msg", 9) // String
                .id(8, 7284005689875113720L);
        entityBuilder.property("isRead", 5) // int
                .id(9, 5038360071988509484L)
                .flags(4);
        entityBuilder.property("msgNum", 5) // int
                .id(10, 1966292780254403875L)
                .flags(4);
        entityBuilder.property("time", 9) // String
                .id(11, 6790277720094053294L);
        entityBuilder.entityDone();

        // Message
        entityBuilder = modelBuilder.entity("Message");
        entityBuilder.id(3, 1030775835960752071L).lastPropertyId(14, 2289739661160538901L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6) // long
                .id(1, 6086400589096383770L)
                .flags(133);
        entityBuilder.property("uid", 9) // String
                .id(2, 4476575929886893298L);
        entityBuilder.property("type", 5) // int
                .id(3, 6401136558202836470L)
                .flags(4);
        entityBuilder.property("content", 9) // String
                .id(4, 900906958438082417L);
        entityBuilder.property("question", 9) // String
                .id(5, 7087213369791841158L);
        // listReply is declared sixth but keeps property id 12, the same id Message_ uses for it;
        // declaration order and ids need not follow each other.
        entityBuilder.property("listReply", 9) // String (converted)
                .id(12, 8709347286602689991L);
        entityBuilder.property("audioUrl", 9) // String
                .id(6, 4105636199231068719L);
        entityBuilder.property("audioTime", 6) // long
                .id(7, 5107169096637452728L)
                .flags(4);
        entityBuilder.property("time", 9) // String
                .id(8, 3839880016416234356L);
        entityBuilder.property("msgTail", 9) // String
                .id(9, 6431775749128711312L);
        entityBuilder.property("state", 5) // int
                .id(10, 596124882293962596L)
                .flags(4);
        entityBuilder.property("previousTime", 9) // String
                .id(11, 7871568869724603766L);
        // mailBoxId has id 14, matching Message's lastPropertyId set above.
        entityBuilder.property("mailBoxId", 9) // String
                .id(14, 2289739661160538901L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
