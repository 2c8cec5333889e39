/*
 * Persists calendar sync state in a private SharedPreferences file: under each plan id, used as a
 * string key, the set of calendar event ids created for it, plus two int entries naming the plans
 * last synced into the sf and cardio slots. Every method is synchronized, and writes use commit,
 * so a change is stored before the method returns.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarSyncStorage {
    private static final String PREFS_NAME = "adidas_calend_sync";
    
    private Context context;
    
    public CalendarSyncStorage(Context context) {
        this.context = context;
    }
    
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Ids are kept as a string set, so duplicates collapse and order is lost; saving replaces any
     * earlier set for the same plan.
     */
    public synchronized void save(int planId, List<Long> eventsIds) {
        SharedPreferences prefs = getPreferences();
        Set<String> conv = new HashSet<String>();
        for (Long id:eventsIds) {
            conv.add(String.valueOf(id));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(String.valueOf(planId), conv);
        editor.commit();
    }
    
    public synchronized List<Long> get(int planId) {
        SharedPreferences prefs = getPreferences();
        // A missing key gives null here, which this method turns into an empty list.
        Set<String> saved = prefs.getStringSet(String.valueOf(planId), null);
        List<Long> ret = new ArrayList<Long>();
        if (saved != null) {
            for (String s:saved) {
                ret.add(Long.valueOf(s));
            }
        }
        return ret;
    }
    
    public synchronized void remove(int planId) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(String.valueOf(planId));
        editor.commit();
    }
    
    public synchronized void setSyncedSfId(int planId) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("synced_sf_id", planId);
        editor.commit();
    }
    
    public synchronized int getSyncedSfId() {
        // Integer.MIN_VALUE means nothing was ever recorded; PlannedWorkoutCalendarSync writes -1
        // after a delete instead.
        return getPreferences().getInt("synced_sf_id", Integer.MIN_VALUE);
    }
    
    public synchronized void setSyncedCardioId(int planId) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("synced_cardio_id", planId);
        editor.commit();
    }
    
    public synchronized int getSyncedCardioId() {
        return getPreferences().getInt("synced_cardio_id", Integer.MIN_VALUE);
    }
}
