/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.converter;

/** Converts an entity property of type P to the stored type D and back. */
public interface PropertyConverter<P, D> {
    D convertToDatabaseValue(P entityProperty);

    P convertToEntityProperty(D databaseValue);
}
