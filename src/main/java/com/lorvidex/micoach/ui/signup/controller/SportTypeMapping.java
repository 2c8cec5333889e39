/*
 * Holds a fixed lookup from backend sport types to the string resource ids of their display names.
 * The map is filled once when the class initializes and is only read afterwards, through the
 * single static lookup method. The private constructor keeps the class from being instantiated.
 */
package com.lorvidex.micoach.ui.signup.controller;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;

import java.util.HashMap;
import java.util.Map;

public final class SportTypeMapping {

    /**
     * Maps sport types used in backend with resource strings
     */
    private static final Map<SportType, Integer> SPORT_TYPE_MAP = new HashMap<SportType, Integer>() {
        {
            this.put(SportType.RUN, R.string.activity_type_name_running);
            this.put(SportType.WALK, R.string.activity_type_name_walking);
            this.put(SportType.CYCLE, R.string.activity_type_name_cycling);
            this.put(SportType.SOCCER, R.string.activity_type_name_soccer);
            this.put(SportType.STRENGTH_AND_FLEXIBILITY, R.string.activity_type_name_sf);
            this.put(SportType.AMERICAN_FOOTBALL, R.string.activity_type_name_american_football);
            this.put(SportType.TENNIS, R.string.activity_type_name_tennis);
            this.put(SportType.SWIMMING, R.string.activity_type_name_swimming);
            this.put(SportType.SQUASH, R.string.activity_type_name_squash);
            this.put(SportType.BASKETBALL, R.string.activity_type_name_basketball);
            this.put(SportType.WEIGHT_TRAINING, R.string.activity_type_name_weight_training);
            this.put(SportType.SKIING_BOARDING, R.string.activity_type_name_skiing_boarding);
            this.put(SportType.HIKING, R.string.activity_type_name_hiking);
            this.put(SportType.NORDIC_SKIING, R.string.activity_type_name_nordic_skiing);
            this.put(SportType.HANDBALL, R.string.activity_type_name_handball);
            this.put(SportType.RUGBY, R.string.activity_type_name_rugby);
            this.put(SportType.HOCKEY, R.string.activity_type_name_hockey);
            this.put(SportType.OTHER, R.string.activity_type_name_other);
        }
    };

    private SportTypeMapping() {

    }

    /**
     * Returns appropriate resource id for sport type
     * 
     */
    public static Integer getSportTypeByResourceId(SportType sportType) {
        return SPORT_TYPE_MAP.get(sportType);
    }
}
