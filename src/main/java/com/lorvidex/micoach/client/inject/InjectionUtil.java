package com.lorvidex.micoach.client.inject;

import android.content.Context;

import com.google.inject.Injector;

import roboguice.RoboGuice;

/**
 * While RoboGuice is huge improvement to application, there are cases when we cannot use
 * DI features anyway. For example, cases in existing AIA code where some class instances are
 * created with new keyword or if we want to use @InjectResource rules.
 * <p>
 * This utility class it designed for cases, when we need DI from RoboGuice but
 * cannot directly reference Injector instance (for example, prefer not to change
 * other dependencies to add Injector instance).
 * </p>
 * <p>
 * Having Injector instance and provided {@link Binder} implementation
 * is better variant.
 * </p>
 *
 */
public class InjectionUtil {

    /**
     * Static helpers only; not to be instantiated.
     */
    private InjectionUtil() {
    }

    /**
     * Gets instance of specified class from RoboGuice Injector.
     * @param context android context of current application to get context-based injector,
     * @param clazz target class,
     * @param <T> target type.
     *
     * @return instance from current injector.
     */
    public static <T> T getInstance(Context context, Class<T> clazz) {
        // Every call goes through the injector looked up from the context; the context must belong
        // to this application, because RoboGuice keys injectors by application.
        return RoboGuice.getInjector(context).getInstance(clazz);
    }

    /**
     * Gets instance of RoboGuice Injector instance, based on Android context.
     * @param context android context of current application to get context-based injector,
     *
     * @return instance of globally used injector.
     */
    public static Injector getInjector(Context context) {
        // Returns the same injector that getInstance uses, for callers needing several lookups or
        // injectMembers.
        return RoboGuice.getInjector(context);
    }

}
