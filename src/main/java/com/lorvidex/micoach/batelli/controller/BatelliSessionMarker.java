/*
 * Records one event from a session as a timestamp, a marker type and an integer value, all set
 * through setters after the no-argument constructor. The nested Type enum pairs each kind of event
 * with a fixed numeric code. setTypeWithInt turns a raw code back into a Type, and toString prints
 * the three fields separated by commas.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliSessionMarker {
    /**
     * Each constant carries a numeric code that getValue returns. The codes have gaps, so
     * ordinal() differs from the code from PauseWorkout onward: PauseWorkout has ordinal 5 but
     * code 10. Code that needs the numeric code must use getValue, not ordinal().
     */
    public enum Type {
    
        Empty(0),
        ManualSplitByTime(1),
        ManualSplitByDistance(2),
        AutoSplitByTime(3),
        AutoSplitByDistance(4),
        PauseWorkout(10),
        ResumeWorkout(11),
        NarrationSpeedUp(20),
        NarrationSlowDown(21),
        NarrationMaintainZone(22),
        ZoneChangeUp(23),
        ZoneChangeDown(24),
        ZoneMaintain(25),
        HeartRateLost(70),
        HeartRateFound(71),
        BLEConnectEvent(240),
        BLEDisconnectEvent(241),
        TotalTimeWhenVibraOn(252),
        WorkoutEnd(253),
        DiskFull(254);
    
        private final int id;
    
        Type(int id) {
            this.id = id;
        }
    
        public int getValue() {
            return id;
        }
    }
    private int timestamp;
    /**
     * Null until setType or setTypeWithInt is called, because the constructor leaves it unset.
     */
    private Type type;
    private int value;

    public BatelliSessionMarker() {
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Reverses Type.getValue by mapping a code back to its constant, so 71 gives HeartRateFound.
     * Any code not listed, such as 5 or 255, falls to Empty, which makes an unknown code look the
     * same as a real code 0. A constant added to Type without a matching case here will also map
     * to Empty.
     */
    public void setTypeWithInt(int type) {
        switch (type) {
        case 0:
            this.type = Type.Empty;
            break;
        case 1:
            this.type = Type.ManualSplitByTime;
            break;
        case 2:
            this.type = Type.ManualSplitByDistance;
            break;
        case 3:
            this.type = Type.AutoSplitByTime;
            break;
        case 4:
            this.type = Type.AutoSplitByDistance;
            break;
        case 10:
            this.type = Type.PauseWorkout;
            break;
        case 11:
            this.type = Type.ResumeWorkout;
            break;
        case 20:
            this.type = Type.NarrationSpeedUp;
            break;
        case 21:
            this.type = Type.NarrationSlowDown;
            break;
        case 22:
            this.type = Type.NarrationMaintainZone;
            break;
        case 23:
            this.type = Type.ZoneChangeUp;
            break;
        case 24:
            this.type = Type.ZoneChangeDown;
            break;
        case 25:
            this.type = Type.ZoneMaintain;
            break;
        case 70:
            this.type = Type.HeartRateLost;
            break;
        case 71:
            this.type = Type.HeartRateFound;
            break;
        case 240:
            this.type = Type.BLEConnectEvent;
            break;
        case 241:
            this.type = Type.BLEDisconnectEvent;
            break;
        case 252:
            this.type = Type.TotalTimeWhenVibraOn;
            break;
        case 253:
            this.type = Type.WorkoutEnd;
            break;
        case 254:
            this.type = Type.DiskFull;
            break;
        default:
            this.type = Type.Empty;
            break;
        }
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // If no type was set, the middle field prints as "null", for example "0, null, 0".
        return this.timestamp + ", " + this.type + ", " + this.value;
    }
}
