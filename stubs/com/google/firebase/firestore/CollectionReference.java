// Stand-in for the Firestore client's CollectionReference: a query over the whole collection
// that also hands out document references.
package com.google.firebase.firestore;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore db, String name) {
        super(db, name);
    }

    // a new document with a fresh random id
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    // the document with this id
    public DocumentReference document(String id) {
        return new DocumentReference(db, collection, id);
    }
}
