// Stand-in for the maker's SDK client (not part of this build): hands out one instance of each
// manager class, made on first request.
package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

public class DBTClient {
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            try {
                manager = managerClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + managerClass.getName(), e);
            }
            managers.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
