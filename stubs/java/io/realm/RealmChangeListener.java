// Stand-in for Realm Java's RealmChangeListener: called with the fresh value after a load or write.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
