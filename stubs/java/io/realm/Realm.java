// Stand-in for Realm Java's Realm: an instance opened on an in-memory store (the native core can't load here).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    /** Runs async transactions one after another, in the order they were asked for. */
    private static final Executor ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    private static volatile String filesDir;
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final RealmStore store;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.get(configuration.key);
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    static String filesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    /** Empties the configuration's store. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.delete(configuration.key);
        return true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Blocks until no other thread is writing to this store. */
    public void beginTransaction() {
        checkOpen();
        store.writeLock.lock();
    }

    /** Ends the transaction, then re-runs live queries and calls their listeners. */
    public void commitTransaction() {
        checkInTransaction();
        store.writeLock.unlock();
        if (!store.writeLock.isHeldByCurrentThread()) {
            store.committed();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    /**
     * Runs the transaction on a background thread with its own instance, commits it, then posts
     * onSuccess to this thread's Looper. If the transaction throws, the write lock is released
     * and onSuccess is not called.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (onSuccess != null && looper == null) {
            throw new IllegalStateException("Callbacks can only be delivered on a Looper thread");
        }
        final Handler handler = onSuccess == null ? null : new Handler(looper);
        ASYNC.execute(() -> {
            Realm realm = getInstance(configuration);
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } finally {
                realm.close();
            }
            if (handler != null) {
                handler.post(onSuccess::onSuccess);
            }
        });
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.clear(clazz);
    }

    /**
     * Stores a field-by-field copy of the object under its @PrimaryKey, replacing the fields of
     * a stored object with the same key, and returns the stored (managed) object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.put(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E object : objects) {
            out.add(copyToRealmOrUpdate(object));
        }
        return out;
    }

    /** Returns a detached copy: later writes do not reach it, and its setters change nothing stored. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        @SuppressWarnings("unchecked")
        E copy = (E) RealmStore.newInstance(object.getClass());
        RealmStore.copyFields(object, copy);
        return copy;
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E object : objects) {
            out.add(copyFromRealm(object));
        }
        return out;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closes this instance; a transaction it left open on this thread is ended first. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (store.writeLock.isHeldByCurrentThread()) {
            while (store.writeLock.isHeldByCurrentThread()) {
                store.writeLock.unlock();
            }
            store.committed();
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
