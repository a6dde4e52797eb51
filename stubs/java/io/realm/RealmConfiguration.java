// Stand-in for Realm Java's RealmConfiguration: names the in-memory store an instance opens.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    /** Files dir of the context given to Realm.init, plus the name: one store per key. */
    final String key;

    private RealmConfiguration(String key) {
        this.key = key;
    }

    public static class Builder {
        private final String dir = Realm.filesDir();
        private String name = "default.realm";

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        /** Nothing is ever migrated in memory, so this only keeps the caller's chain. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(dir, name).getPath());
        }
    }
}
