// Stand-in for the Firestore client's document snapshot: an id and a copy of the data.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    // a fresh HashMap copy of the data
    public Map<String, Object> getData() {
        return new HashMap<String, Object>(data);
    }

    public String getId() {
        return id;
    }

    // field value, package use
    Object field(String name) {
        return data.get(name);
    }

    boolean has(String name) {
        return data.containsKey(name);
    }
}
