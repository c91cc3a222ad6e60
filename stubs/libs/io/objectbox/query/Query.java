/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.exception.DbException;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.SubscriptionBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query<T> {
    private final Box<T> box;
    private final List<Property> properties;
    private final List<Object> values;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, List<Property> properties, List<Object> values, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.properties = properties;
        this.values = values;
        this.order = order;
    }

    /** The rows matching all equal conditions, sorted (ties stay in id order). */
    private List<Map<Integer, Object>> rows() {
        List<Map<Integer, Object>> result = new ArrayList<>();
        for (Map<Integer, Object> row : box.rows()) {
            boolean match = true;
            for (int i = 0; i < properties.size(); i++) {
                Object stored = row.get(properties.get(i).id);
                Object wanted = values.get(i);
                match &= wanted instanceof Long
                        ? stored instanceof Number && ((Number) stored).longValue() == (Long) wanted
                        : Objects.equals(wanted, stored);
            }
            if (match) {
                result.add(row);
            }
        }
        result.sort(order);
        return result;
    }

    public List<T> find() {
        return find(0, Long.MAX_VALUE);
    }

    public List<T> find(long offset, long limit) {
        List<Map<Integer, Object>> rows = rows();
        List<T> result = new ArrayList<>();
        for (long i = offset; i < rows.size() && i - offset < limit; i++) {
            result.add(box.read(rows.get((int) i)));
        }
        return result;
    }

    /** null when nothing matches; DbException when more than one object does. */
    public T findUnique() {
        List<T> found = find();
        if (found.size() > 1) {
            // This stub throws a plain DbException, whereas ObjectBox throws
            // NonUniqueResultException, a subclass of DbException.
            throw new DbException("Query does not have a unique result (" + found.size() + " objects)");
        }
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return rows().size();
    }

    public SubscriptionBuilder<List<T>> subscribe(DataSubscriptionList subscriptions) {
        return new SubscriptionBuilder<>(subscriptions, box, this::find);
    }
}
