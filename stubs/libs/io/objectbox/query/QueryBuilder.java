/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Property> properties = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Comparator<Map<Integer, Object>> order = (a, b) -> 0;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /**
     * Query compares strings with Objects.equals, so matching is case-sensitive here, unlike
     * ObjectBox 1.x, whose string equal condition ignores case by default.
     */
    public QueryBuilder<T> equal(Property property, String value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    public QueryBuilder<T> equal(Property property, long value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    public QueryBuilder<T> order(Property property) {
        return order(property, 1);
    }

    public QueryBuilder<T> orderDesc(Property property) {
        return order(property, -1);
    }

    /** Later orders only break ties of the earlier ones. */
    private QueryBuilder<T> order(Property property, int sign) {
        order = order.thenComparing((a, b) -> sign * compare(a.get(property.id), b.get(property.id)));
        return this;
    }

    /** Natural order of numbers and Strings, null first. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((String) a).compareTo((String) b);
    }

    public Query<T> build() {
        return new Query<>(box, properties, values, order);
    }
}
