/*
 * Service locator filled by reflection. getInstance builds the singleton lazily with
 * double-checked locking on a volatile field. init must run before lookups: until then the map is
 * empty and getSingleProvider returns null. During init the route tables call back into
 * loadSingleProvider, filling a concurrent map that lookups read without locking.
 */
package com.lorlatra.annotation.router;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one provider instance per provider interface. init() loads the route tables
 * com.lorlatra.router.routes.DBTRouter$$Router$$<module> of the modules built into the app; each
 * one registers its providers through loadSingleProvider. getSingleProvider returns the instance
 * registered for an interface, or null when no module registers one.
 */
public class DBTRouter {
    private static final String TAG = "DBTRouter";

    /**
     * Package and name prefix of the route tables; the module name completes the class name.
     */
    private static final String ROUTE_CLASS_PREFIX = "com.lorlatra.router.routes.DBTRouter$$Router$$";

    /**
     * The modules built into the app, one route table each.
     */
    private static final String[] MODULES = {
            "module_appconfig",
            "weltaria_feedback",
            "weltaria_privacy_base",
            "weltaria_gdpr",
    };

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built router.
     */
    private static volatile DBTRouter instance;

    private final ConcurrentHashMap<Class<?>, Object> providers = new ConcurrentHashMap<>();
    /**
     * Read and written only inside the synchronized init.
     */
    private boolean loaded;

    private DBTRouter() {
    }

    public static DBTRouter getInstance() {
        if (instance == null) {
            synchronized (DBTRouter.class) {
                if (instance == null) {
                    instance = new DBTRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Loads every route table once per process. A module whose table is not in the app is
     * skipped, and a table that fails while loading is logged and skipped.
     */
    public synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        // Set before loading, so a table that fails is not retried by a later init call.
        loaded = true;
        // With a null context, this class's own loader is used.
        ClassLoader classLoader = context != null ? context.getClassLoader() : DBTRouter.class.getClassLoader();
        for (String module : MODULES) {
            try {
                // initialize=true runs the table class's static initializers now; for example, the
                // name becomes ...$$Router$$weltaria_gdpr.
                Class<?> routeClass = Class.forName(ROUTE_CLASS_PREFIX + module, true, classLoader);
                ((IRouterService) routeClass.getDeclaredConstructor().newInstance()).loadInto();
                Log.d(TAG, "route loaded: " + module);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "no route table for module " + module);
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "route table of module " + module + " failed to load", e);
            }
        }
    }

    /**
     * Registers provider as the one instance returned for providerClass; a later registration
     * replaces an earlier one.
     */
    public <T> void loadSingleProvider(Class<T> providerClass, T provider) {
        // A null class or provider is ignored without any log.
        if (providerClass == null || provider == null) {
            return;
        }
        // Keyed by the exact class object, so a lookup by a subtype or supertype does not find it.
        providers.put(providerClass, provider);
    }

    public <T> T getSingleProvider(Class<T> providerClass) {
        if (providerClass == null) {
            return null;
        }
        // cast checks the type and lets null through when nothing is registered.
        return providerClass.cast(providers.get(providerClass));
    }
}
