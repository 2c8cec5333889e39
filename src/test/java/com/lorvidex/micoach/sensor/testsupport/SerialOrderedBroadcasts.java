/*
 * Sends ordered broadcasts strictly one after another, holding the queue and a busy flag in static
 * state that every context shares. Each send is wrapped with a result receiver that pulls the next
 * queued broadcast once the current one has reached all its receivers. For example, A is sent and
 * delivery starts at once; B, sent while A is in flight, waits in the queue. A's result receiver
 * then starts B, and B's result receiver finds the queue empty and clears the flag.
 */
package com.lorvidex.micoach.sensor.testsupport;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Delivers ordered broadcasts one after another, as the system's broadcast queue does. Robolectric 4.18
 * hands the first receiver the pending result of an ordered broadcast when it is sent, so a second one
 * sent before the first has reached all its receivers ends the first at its first receiver (the sensor
 * broadcaster sends all its events ordered, e.g. the watch's device information right before the
 * firmware check's event). Used with {@code @Config(shadows = SerialOrderedBroadcasts.class)}.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class SerialOrderedBroadcasts extends ShadowContextImpl {

    /**
     * Broadcasts waiting their turn, in send order. Its lock also guards delivering.
     */
    private static final Deque<Runnable> WAITING = new ArrayDeque<Runnable>();

    /**
     * True from the first send until sendNext finds the queue empty. While it is true, a new
     * broadcast only joins the queue.
     */
    private static boolean delivering;

    @Implementation
    @Override
    protected void sendOrderedBroadcast(final Intent intent, final String receiverPermission) {
        // Passed as the result receiver, so it runs after every other receiver of this broadcast
        // and starts the next one.
        final BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent delivered) {
                sendNext();
            }
        };
        synchronized (WAITING) {
            WAITING.add(() -> super.sendOrderedBroadcast(intent, receiverPermission, last, null, 0, null, null));
            if (delivering) {
                return;
            }
            delivering = true;
        }
        sendNext();
    }

    private static void sendNext() {
        Runnable send;
        synchronized (WAITING) {
            send = WAITING.poll();
            // Clearing the flag when the queue is empty lets the next send start delivery itself.
            delivering = send != null;
        }
        if (send != null) {
            // Runs outside the lock with delivering still true, so a receiver that sends its own
            // ordered broadcast only queues it behind this one.
            send.run();
        }
    }

    /** Forgets the broadcasts of the previous test. */
    @Resetter
    public static void reset() {
        synchronized (WAITING) {
            WAITING.clear();
            delivering = false;
        }
    }
}
