/*
 * Holds one text label for an indicator choice and declares itself Parcelable; toString returns
 * the label, so the object shows as that text wherever its string form is used.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import android.os.Parcel;
import android.os.Parcelable;

public class IndicatorOption implements Parcelable {
    
    private String itemLabelIndicator;
    
    public IndicatorOption(String itemLabelIndicator) {
        super();
        this.itemLabelIndicator = itemLabelIndicator;
    }
    
    public String getItemLabelIndicator() {
        return itemLabelIndicator;
    }
    
    public void setItemLabelIndicator(String itemLabelIndicator) {
        this.itemLabelIndicator = itemLabelIndicator;
    }
    
    @Override
    public String toString() {
        return getItemLabelIndicator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

}
