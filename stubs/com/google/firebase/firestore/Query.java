// Stand-in for the Firestore client's Query: an immutable query over one collection of the
// in-memory store. Each builder method returns a new query.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final class Filter {
        final String field;
        final boolean atLeast; // false: equal to
        final Object value;

        Filter(String field, boolean atLeast, Object value) {
            this.field = field;
            this.atLeast = atLeast;
            this.value = value;
        }
    }

    final FirebaseFirestore db;
    final String collection;
    private final List<Filter> filters;
    private final String orderField;
    private final Direction direction;
    private final long limit; // -1: none

    Query(FirebaseFirestore db, String collection) {
        this(db, collection, new ArrayList<Filter>(), null, Direction.ASCENDING, -1);
    }

    private Query(FirebaseFirestore db, String collection, List<Filter> filters,
                String orderField, Direction direction, long limit) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
        this.limit = limit;
    }

    private Query withFilter(Filter filter) {
        List<Filter> list = new ArrayList<Filter>(filters);
        list.add(filter);
        return new Query(db, collection, list, orderField, direction, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(new Filter(field, false, value));
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return withFilter(new Filter(field, true, value));
    }

    // documents without the field are left out
    public Query orderBy(String field, Direction dir) {
        return new Query(db, collection, filters, field, dir, limit);
    }

    // at most count documents
    public Query limit(long count) {
        // Accepts any count: 0 gives no documents and a negative one gives no limit, whereas
        // Firestore throws for a limit that is not positive.
        return new Query(db, collection, filters, orderField, direction, count);
    }

    // answers from the documents stored now
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = new ArrayList<DocumentSnapshot>();
        synchronized (db.store) {
            for (Map.Entry<String, Map<String, Object>> e : db.docs(collection).entrySet()) {
                docs.add(new DocumentSnapshot(e.getKey(), e.getValue()));
            }
        }
        List<DocumentSnapshot> matches = new ArrayList<DocumentSnapshot>();
        for (DocumentSnapshot doc : docs) {
            if (matches(doc)) {
                matches.add(doc);
            }
        }
        // Without orderBy the results keep insertion order, whereas Firestore returns them ordered
        // by document id.
        if (orderField != null) {
            final int sign = direction == Direction.DESCENDING ? -1 : 1;
            // Collections.sort is stable, so documents with equal order values keep their stored
            // order, whereas Firestore breaks such ties by document id.
            Collections.sort(matches, new Comparator<DocumentSnapshot>() {
                @Override
                public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                    return sign * compareValues(a.field(orderField), b.field(orderField));
                }
            });
        }
        if (limit >= 0 && matches.size() > limit) {
            matches = new ArrayList<DocumentSnapshot>(matches.subList(0, (int) limit));
        }
        return Task.forResult(new QuerySnapshot(matches));
    }

    private boolean matches(DocumentSnapshot doc) {
        if (orderField != null && !doc.has(orderField)) {
            return false;
        }
        for (Filter f : filters) {
            if (!doc.has(f.field)) {
                return false;
            }
            Object v = doc.field(f.field);
            if (rank(v) != rank(f.value)) {
                return false;
            }
            int c = compareValues(v, f.value);
            if (f.atLeast ? c < 0 : c != 0) {
                return false;
            }
        }
        return true;
    }

    // type order: null, booleans, numbers, strings, anything else
    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    private static boolean isIntegral(Object v) {
        return v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte;
    }

    // numbers compare as numbers whatever their boxed type
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (isIntegral(a) && isIntegral(b)) {
                    return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
                }
                // Double.compare places NaN above every other number, whereas Firestore orders NaN
                // before all numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((String) a).compareTo((String) b);
            default:
                return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
        }
    }
}
