/*
 * Holds a mutable pair of a color resource id and an already resolved status text, as returned by
 * UserProfileActivityCalculator.
 */
package com.lorvidex.micoach.ui.home;

/**
 * Holds the description for the user profile activity level
 * 
 */
public class UserProfileActivityStatus {

    /**
     * A color resource id, not a resolved color value.
     */
    int colorResourceId;
    String text;

    public UserProfileActivityStatus(int colorResourceId, String text) {
        super();
        this.colorResourceId = colorResourceId;
        this.text = text;
    }

    public int getColorResourceId() {
        return this.colorResourceId;
    }

    public void setColorResourceId(int colorResourceId) {
        this.colorResourceId = colorResourceId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
