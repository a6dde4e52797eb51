// Stand-in for Realm Java's storage: the in-memory tables one configuration's instances share.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * One table per model class, each keyed by primary key in insertion order. Data access is
 * synchronized on the store; writeLock serializes transactions across threads.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final List<Listeners<?>> live = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();

    static RealmStore get(String key) {
        return STORES.computeIfAbsent(key, k -> new RealmStore());
    }

    static void delete(String key) {
        RealmStore store = STORES.get(key);
        if (store != null) {
            synchronized (store) {
                store.tables.clear();
            }
        }
    }

    /** Inserts a copy of obj, or updates the stored object with the same primary key. */
    synchronized <E extends RealmObject> E put(E obj) {
        Class<?> cls = obj.getClass();
        Object key = read(primaryKey(cls), obj);
        LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(cls, c -> new LinkedHashMap<>());
        RealmObject stored = table.get(key);
        if (stored == obj) {
            return obj;
        }
        if (stored == null) {
            stored = (RealmObject) newInstance(cls);
            stored.realmStore = this;
            table.put(key, stored);
        }
        copyFields(obj, stored);
        @SuppressWarnings("unchecked")
        E result = (E) stored;
        return result;
    }

    synchronized void clear(Class<?> cls) {
        tables.remove(cls);
    }

    synchronized <E> List<E> select(Class<E> cls, Predicate<Object> filter, boolean firstOnly) {
        List<E> out = new ArrayList<>();
        Map<Object, RealmObject> table = tables.get(cls);
        if (table != null) {
            for (RealmObject obj : table.values()) {
                if (filter.test(obj)) {
                    // Every caller on every thread gets the same stored instance with no thread
                    // check, whereas Realm throws when a managed object is used on a thread other
                    // than its instance's.
                    out.add(cls.cast(obj));
                    if (firstOnly) {
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** Called after a transaction ends: every live results list or object re-runs on its Looper. */
    void committed() {
        for (Listeners<?> listeners : live) {
            if (listeners.stale()) {
                live.remove(listeners);
            } else {
                listeners.post();
            }
        }
    }

    /** The persisted fields: declared, non-static, non-transient, from cls up to RealmObject. */
    static List<Field> fields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                        f.setAccessible(true);
                        out.add(f);
                    }
                }
            }
            return out;
        });
    }

    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + cls.getSimpleName());
    }

    static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + cls);
    }

    static Object read(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> cls) {
        try {
            Constructor<E> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " needs a no-argument constructor", e);
        }
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass())) {
                Object value = f.get(from);
                // Only Date values are copied; any other value, a RealmList or linked model
                // included, is shared with obj, so later changes to obj's list show in the stored
                // object, whereas Realm copies linked objects and lists into the store.
                f.set(to, value instanceof Date ? new Date(((Date) value).getTime()) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
