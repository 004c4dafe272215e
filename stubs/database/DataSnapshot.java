// Stand-in for the Firebase Realtime Database (not served): a value read from the tree.
package database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import v9.b_2;

public class DataSnapshot {
    /** The node (a Map) or leaf value read, null when absent. */
    public final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The value as a type: a node becomes a new object whose fields take the children named by
     * their b_2 annotation (else by the field name); null when absent.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return type.cast(value);
        }
        try {
            T model = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                b_2 name = field.getAnnotation(b_2.class);
                Object child = ((Map<?, ?>) value).get(name != null ? name.value() : field.getName());
                if (child != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // Each child is set as it is, with no conversion of numbers or nested nodes,
                    // unlike the library's class mapper.
                    field.set(model, child);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
