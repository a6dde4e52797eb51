// Stand-in for Realm Java's RealmQuery: filters one model class's stored objects by field.
package io.realm;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

/** All conditions must hold (and() only reads well); not() negates the condition after it. */
public class RealmQuery<E extends RealmObject> {
    final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required for contains");
        }
        return add(fieldName, v -> {
            if (!(v instanceof String)) {
                return false;
            }
            if (casing == Case.INSENSITIVE) {
                return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return ((String) v).contains(value);
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compare(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compare(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compare(fieldName, value, c -> c <= 0);
    }

    /** Matches in store order, loaded now; the results stay live on a Looper thread. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(this);
        results.reload();
        return results;
    }

    /** Returns empty results at once; this thread's Looper loads them, then calls the listeners. */
    public RealmResults<E> findAllAsync() {
        checkLooper();
        RealmResults<E> results = new RealmResults<>(this);
        results.listeners.post();
        return results;
    }

    public E findFirst() {
        List<E> found = select(true);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Returns an empty placeholder at once; its listeners get the first stored match on this
     * thread's Looper, and again after each write while something matches.
     */
    public E findFirstAsync() {
        checkLooper();
        // Unlike Realm, whose findFirstAsync result fills in place once loaded, this placeholder
        // keeps default field values; its listeners receive the stored match, a separate object.
        E placeholder = RealmStore.newInstance(clazz);
        placeholder.realmStore = realm.store;
        placeholder.realmListeners = new Listeners<>(realm.store, realm, this::findFirst);
        placeholder.realmListeners.post();
        return placeholder;
    }

    List<E> select(boolean firstOnly) {
        return realm.store.select(clazz, obj -> {
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(obj)) {
                    return false;
                }
            }
            return true;
        }, firstOnly);
    }

    private RealmQuery<E> compare(String fieldName, Date value, IntPredicate accept) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null Date required for comparisons");
        }
        // A field holding another type never matches, or always matches after not(), whereas Realm
        // throws when the field's type does not suit the condition.
        return add(fieldName, v -> v instanceof Date && accept.test(((Date) v).compareTo(value)));
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        // Only fields declared on the model are found, so a dotted name, which Realm follows
        // through linked objects, throws here.
        Field field = RealmStore.field(clazz, fieldName);
        boolean negate = negateNext;
        negateNext = false;
        conditions.add(obj -> test.test(RealmStore.read(field, obj)) != negate);
        return this;
    }

    private void checkLooper() {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Async queries need a thread with a Looper");
        }
    }
}
