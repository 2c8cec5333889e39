/*
 * Maps a 0–40 narration balance to 0–100 coaching and music volumes; coaching caps at the midpoint
 * 20, while music holds at 100 up to 20 and then falls.
 */
package com.lorvidex.micoach.client.service.media.util;

public class VolumeUtil {

    private static final int BALANCE_MIDPOINT = 20;

    public static int UserStoreNarrationVolumeToCoachingVolume(int volume_0_to_40) {
        int coaching_vol = Math.min(volume_0_to_40, BALANCE_MIDPOINT);
        return (coaching_vol << 2) + coaching_vol;// * 5.
    }

    public static int UserStoreNarrationVolumeToMusicVolume(int volume_0_to_40) {
        int music_vol = Math.min(BALANCE_MIDPOINT - (volume_0_to_40 - BALANCE_MIDPOINT), BALANCE_MIDPOINT);
        return (music_vol << 2) + music_vol;// * 5;
    }

    public static int UserStoreNarrationVolumeToMusicVolumeDimmed(int volume_0_to_40) {
        int music_vol = Math.min(BALANCE_MIDPOINT - (volume_0_to_40 - BALANCE_MIDPOINT), BALANCE_MIDPOINT);
        // Halving by a truncating shift before the times five: input 35 gives music 5, then 2,
        // then 10.
        return ((music_vol >> 1) << 2) + (music_vol >> 1);// * 5;
    }

}
