/*
 * Binder returned from AndroidCoachingService.onBind; it holds the service instance so a local
 * client can call getService and use it as a CoachingService.
 */
package com.lorvidex.micoach.client.coaching;

import android.os.Binder;

public class CoachingServiceBinder extends Binder {
    
    private AndroidCoachingService instance;

    public CoachingServiceBinder(AndroidCoachingService instance) {
        this.instance = instance;
    }
    
    public CoachingService getService() {
        return instance;
    }

}
