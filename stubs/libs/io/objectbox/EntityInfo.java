/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** Metadata of one entity class (implemented by the generated Entity_ classes). */
public interface EntityInfo<T> {
    String getEntityName();

    int getEntityId();

    Class<T> getEntityClass();

    String getDbName();

    Property[] getAllProperties();

    Property getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
