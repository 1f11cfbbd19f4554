/*
 * Gathers the non-static fields of a class and of its superclasses up to Object, adds those found
 * through each implemented interface, and makes each one accessible. The unmodifiable result is
 * kept per class in a shared static map.
 */
package app.reflect;

import app.util.Checks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Verzamelt per klasse:
 * 1) alleen instance velden
 * 2) velden via interfaces
 * 3) velden uit superklassen
 * en bewaart het resultaat in een cache.
 */
public final class FieldCollector {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static List<Field> getInstanceFields(Class<?> clazz) {
        Checks.checkNotNull(clazz);
        if (!cache.containsKey(clazz)) {
            ArrayList<Field> all = new ArrayList<>();
            // Object's own fields are never collected; an interface has no superclass, so for it
            // only its own declared fields are checked.
            for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {

                // normale velden incl access
                Field[] declaredFields = c.getDeclaredFields();
                if (declaredFields != null && declaredFields.length != 0) {
                    for (Field f : declaredFields) {
                        // Fields declared in an interface are implicitly static, so this check
                        // drops all of them.
                        if (!Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            all.add(f);
                        }
                    }
                }
                // interfaces, ook recursief doorzoeken
                if (!c.isInterface()) {
                    Class<?>[] interfaces = c.getInterfaces();
                    for (Class intf : interfaces) {
                        all.addAll(getInstanceFields(intf));
                    }
                }
            }
            cache.put(clazz, Collections.unmodifiableList(all));
        }
        // The raw map returns the cached unmodifiable list, so callers can't add or remove fields.
        return (List) cache.get(clazz);
    }
}
