package com.lorvidex.micoach.client.store.domain.narration;

/**
 * An object in the phrase deque.
 */
public class NarrationPhraseObject {
    /** The value of the high beep tone */
    public static final int APP_TONE_BEEP_HI = 1;

    /** The value of the mid beep tone */
    public static final int APP_TONE_BEEP_MID = 5;

    /** The value of the second high beep tone */
    public static final int APP_TONE_BEEP_HI2 = 2;

    /** The value of the warning beep tone */
    public static final int APP_TONE_BEEP_WARNING = 6;

    /** The value of the third high beep tone */
    public static final int APP_TONE_BEEP_HI3 = 3;

    /** The value of the milestone beep tone */
    public static final int APP_TONE_BEEP_HI_MILESTONE = 4;

    /** The value of the short music clip tone */
    public static final int APP_TONE_MUSIC_CLIP_SHORT = 7;

    /** The value of the long music clip tone */
    public static final int APP_TONE_MUSIC_CLIP_LONG = 8;

    /** The units type is metric */
    public static final int UNITS_TYPE_METRIC = 1;

    /** The units type is english */
    public static final int UNITS_TYPE_ENGLISH = 2;

    /** The workout value is the current workout duration */
    public static final int WO_VALUE_CURR_DURATION = 0;

    /** The workout value is the current workout target duration */
    public static final int WO_VALUE_CURR_TARGET_DURATION = 1;

    /** The workout value is the current workout pace */
    public static final int WO_VALUE_CURR_PACE = 2;

    /** The workout value is the current workout target pace */
    public static final int WO_VALUE_CURR_TARGET_PACE = 3;

    /** The workout value is the current workout calories */
    public static final int WO_VALUE_CURR_CALORIES = 4;

    /** The workout value is the current workout target calories */
    public static final int WO_VALUE_CURR_TARGET_CALORIES = 5;

    /** The workout value is the current workout distance */
    public static final int WO_VALUE_CURR_DISTANCE = 6;

    /** The workout value is the current workout target distance */
    public static final int WO_VALUE_CURR_TARGET_DISTANCE = 7;

    /** The workout value is the current workout target duration */
    public static final int WO_VALUE_TARGET_DURATION = 8;

    /** The workout value is the current workout speed */
    public static final int WO_VALUE_CURR_SPEED = 9;

    /** The workout value is the current workout target speed */
    public static final int WO_VALUE_CURR_TARGET_SPEED = 10;

    /** The workout value is the current heart rate */
    public static final int WO_VALUE_CURR_HEART_RATE = 11;

    /** The number of workout values */
    public static final int NUM_WO_VALUES = 12;

    /**
     * Kept separate from the constants above: objectValue is read as a tone, a sound offset or a
     * workout value id depending on this type.
     */
    private PhraseType objectType = PhraseType.UNKNOWN;

    private int objectValue;

    private Object objectStatValue;

    private String readableRepresentation;

    /**
     * Constructor with for list filling.
     * @param type the type of the object.
     * @param value the value of the object (such as sound value, etc)
     * @param statObj extra stuff
     * @param readableRepresentation the readable string representation of the phrase
     */
    NarrationPhraseObject(PhraseType type, int value, Object statObj, String readableRepresentation) {
        this.objectType = type;
        this.objectValue = value;
        this.objectStatValue = statObj;
        this.readableRepresentation = readableRepresentation;
    }

    /**
     * object type getter.
     * @return the object type
     */
    public PhraseType getObjectType() {
        return objectType;
    }

    /**
     * object value getter.
     * @return the object value
     */
    public int getObjectValue() {
        return objectValue;
    }

    /**
     * Extra data getter.
     * @return the extra data
     */

    public Object getObjectStatValue() {
        return objectStatValue;
    }

    /**
     * objectType setter
     * @param type the object type
     */
    public void setObjectType(PhraseType type) {
        this.objectType = type;
    }

    /**
     * Objectvalue setter
     * @param value the object value (e.g. apptone type)
     */
    public void setObjectValue(int value) {
        this.objectValue = value;
    }

    /**
     * Object extra data setter.
     * @param value the extra object data
     */
    public void setObjectStatValue(Object value) {
        this.objectStatValue = value;
    }

    /**
     * human readable log
     * @return the loggable string
     */
    public String getReadableRepresentation() {
        return readableRepresentation;
    }

    /**
     * Readable repr
     * @return the readable repr.
     */
    @Override
    public String toString() {
        return readableRepresentation;
    }

    /**
     * Type of the object.
     */
    public enum PhraseType {
        /**
         * The int values are set per constant, so APP_TONE is 99 and not the next in order; code
         * that uses getValue must not rely on ordinal.
         */
        UNKNOWN(0),
        SOUND_FILE(1),
        /** workout stat is coming in */
        WORKOUT_STAT(2),
        WORKOUT_STAT_UNITS(3),

        /** a specific app tone is used. not audio data */
        APP_TONE(99);

        private int value;

        /** constructor to set value
         * @param value the value of the enum.
         */
        PhraseType(int value) {
            this.value = value;
        }

        /**
         * Value getter.
         * @return the value of the enum
         */
        public int getValue() {
            return this.value;
        }
    }

}
