/*
 * Sends one touch event to each weakly held listener that is still alive. onTouchEvent stores the
 * event in latestEvent, forEach runs the shared action, which reads that field back for each
 * listener, and the field is cleared afterwards. Listeners are held weakly, so a caller must keep
 * its own reference or the listener may stop receiving events.
 */
package com.lorvidex.ui.util;

import android.view.MotionEvent;

public class OnTouchListenerRegistry implements ObjectRegistry<OnTouchListener> {
    ActionableObjectRegistry.Action<OnTouchListener> action = new ActionableObjectRegistry.Action<OnTouchListener>() {
        @Override
        public void perform(OnTouchListener target) {
            target.onTouch(getLatestEvent());
        }
    };
    ActionableObjectRegistry<OnTouchListener> onTouchListeners = new ActionableObjectRegistry<>();
    MotionEvent latestEvent;

    @Override
    public void register(OnTouchListener newObject) {
        onTouchListeners.register(newObject);
    }

    @Override
    public void unregister(OnTouchListener objectToRemove) {
        onTouchListeners.unregister(objectToRemove);
    }

    @Override
    public boolean isEmpty() {
        return onTouchListeners.isEmpty();
    }

    MotionEvent getLatestEvent() {
        return latestEvent;
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        latestEvent = motionEvent;
        onTouchListeners.forEach(action);
        // Once this is cleared, getLatestEvent returns null outside a dispatch, and the registry
        // holds no reference to the event.
        latestEvent = null;
    }
}
