/*
 * Builds the default name for a free workout from its activity type id, which is looked up in the
 * global settings.
 */
package com.lorvidex.micoach.client.service.util;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

public class WorkoutNameUtil {

    @Inject
    private GlobalSettingsService globalSettingsService;

    public String getDefaultFreeWorkoutName(Context context, int activityTypeId) {

        String retval = null;

        ActivityType activityType = globalSettingsService.getGlobalSettings().getActivityTypeByID(activityTypeId);
        // When the id matches a type, the type's name is passed with the "%1" marker to
        // UtilsString.paramText on the activity-type template; an unknown id gets the generic
        // default name.
        if (activityType != null) {
            retval = UtilsString.paramText(context.getString(R.string.kFreeWorkoutActTypeNameStr), "%1",
                    activityType.getName());
        } else {
            retval = context.getString(R.string.kFreeWorkoutDefaultNameStr);
        }

        return retval;

    }

}
