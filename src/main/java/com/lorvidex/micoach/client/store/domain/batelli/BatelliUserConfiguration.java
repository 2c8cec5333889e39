/*
 * Plain mutable holder for the values the watch needs, with one getter and setter per field.
 * Nothing checks the values or whether every field was set, so unset ints reach readers as 0 and
 * unset objects as null. The values come from several sources and are carried here together.
 */
package com.lorvidex.micoach.client.store.domain.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.CoachingMethodBatelli;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Units;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;

/**
 * The user configuration sent to the watch, gathered from the user profile, the local settings and
 * the watch preferences (see BatelliUserConfigurationProvider).
 */
public class BatelliUserConfiguration {

    /**
     * A long, the same type as userId in OpenApiV3Token.
     */
    private long userId;

    /**
     * Whole kilograms, while LegacyUserProfile keeps grams, so a value taken from there has to be
     * converted; for example, 68039 g is about 68 kg.
     */
    private int weight;

    private int height;

    /**
     * Stored as whole years; it is not worked out here from a date of birth.
     */
    private int age;

    /**
     * The enum, not the legacy int; Gender.fromValue turns a legacy int into this enum.
     */
    private Gender gender;

    private Units units;

    private CoachingMethodBatelli coachingMethod;

    /**
     * Zones and preferences are held by reference, so later changes to those objects show through
     * this configuration.
     */
    private BatelliZones zones;

    private BatelliPreferences preferences;

    /**
     * Null means auto splits are off, and autoSplitValue then has no meaning. The setters do not
     * keep the two fields consistent.
     */
    private LapMarkerUnits autoSplitMode;

    /**
     * Interpreted through autoSplitMode: a count of seconds in a time mode, or of metres in a
     * distance mode, such as 1000 for one kilometre.
     */
    private int autoSplitValue;

    /**
     * @return the id of the user.
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the id of the user to set.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return the weight of the user in kilograms.
     */
    public int getWeight() {
        return weight;
    }

    /**
     * @param weight
     *            the weight of the user in kilograms to set.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * @return the height of the user in centimetres.
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height
     *            the height of the user in centimetres to set.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the age of the user in years.
     */
    public int getAge() {
        return age;
    }

    /**
     * @param age
     *            the age of the user in years to set.
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * @return the gender of the user.
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * @param gender
     *            the gender of the user to set.
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * @return the units of measure shown on the watch.
     */
    public Units getUnits() {
        return units;
    }

    /**
     * @param units
     *            the units of measure shown on the watch to set.
     */
    public void setUnits(Units units) {
        this.units = units;
    }

    /**
     * @return the coaching method.
     */
    public CoachingMethodBatelli getCoachingMethod() {
        return coachingMethod;
    }

    /**
     * @param coachingMethod
     *            the coaching method to set.
     */
    public void setCoachingMethod(CoachingMethodBatelli coachingMethod) {
        this.coachingMethod = coachingMethod;
    }

    /**
     * @return the training zones.
     */
    public BatelliZones getZones() {
        return zones;
    }

    /**
     * @param zones
     *            the training zones to set.
     */
    public void setZones(BatelliZones zones) {
        this.zones = zones;
    }

    /**
     * @return the watch preferences.
     */
    public BatelliPreferences getPreferences() {
        return preferences;
    }

    /**
     * @param preferences
     *            the watch preferences to set.
     */
    public void setPreferences(BatelliPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return the auto split mode, null when auto splits are off.
     */
    public LapMarkerUnits getAutoSplitMode() {
        return autoSplitMode;
    }

    /**
     * @param autoSplitMode
     *            the auto split mode, null when auto splits are off to set.
     */
    public void setAutoSplitMode(LapMarkerUnits autoSplitMode) {
        // Setting the mode does not reset autoSplitValue, so set the two together when switching
        // auto splits on or off.
        this.autoSplitMode = autoSplitMode;
    }

    /**
     * @return the auto split value, in seconds or metres by the auto split mode.
     */
    public int getAutoSplitValue() {
        return autoSplitValue;
    }

    /**
     * @param autoSplitValue
     *            the auto split value, in seconds or metres by the auto split mode to set.
     */
    public void setAutoSplitValue(int autoSplitValue) {
        this.autoSplitValue = autoSplitValue;
    }
}
