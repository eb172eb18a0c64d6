// Stand-in for the Bmob SDK: finds the rows of a table whose fields equal the given values.
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The table is the class named by the listener's type argument. */
public class BmobQuery<T> {
    private final Map<String, Object> where = new HashMap<>();

    public void addWhereEqualTo(String key, Object value) {
        where.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        final List<T> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : BmobObject.table(type).entrySet()) {
            if (row.getValue().entrySet().containsAll(where.entrySet())) {
                found.add(BmobObject.read(type, row.getKey(), row.getValue()));
            }
        }
        BmobObject.post(new Runnable() {
            @Override
            public void run() {
                listener.done(found, null);
            }
        });
    }
}
