/*
 * Moves device settings between the v3 settings resource and the local settings store. The
 * fromSettings method copies every stored setting into a new wrapper for the update request. The
 * toSettings method writes a received map back, picking the editor call from each value's runtime
 * type.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.content.SharedPreferences;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.BobSettingsService;

import java.util.HashMap;
import java.util.Map;

/**
 * The device settings exchanged with the v3 settings resource: read from the answer by
 * GetUserSettingsResponseConverter and sent back as the body of the settings update.
 */
public class UserSettingsWrapper extends OpenApiV3Request implements OpenApiV3Result
{
    private static final long serialVersionUID = -5405279370758736163L;

    /**
     * Values keep their runtime types, which decide how toSettings stores each one.
     */
    private Map<String, Object> userSettings;

    /**
     * Creates the wrapper of the settings kept in the given service.
     *
     * @param settingsService the settings
     * @return the wrapper
     */
    public static UserSettingsWrapper fromSettings(BobSettingsService settingsService)
    {
        UserSettingsWrapper wrapper = new UserSettingsWrapper();
        // A shallow copy, so later changes to the wrapper's map leave the collection returned by
        // getAll untouched.
        wrapper.setUserSettings(new HashMap<String, Object>(settingsService.getAll()));
        return wrapper;
    }

    /**
     * @param userSettings the settings by name
     */
    public void setUserSettings(Map<String, Object> userSettings)
    {
        this.userSettings = userSettings;
    }

    /**
     * Stores the settings in the given service, each with the type of its value.
     *
     * @param settingsService the settings
     */
    public void toSettings(BobSettingsService settingsService)
    {
        SharedPreferences.Editor editor = settingsService.edit();
        // Precondition: userSettings must be set, either by the converter or by setUserSettings.
        // Settings not in the map are kept, since the editor only adds keys and never removes
        // them.
        for (Map.Entry<String, Object> entry : userSettings.entrySet())
        {
            Object value = entry.getValue();
            // The type decides the call. For example, Integer 5 is stored with putInt, while
            // Double 1.5 is not a Float and falls through to putString as "1.5".
            if (value instanceof Integer)
            {
                editor.putInt(entry.getKey(), (Integer) value);
            }
            else if (value instanceof Float)
            {
                editor.putFloat(entry.getKey(), (Float) value);
            }
            else if (value instanceof Boolean)
            {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            }
            else if (value instanceof Long)
            {
                editor.putLong(entry.getKey(), (Long) value);
            }
            else
            {
                // Strings and every other type, null included, are stored as text; a null value
                // becomes the string "null".
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.commit();
    }
}
