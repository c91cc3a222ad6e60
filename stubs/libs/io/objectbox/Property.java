/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

/** One entity property: its model id (the key its value is stored under), Java type, field name and converter. */
public class Property {
    public final int id;
    public final Class<?> type;
    public final String name;
    public final Class<?> converterClass;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name, null, null);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean isId, String dbName,
                    Class<?> converterClass, Class<?> customType) {
        // Ordinal, isId, dbName and customType are dropped; ObjectBox's Property keeps them as
        // public fields.
        this.id = id;
        this.type = type;
        this.name = name;
        this.converterClass = converterClass;
    }
}
