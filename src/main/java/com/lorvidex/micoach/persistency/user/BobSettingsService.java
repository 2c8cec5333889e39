package com.lorvidex.micoach.persistency.user;

import android.content.SharedPreferences;

import com.lorvidex.micoach.persistency.ResetableEntityService;

public interface BobSettingsService extends SharedPreferences, ResetableEntityService {
    /**
     * SharedPreferences filename to store Bob Logger settings
     */
    String DEFAULT_PREFERENCES = "bob_settings.xml";

}
