// Stand-in for Realm Java's RealmResults: a live list of the stored objects a query matched.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the stored objects themselves, so setters on them inside a transaction change the
 * stored data. Created on a Looper thread, the list re-runs its query after each committed
 * write and then calls its listeners there.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private volatile List<E> data = Collections.emptyList();
    final Listeners<RealmResults<E>> listeners;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.listeners = new Listeners<>(query.realm.store, query.realm, () -> {
            reload();
            return this;
        });
    }

    void reload() {
        data = Collections.unmodifiableList(query.select(false));
    }

    @Override
    public E get(int index) {
        return data.get(index);
    }

    @Override
    public int size() {
        return data.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public boolean isManaged() {
        return true;
    }

    /** False once the Realm instance that ran the query is closed. */
    public boolean isValid() {
        return !query.realm.isClosed();
    }
}
