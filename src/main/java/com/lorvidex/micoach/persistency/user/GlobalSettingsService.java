package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.EntityService;

import java.util.Map;

/**
 * The {@link GlobalSettingsService} interface.
 *
 *
 */
public interface GlobalSettingsService extends EntityService<GlobalSettings> {
    /**
     * Gets the global user settings.
     *
     * @return global user settings.
     */
    GlobalSettings getGlobalSettings();

    /**
     * Maps integer keys to activity types; the legacy implementation does not support this call.
     */
    Map<Integer, ActivityType> getActivityTypeMap();
}
