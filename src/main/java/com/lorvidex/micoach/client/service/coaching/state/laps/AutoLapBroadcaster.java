/*
 * Announces completed auto laps inside the app through Android's LocalBroadcastManager and lets
 * listeners receive them as typed callbacks. After the placer stores a marker,
 * broadcastLastAutoLap works out a lap index from the lap count, asks the lap service for that
 * lap's statistics and sends them, with the index, as intent extras. Subclasses of
 * AutoLapBroadcastReceiver are registered through this class with the same context. They unpack
 * the intent and get an onNewAutoLap call.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.google.inject.Inject;

public class AutoLapBroadcaster {

    private static final String ACTION_NEW_AUTO_LAP = "com.lorvidex.micoach.ACTION_NEW_AUTO_LAP";
    private static final String EXTRA_LAP_NUMBER = "com.lorvidex.micoach.EXTRA_LAP_NUMBER";
    private static final String EXTRA_LAP_STATISTICS = "com.lorvidex.micoach.EXTRA_LAP_STATISTICS";

    private Context context;

    @Inject
    public AutoLapBroadcaster(Context context) {
        this.context = context;
    }

    public void broadcast(int lapNumber, WorkoutStatistics lapStatistics) {
        Intent intent = new Intent(ACTION_NEW_AUTO_LAP);
        intent.putExtra(EXTRA_LAP_NUMBER, lapNumber);
        // The statistics travel as a Parcelable extra, which the receiver reads back with
        // getParcelableExtra.
        intent.putExtra(EXTRA_LAP_STATISTICS, lapStatistics);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    public void broadcastLastAutoLap(WorkoutLapService lapService, LapMarkerUnits autoLapUnits,
            WorkoutStatistics latestWorkoutStatistics, WorkoutStatistics cachedStatistics) throws DataAccessException {
        // Two is subtracted from the lap count. For example, a count of 3 gives index 1, while a
        // count below 2 gives a negative index and nothing is broadcast.
        int index = (int) (lapService.getLapCount(true) - 2L);
        if (index >= 0) {
            WorkoutStatistics lapStatistics = calculateLapStats(lapService, index, latestWorkoutStatistics,
                    cachedStatistics);
            broadcast(index, lapStatistics);
        }
    }

    private WorkoutStatistics calculateLapStats(WorkoutLapService lapService, final int index,
            WorkoutStatistics latestWorkoutStatistics, WorkoutStatistics cachedStatistics) throws DataAccessException {
        WorkoutStatistics lapStatistics = lapService.calculateLapStatistics(index, true, latestWorkoutStatistics);
        // The auto lap placer passes cached statistics only for distance laps. Their total
        // distance, the configured lap length, replaces the computed one.
        if(null != cachedStatistics){
            lapStatistics.setTotalDistance(cachedStatistics.getTotalDistance());    
        }        
        return lapStatistics;
    }
    
    public void registerReceiver(AutoLapBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_NEW_AUTO_LAP);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(AutoLapBroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static abstract class AutoLapBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored, and a missing lap number reads as 0.
            if (ACTION_NEW_AUTO_LAP.equals(intent.getAction())) {
                int lapNumber = intent.getIntExtra(EXTRA_LAP_NUMBER, 0);
                WorkoutStatistics lapStatistics = intent.getParcelableExtra(EXTRA_LAP_STATISTICS);
                onNewAutoLap(lapNumber, lapStatistics);
            }
        }

        /**
         * Receives the lap index and statistics. The statistics are null if the intent carried no
         * such extra.
         */
        public abstract void onNewAutoLap(int lapNumber, WorkoutStatistics lapStatistics);
    }

}
