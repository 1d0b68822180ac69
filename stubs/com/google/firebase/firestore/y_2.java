// Stand-in for the Firestore client's query snapshot: the matching document snapshots.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class y_2 implements Iterable<x_2> {
    private final List<x_2> documents;

    y_2(List<x_2> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    @Override
    public Iterator<x_2> iterator() {
        return documents.iterator();
    }
}
