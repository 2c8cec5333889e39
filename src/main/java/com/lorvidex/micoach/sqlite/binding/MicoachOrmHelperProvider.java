/*
 * Supplies one shared ORMLite helper to Guice. The constructor runs once per injector because of
 * @Singleton: it opens or reopens the helper through OpenHelperManager and hands it the entity
 * list factory. get() then returns that helper.
 */
package com.lorvidex.micoach.sqlite.binding;

import android.content.Context;

import com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class MicoachOrmHelperProvider implements Provider<MicoachOrmHelper> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MicoachOrmHelperProvider.class);
    /**
     * The field is static and guarded by the class lock, so every provider instance shares it.
     * Only the constructor refreshes it; get() never reopens a closed helper.
     */
    private static MicoachOrmHelper instance;
    private Context context;
    private EntityListFactory entityFactory;

    @Inject
    public MicoachOrmHelperProvider(Context context, EntityListFactory entityFactory) {
        // Using the application context keeps the helper tied to the application's lifetime rather
        // than the caller's component.
        this.context = context.getApplicationContext();
        this.entityFactory = entityFactory;

        safeCreateHelper();
    }

    @Override
    public MicoachOrmHelper get() {
        return instance;
    }

    private void safeCreateHelper() {
        synchronized (MicoachOrmHelperProvider.class) {
            // The helper is recreated when it is missing or already closed, and otherwise reused.
            if (instance == null || !instance.isOpen()) {
                LOGGER.info("Creating database");
                instance = OpenHelperManager.getHelper(context, MicoachOrmHelper.class);
                instance.setEntityListFactory(entityFactory);
            }
        }
    }

}
