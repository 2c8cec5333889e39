package com.lorvidex.micoach.client.store.domain.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject.PhraseType;

/**
 * this is a utility class to provide the factory methods for NarrationPhraseObjects.
 */
public final class NarrationPhraseObjectFactory {

    private NarrationPhraseObjectFactory() {

    }

    /**
     * this creates the objects for workout values
     * @param objectValue the offset of the phrase
     * @return the NarrationPhraseObject to be added to the list
     */
    public static NarrationPhraseObject createForWorkoutStat(int objectValue) {
        // The value is one of the WO_VALUE_* ids and the text is a fixed placeholder, since the
        // number is only known when spoken.
        return new NarrationPhraseObject(PhraseType.WORKOUT_STAT, objectValue, null, "WO stat");
    }

    /**
     * this creates the objects for workout value units
     * @param extras the extra unit data
     * @return the NarrationPhraseObject to be added to the list
     */
    public static NarrationPhraseObject createForWorkoutStatUnit(Object extras) {
        // The unit value is 0 here and the real unit information is carried in extras.
        return new NarrationPhraseObject(PhraseType.WORKOUT_STAT_UNITS, 0, extras, "unit");
    }

    /**
     * this creates the objects for workout values.
     * @param objectValue the offset of the phrase
     * @param extras pass extras
     * @return the NarrationPhraseObject to be added to the list
     */
    public static NarrationPhraseObject createForWorkoutStat(int objectValue, Object extras) {
        return new NarrationPhraseObject(PhraseType.WORKOUT_STAT, objectValue, extras, "WO stat");
    }

    /**
     * this creates the objects for workout value units
     * @param objectValue the unit value
     * @param extras need extras
     * @return the NarrationPhraseObject to be added to the list
     */
    public static NarrationPhraseObject createForWorkoutStatUnit(int objectValue, Object extras) {
        return new NarrationPhraseObject(PhraseType.WORKOUT_STAT_UNITS, objectValue, extras, "unit");
    }

    /**
     * this creates a simple phrase object with a Steve index, which will be turned into a readable repr.
     * @param objectValue the offset of the object
     * @param steveIndex the Steve index that should be logged.
     * @return NarrationPhraseObject
     */
    public static NarrationPhraseObject createForSimpleSteveIndex(int objectValue, SteveIndex steveIndex) {
        return new NarrationPhraseObject(PhraseType.SOUND_FILE, objectValue, null,
                NarrationLogHelper.createLogForSteveIndex(steveIndex));
    }

    /**
     * this creates a not logged object.
     * @param objectValue the offset of the object
     * @param steveIndex steve index
     * @return NarrationPhraseObject
     */
    public static NarrationPhraseObject createForSimpleSteveIndexNotLogged(int objectValue, SteveIndex steveIndex) {
        // The Steve index is ignored and the text is empty, so the phrase adds nothing but a space
        // to the log before trimming.
        return new NarrationPhraseObject(PhraseType.SOUND_FILE, objectValue, null, "");
    }

    /**
     * Creates a simple object for a number.
     * @param objectValue the offset of the number
     * @return NarrationPhraseObject
     */
    public static NarrationPhraseObject createForNumber(int objectValue) {
        // Logs only "." because the spoken number is not passed in; use the two-argument form to
        // log the digits.
        return new NarrationPhraseObject(PhraseType.SOUND_FILE, objectValue, null, ".");
    }

    /**
     * Creates a simple object for a number.
     * @param objectValue the offset of the number
     * @param number the repr. of the obj value as integer
     * @return NarrationPhraseObject
     */
    public static NarrationPhraseObject createForNumber(int objectValue, int number) {
        return new NarrationPhraseObject(PhraseType.SOUND_FILE, objectValue, null,
                NarrationLogHelper.createForNumber(number));
    }
}
