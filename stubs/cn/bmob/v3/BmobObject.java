// Stand-in for the Bmob SDK: an in-process backend; each class is a table of rows holding its objects' fields.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Tables are named after the class (every BmobUser in "_User"); a row maps field names to values. */
public class BmobObject {
    private static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();
    String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void save(final SaveListener<String> listener) {
        // The row is written before this returns and only the callback is posted, whereas the Bmob
        // SDK sends the object to its cloud service and the row exists only once the server has
        // stored it.
        final String id = insert();
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(id, null);
            }
        });
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    public void update(String objectId, final UpdateListener listener) {
        Map<String, Object> row = objectId == null ? null : table(getClass()).get(objectId);
        if (row != null) {
            row.putAll(toRow());
        }
        finish(listener, row == null ? new BmobException(101, "object not found for " + objectId) : null);
    }

    public void delete(UpdateListener listener) {
        boolean removed = objectId != null && table(getClass()).remove(objectId) != null;
        finish(listener, removed ? null : new BmobException(101, "object not found for " + objectId));
    }

    private static void finish(final UpdateListener listener, final BmobException e) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(e);
            }
        });
    }

    String insert() {
        // The id is made here from a random UUID cut to ten characters, whereas the Bmob SDK takes
        // it from the server's reply.
        objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        table(getClass()).put(objectId, toRow());
        return objectId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Map<String, Map<String, Object>> table(Class<?> type) {
        String name = BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
        Map<String, Map<String, Object>> table = TABLES.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(name, table);
        }
        return table;
    }

    private List<Field> fields() {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = getClass(); c != BmobObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    Map<String, Object> toRow() {
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field f : fields()) {
                row.put(f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    void fill(String id, Map<String, Object> row) {
        objectId = id;
        try {
            for (Field f : fields()) {
                if (row.containsKey(f.getName())) {
                    f.set(this, row.get(f.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T read(Class<T> type, String id, Map<String, Object> row) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            ((BmobObject) object).fill(id, row);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
