/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

import java.nio.charset.Charset;

/** Writes the model as plain text lines; the in-memory store takes everything it needs from the EntityInfo classes. */
public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    private void line(Object... parts) {
        for (Object part : parts) {
            model.append(part).append(' ');
        }
        model.append('\n');
    }

    public void lastEntityId(int id, long uid) {
        line("lastEntityId", id, uid);
    }

    public void lastIndexId(int id, long uid) {
        line("lastIndexId", id, uid);
    }

    public void lastRelationId(int id, long uid) {
        line("lastRelationId", id, uid);
    }

    public EntityBuilder entity(String name) {
        line("entity", name);
        return new EntityBuilder();
    }

    public byte[] build() {
        // Gives UTF-8 text rather than the FlatBuffers-encoded model that the ObjectBox library
        // builds.
        return model.toString().getBytes(Charset.forName("UTF-8"));
    }

    public class EntityBuilder {
        public EntityBuilder id(int id, long uid) {
            line("id", id, uid);
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            line("lastPropertyId", id, uid);
            return this;
        }

        public void flags(int flags) {
            line("flags", flags);
        }

        public PropertyBuilder property(String name, int type) {
            line("property", name, type);
            return new PropertyBuilder();
        }

        public void entityDone() {
            line("entityDone");
        }
    }

    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            line("id", id, uid);
            return this;
        }

        public PropertyBuilder flags(int flags) {
            line("flags", flags);
            return this;
        }

        public void indexId(int id, long uid) {
            line("indexId", id, uid);
        }
    }
}
