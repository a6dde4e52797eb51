// Stand-in for Realm Java's notifier: delivers change listeners on the Looper that added them.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * The listeners of one live results list or object. Created on a Looper thread it joins its
 * store, which posts it after every committed write; running it computes the value afresh
 * and hands it to each listener.
 */
final class Listeners<T> implements Runnable {
    private final Realm owner;
    private final Supplier<T> source;
    private final Handler handler;
    private final List<RealmChangeListener<T>> list = new CopyOnWriteArrayList<>();

    Listeners(RealmStore store, Realm owner, Supplier<T> source) {
        this.owner = owner;
        this.source = source;
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
        if (handler != null) {
            store.live.add(this);
        }
    }

    /** True once the Realm instance this belongs to is closed: it then never runs again. */
    boolean stale() {
        return owner != null && owner.isClosed();
    }

    void add(RealmChangeListener<T> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (handler == null) {
            throw new IllegalStateException("Change listeners can only be added on a Looper thread");
        }
        list.add(listener);
    }

    void remove(RealmChangeListener<T> listener) {
        list.remove(listener);
    }

    void clear() {
        list.clear();
    }

    void post() {
        handler.post(this);
    }

    @Override
    public void run() {
        if (stale()) {
            return;
        }
        T value = source.get();
        if (value == null) {
            return;
        }
        for (RealmChangeListener<T> listener : list) {
            // A listener may remove others (or itself) while this loop runs.
            if (list.contains(listener)) {
                listener.onChange(value);
            }
        }
    }
}
