// Stand-in for the Firestore client's FirebaseFirestore: a single in-memory store of
// collections of documents. All access to the data is synchronized on the store map.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // collection name -> (document id -> data), in insertion order
    final Map<String, Map<String, Map<String, Object>>> store =
            new HashMap<String, Map<String, Map<String, Object>>>();
    private final Map<String, CollectionReference> collections =
            new HashMap<String, CollectionReference>();
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        synchronized (store) {
            CollectionReference ref = collections.get(name);
            if (ref == null) {
                ref = new CollectionReference(this, name);
                collections.put(name, ref);
            }
            return ref;
        }
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        synchronized (store) {
            this.settings = settings;
        }
    }

    // removes every document of every collection (for tests)
    public static void clearAll() {
        synchronized (INSTANCE.store) {
            INSTANCE.store.clear();
        }
    }

    // documents of a collection; the caller must hold the store lock
    Map<String, Map<String, Object>> docs(String collection) {
        Map<String, Map<String, Object>> docs = store.get(collection);
        if (docs == null) {
            docs = new LinkedHashMap<String, Map<String, Object>>();
            store.put(collection, docs);
        }
        return docs;
    }
}
