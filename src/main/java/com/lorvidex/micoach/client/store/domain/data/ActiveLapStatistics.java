/*
 * Statistics for the running lap that go into a Parcel as total duration and total distance only.
 */
package com.lorvidex.micoach.client.store.domain.data;

import android.os.Parcel;

public class ActiveLapStatistics extends WorkoutStatistics {

    public ActiveLapStatistics() {
        super(true);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order must match readFromParcel: duration as a long, then distance as a float.
        parcel.writeLong(getTotalWorkoutDuration());
        parcel.writeFloat(getTotalDistance());
    }

    @Override
    public ActiveLapStatistics readFromParcel(Parcel in) {
        this.setTotalWorkoutDuration(in.readLong());
        this.setTotalDistance(in.readFloat());
        return this;
    }
}
