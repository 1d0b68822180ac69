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

        public Builder setPersistenceEnabled(boolean enabled) {
            persistence = enabled;
            return this;
        }

        /**
         * No range check here, whereas Firestore rejects sizes under 1 MB other than unlimited.
         */
        public Builder setCacheSizeBytes(long bytes) {
            cacheSize = bytes;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
