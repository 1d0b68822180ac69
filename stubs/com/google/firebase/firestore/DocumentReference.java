// Stand-in for the Firestore client's DocumentReference: one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    // replaces the stored data with a copy of data
    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> copy = new HashMap<String, Object>(data);
        synchronized (db.store) {
            db.docs(collection).put(id, copy);
        }
        return Task.forResult(null);
    }
}
