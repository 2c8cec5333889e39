/*
 * Base for a started, unbound service that runs every command on its own background looper thread.
 * onStartCommand and tick both wrap an Intent in a message for LifecycleServiceHandler, which
 * calls the subclass's handleCommand in arrival order; tick uses the ACTION_TICK action. onCreate
 * builds the thread and handler, and these must exist before any command or tick is posted.
 * onDestroy marks the handler killed before quitting the looper.
 */
package com.lorvidex.micoach.easysensor.service.lifecycle;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lorvidex.micoach.easysensor.service.TickerService;

import roboguice.service.RoboService;

public abstract class LifecycleService extends RoboService implements TickerService {

	public static final String ACTION_TICK = "ACTION_TICK";

	private Looper serviceLooper;

	private LifecycleServiceHandler serviceHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("Sensor-looper");
		thread.start();
		this.serviceLooper = thread.getLooper();
		this.serviceHandler = new LifecycleServiceHandler(serviceLooper, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = this.serviceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		this.serviceHandler.sendMessage(msg);
		// Not sticky, so if the system kills the service it is not recreated until a new start
		// command arrives.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		this.serviceHandler.setKilled();
		super.onDestroy();
		quitLooper();
	}

	@SuppressWarnings("deprecation")
	private void quitLooper() {
		// quitSafely still runs messages that are already due. On older versions, all pending
		// messages are removed before quitting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			serviceLooper.quitSafely();
		} else {
			serviceHandler.removeCallbacksAndMessages(null);
			serviceLooper.quit();
		}
	}

	public Handler getServiceHandler() {
		return this.serviceHandler;
	}
	
	public abstract boolean handleCommand(Intent command);
	
	@SuppressWarnings("deprecation")
	public void tick() {
		Message msg = Message.obtain();
		Intent intent = new Intent(ACTION_TICK);
		msg.obj = intent;
		getServiceHandler().sendMessage(msg);
	}
	
	public abstract void messageNotHandled(Message msg);

}
