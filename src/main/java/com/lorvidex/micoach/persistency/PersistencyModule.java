/*
 * Guice module that wires six persistence service interfaces to their Legacy implementations. Code
 * injecting ImageCacheService, NarrationService, LocalSettingsService, MapPointDataService,
 * MediaMigrationService or DeleteService receives the Legacy variant, so moving one service to
 * another backend means changing its bind line here.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.data.LegacyDeleteService;
import com.lorvidex.micoach.persistency.data.LegacyImageCacheService;
import com.lorvidex.micoach.persistency.narration.LegacyMediaMigrationService;
import com.lorvidex.micoach.persistency.narration.LegacyNarrationService;
import com.lorvidex.micoach.persistency.narration.MediaMigrationService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.LegacyLocalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.cardio.map.LegacyMapPointDataService;
import com.lorvidex.micoach.persistency.workout.cardio.map.MapPointDataService;
import com.google.inject.AbstractModule;

public class PersistencyModule extends AbstractModule {

    @Override
    protected void configure() {
        // None of these bindings has a scope, so Guice creates a new instance for each injection
        // unless the implementation class declares a scope itself.
        bind(ImageCacheService.class).to(LegacyImageCacheService.class);
        bind(NarrationService.class).to(LegacyNarrationService.class);
        bind(LocalSettingsService.class).to(LegacyLocalSettingsService.class);
        bind(MapPointDataService.class).to(LegacyMapPointDataService.class);
        bind(MediaMigrationService.class).to(LegacyMediaMigrationService.class);
        bind(DeleteService.class).to(LegacyDeleteService.class);

    }

}
