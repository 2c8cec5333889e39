package com.lorvidex.micoach.client.service.workout.fittest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;

public abstract class FitnessWorkoutStateReceiver extends BroadcastReceiver 
{
    private Context context;
    
    /**
     * Registers the broadcast receiver with the context.
     * 
     * @param context The context in which the receiver will be registered.
     * @param broadcastPermission The broadcast permission to use
     * @param scheduler The scheduler for messages
     */
    public void register(Context context, String broadcastPermission, Handler scheduler)
    {
        // A second register call is ignored until unregister runs, so the receiver is never
        // registered twice.
        if(this.context == null)
        {
            this.context = context;
            this.context.registerReceiver(this, getIntentFilter(), broadcastPermission, scheduler);
        }
    }
    
    /**
     * Registers the broadcast receiver with the context.
     * 
     * @param context The context in which the receiver will be registered.
     */
    public void register(Context context)
    {
        if(this.context == null)
        {
            this.context = context;
            this.context.registerReceiver(this, getIntentFilter());
        }
    }
    
    /**
     * Unregisters the broadcast receiver from the context.
     */
    public void unregister()
    {
        // Safe to call repeatedly, because only the first call after a register unregisters.
        if(this.context != null)
        {
            context.unregisterReceiver(this);
            this.context = null;
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        
        if(FitTestService.ACTION_FITTEST_PHASE_START.equals(action))
        {
            // The cast assumes the phase extra was put in as a FitTestPhase, as FitTask does.
            FitTestPhase phase = ((FitTestPhase)extras.get(FitTestService.EXTRA_PHASE));
            onFitnessWorkoutStateChanged(getTimestamp(extras), phase);
        }
        else if(FitTestService.ACTION_FITTEST_RESULT.equals(action))
        {
            // Looks up the result payload under the ACTION_FITTEST_RESULT string, which equals
            // EXTRA_FITTEST_RESULT.
            FitTestResult result = ((FitTestResult)extras.get(FitTestService.ACTION_FITTEST_RESULT));
            onFitTestComplete(getTimestamp(extras), result);
        }
        else if(FitTestService.ACTION_FITTEST_FAIL.equals(action))
        {
            // Failures carry their Throwable under the same key as results.
            Throwable throwable = ((Throwable)extras.get(FitTestService.ACTION_FITTEST_RESULT));
            onFail(getTimestamp(extras), throwable);
        }

    }
    
    /**
     * Creates the intent filter for registering the broadcast receiver.
     * 
     * @return the intent filter for registering the broadcast receiver.
     */
    private IntentFilter getIntentFilter()
    {
        IntentFilter filter = new IntentFilter();
        
        filter.addAction(FitTestService.ACTION_FITTEST_RESULT);
        filter.addAction(FitTestService.ACTION_FITTEST_FAIL);
        filter.addAction(FitTestService.ACTION_FITTEST_PHASE_START);
        
        return filter;
    }
    
    /**
     * gets the timestamp from the bundle.
     * @param b The bundle from the intent.
     * @return The timestamp from the bundle.
     */
    private long getTimestamp(Bundle b)
    {
        // Returns 0 when the bundle has no timestamp.
        return b.getLong(FitTestService.EXTRA_TIMESTAMP);
    }
    
    /**
     * gets the context in which this receiver is registered.
     * @return The context set when the receiver is registered with the fitness service.
     */
    protected Context getContext()
    {
        return this.context;
    }

    /**
     * Called when the fitness workout state changes.
     * 
     * @param timestamp The time in milliseconds when the state changed.
     * @param state The new state.
     */
    public abstract void onFitnessWorkoutStateChanged(long timestamp, FitTestPhase state);
    
    /**
     * Called when the fitness workout is complete.
     * @param result The results of the test.
     * @param timestamp The time when the test ended.
     */
    public abstract void onFitTestComplete(long timestamp, FitTestResult result);
    
    /**
     * Called when the fitness test failed.
     * @param timestamp The time when the test ended.
     * @param throwable The exception.
     */
    public abstract void onFail(long timestamp, Throwable throwable);
    
}
