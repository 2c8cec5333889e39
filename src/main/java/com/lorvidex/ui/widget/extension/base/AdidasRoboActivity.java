/*
 * Ties each Android lifecycle callback to RoboGuice: onCreate fetches the injector and the
 * EventManager and injects members, and each later callback fires its event. The create event
 * starts view injection: the injected ContentViewListener answers it by setting the content view,
 * which calls onContentChanged, which injects the views. eventManager is set only in onCreate, so
 * every other callback relies on onCreate having run first.
 */
package com.lorvidex.ui.widget.extension.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.google.inject.Inject;
import com.google.inject.Key;
import com.lorvidex.ui.activities.AdidasActivity;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.activity.event.OnActivityResultEvent;
import roboguice.activity.event.OnConfigurationChangedEvent;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnCreateEvent;
import roboguice.activity.event.OnDestroyEvent;
import roboguice.activity.event.OnNewIntentEvent;
import roboguice.activity.event.OnPauseEvent;
import roboguice.activity.event.OnRestartEvent;
import roboguice.activity.event.OnResumeEvent;
import roboguice.activity.event.OnStartEvent;
import roboguice.activity.event.OnStopEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

/**
 * An AdidasActivity with RoboGuice injection, as RoboGuice's RoboActivity gives it to a plain
 * Activity. Members (@Inject, @InjectExtra, @InjectResource) are injected before the subclass's
 * onCreate body runs; views and fragments (@InjectView, @InjectFragment) once the content view is
 * set. Each lifecycle step fires its event through the context's EventManager, for @Observes
 * methods. The injector enters this activity's ContextScope around each injection and leaves it
 * after, and the scope keeps its context-scoped objects in getScopedObjectMap(); the injector is
 * destroyed with the activity.
 */
public class AdidasRoboActivity extends AdidasActivity implements RoboContext {

	private EventManager eventManager;

	/**
	 * There is one map per instance, returned on every call, so context-scoped objects are not
	 * shared between activity instances.
	 */
	private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

	/** Sets the content view of a subclass annotated with @ContentView, on the create event. */
	@Inject
	private ContentViewListener contentViewListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final RoboInjector injector = RoboGuice.getInjector(this);
		eventManager = injector.getInstance(EventManager.class);
		// Members are injected before super.onCreate, so injected fields, contentViewListener
		// among them, are set for the rest of creation. Views are left out because none exist yet.
		injector.injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
		// Fired after super.onCreate, so observers see a created activity.
		eventManager.fire(new OnCreateEvent(savedInstanceState));
	}

	/**
	 * Hides the action bar, for screens that show none. Call it before setContentView.
	 */
	public void hideActionBar() {
		// getSupportActionBar returns null when the theme gives no action bar, hence the check.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		eventManager.fire(new OnRestartEvent());
	}

	/**
	 * Sets up the title (see AdidasActivity) and fires the start event.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		eventManager.fire(new OnStartEvent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		eventManager.fire(new OnResumeEvent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		eventManager.fire(new OnPauseEvent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		eventManager.fire(new OnNewIntentEvent());
	}

	/**
	 * Fires the stop event, then stops.
	 */
	@Override
	protected void onStop() {
		// The finally makes super.onStop run even if an observer throws, since Android fails an
		// activity whose onStop skips the super call.
		try {
			eventManager.fire(new OnStopEvent());
		} finally {
			super.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			eventManager.fire(new OnDestroyEvent());
		} finally {
			// The nested finally blocks keep the order event, injector teardown, super.onDestroy,
			// and run each step even when an earlier one throws.
			try {
				RoboGuice.destroyInjector(this);
			} finally {
				super.onDestroy();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Read before super.onConfigurationChanged and sent with newConfig in the event, so
		// observers get both.
		final Configuration currentConfig = getResources().getConfiguration();
		super.onConfigurationChanged(newConfig);
		eventManager.fire(new OnConfigurationChangedEvent(currentConfig, newConfig));
	}

	/**
	 * Injects the views and fragments of the new content view.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after super.onContentChanged, when the new content view is in place for view
		// lookups. Each setContentView call reaches here, so views are injected again for each new
		// layout.
		RoboGuice.getInjector(this).injectViewMembers(this);
		eventManager.fire(new OnContentChangedEvent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		eventManager.fire(new OnActivityResultEvent(requestCode, resultCode, data));
	}

	/**
	 * The objects of this activity's ContextScope.
	 */
	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}
}
