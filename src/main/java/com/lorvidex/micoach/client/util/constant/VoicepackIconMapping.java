/*
 * Turns a numeric voicepack id into the Android drawable resource id of its icon. A static table
 * filled once when the class loads holds the known ids, and get looks the id up there, falling
 * back to a default drawable when the id is absent.
 */
package com.lorvidex.micoach.client.util.constant;

import com.lorvidex.micoach.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps voicepack IDs to their identifying graphics.
 */
public final class VoicepackIconMapping {
    /**
     * Keys are voicepack ids and values are drawable resource ids; several ids share one drawable,
     * so the map is many-to-one and cannot be inverted to recover an id.
     */
    private static final Map<Integer, Integer> MAPPINNG = new HashMap<>();

    static {
        // The order of the puts does not matter; a repeated key would simply overwrite the earlier
        // entry.
        MAPPINNG.put(1002, R.drawable.voice_flag_uk);
        MAPPINNG.put(1019, R.drawable.voice_jessennis);
        MAPPINNG.put(1001, R.drawable.voice_flag_uk);
        MAPPINNG.put(1016, R.drawable.voice_andymurray);
        MAPPINNG.put(1004, R.drawable.voice_flag_us);
        MAPPINNG.put(1003, R.drawable.voice_flag_us);
        MAPPINNG.put(1017, R.drawable.voice_derrickrose);
        MAPPINNG.put(1008, R.drawable.voice_flag_german);
        MAPPINNG.put(1007, R.drawable.voice_flag_german);
        MAPPINNG.put(1010, R.drawable.voice_flag_spanish);
        MAPPINNG.put(1009, R.drawable.voice_flag_spanish);
        MAPPINNG.put(1018, R.drawable.voice_flag_spanish);
        MAPPINNG.put(1006, R.drawable.voice_flag_french);
        MAPPINNG.put(1005, R.drawable.voice_flag_french);
        MAPPINNG.put(1012, R.drawable.voice_flag_italian);
        MAPPINNG.put(1011, R.drawable.voice_flag_italian);
        MAPPINNG.put(1014, R.drawable.voice_flag_portugese);
        MAPPINNG.put(1013, R.drawable.voice_flag_portugese);
        MAPPINNG.put(1025, R.drawable.voice_flag_mandarin);
        MAPPINNG.put(1024, R.drawable.voice_flag_mandarin);
        MAPPINNG.put(1023, R.drawable.voice_flag_cantonese);
        MAPPINNG.put(1022, R.drawable.voice_flag_cantonese);
        MAPPINNG.put(1033, R.drawable.voice_flag_taiwanese);
        MAPPINNG.put(1032, R.drawable.voice_flag_taiwanese);
        MAPPINNG.put(1027, R.drawable.voice_flag_japanese);
        MAPPINNG.put(1026, R.drawable.voice_flag_japanese);
        MAPPINNG.put(1029, R.drawable.voice_flag_korean);
        MAPPINNG.put(1028, R.drawable.voice_flag_korean);
        MAPPINNG.put(1031, R.drawable.voice_flag_russian);
        MAPPINNG.put(1030, R.drawable.voice_flag_russian);
    }

    private VoicepackIconMapping() {
    }

    /**
     * Return the voicepack icon to display.
     * 
     * @param localisationCode
     *            the voicepack id
     * @return the icon to display, or the default icon for unknown ids
     */
    public static int get(final int localisationCode) {
        // HashMap.get returns null for any id not in the table, for example 1015 or a negative id,
        // and the check below replaces that null.
        Integer result = MAPPINNG.get(localisationCode);

        if (result == null) {
            result = R.drawable.voice_default;
        }

        // The Integer is auto-unboxed here and cannot be null because of the fallback above.
        return result;
    }
}
