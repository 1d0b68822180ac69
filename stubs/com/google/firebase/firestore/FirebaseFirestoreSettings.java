// Stand-in for the Firestore client's settings; the in-memory store only keeps the values.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private final boolean persistence;
    private final long cacheSize;

    private FirebaseFirestoreSettings(Builder builder) {
        this.persistence = builder.persistence;
        this.cacheSize = builder.cacheSize;
    }

    public static class Builder {
        private boolean persistence = true;
        private long cacheSize = 104857600L;

        // persistence enabled
        public Builder h(boolean enabled) {
            persistence = enabled;
            return this;
        }

        // cache size in bytes
        public Builder g(long bytes) {
            cacheSize = bytes;
            return this;
        }

        // build
        public FirebaseFirestoreSettings f() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
