// Stand-in for Realm Java's RealmObject: base class of stored models.
package io.realm;

public abstract class RealmObject {
    /** Set on stored objects and on findFirstAsync placeholders; null on detached ones. */
    transient RealmStore realmStore;
    transient Listeners<RealmObject> realmListeners;

    /**
     * Calls the listener on this thread's Looper after each committed write. On a
     * findFirstAsync placeholder it receives the stored object the query finds, once loaded and
     * after each write; it is not called while nothing matches.
     */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        if (realmStore == null) {
            throw new IllegalArgumentException("Only managed objects can have change listeners");
        }
        synchronized (this) {
            if (realmListeners == null) {
                realmListeners = new Listeners<>(realmStore, null, () -> this);
            }
        }
        realmListeners.add((RealmChangeListener<RealmObject>) (RealmChangeListener<?>) listener);
    }
}
