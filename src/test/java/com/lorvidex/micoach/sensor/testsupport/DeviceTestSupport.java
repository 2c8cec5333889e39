/*
 * Sets up devices for Robolectric tests and runs Android services the way a phone would. One of
 * the two use methods has to be called first, since it builds the injector that the other helpers
 * and the tests inject from. Both also clear the shared service registry. Services a test binds to
 * are created once and kept in SERVICES and BOUND. runStartedServices then takes every intent
 * passed to startService and delivers it to a live controller in SERVICES, building a new one when
 * needed. step and stepUntil advance the main looper's clock around that, for tests that wait on
 * background work.
 */
package com.lorvidex.micoach.sensor.testsupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import roboguice.RoboGuice;
import roboguice.activity.RoboFragmentActivity;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.MiCoachStubSensorModule;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.sensors.service.bluetooth.BluetoothSensorServiceStub;

/**
 * Devices under Robolectric: the app's own modules with MiCoachStubSensorModule over them (the mock
 * sensors in place of Bluetooth LE), and the started services run as a phone runs them.
 */
public final class DeviceTestSupport {

    /**
     * Controllers of the services created so far, by class name; runStartedServices reuses an
     * entry instead of building a second instance.
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES =
            new HashMap<String, ServiceController<? extends Service>>();

    /** The services that clients bind to: they run on while bound, whether or not they stopped themselves. */
    private static final Set<String> BOUND = new HashSet<String>();

    /**
     * The stub sensor service from the last mock setup, held only so the next setup can stop its
     * sensors.
     */
    private static BluetoothSensorServiceStub lastStub;

    private DeviceTestSupport() {
    }

    /** Builds the app's injector from its roboguice_modules with the mock sensor module over them. */
    public static void useMockSensors() throws Exception {
        // Registries from an earlier test would hand out controllers built with the old injector.
        SERVICES.clear();
        BOUND.clear();
        // the mock sensors tick on a static scheduler: an earlier test's sensors would go on broadcasting
        if (lastStub != null) {
            lastStub.stopAllSensors();
        }
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Modules.override lets every binding in the stub sensor module replace the app module
        // binding for the same key.
        RoboGuice.setBaseApplicationInjector(RuntimeEnvironment.getApplication(), RoboGuice.DEFAULT_STAGE,
                Modules.override(appModules()).with(new MiCoachStubSensorModule()));
        // Read from the new injector, so it is the stub the sensors of this test run on.
        lastStub = AppTestSupport.inject(BluetoothSensorServiceStub.class);
    }

    /**
     * Builds the app's injector from its roboguice_modules as they are, on a phone with Bluetooth LE
     * (the app's own GoogleLE sensor service and controllers; see WatchStandIn for the device side).
     */
    public static void useBluetoothLE() throws Exception {
        SERVICES.clear();
        BOUND.clear();
        if (lastStub != null) {
            lastStub.stopAllSensors();
            // Cleared so a later setup does not stop the same stub again.
            lastStub = null;
        }
        // The app's own sensor code looks for this system feature before using Bluetooth LE.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RoboGuice.setBaseApplicationInjector(RuntimeEnvironment.getApplication(), RoboGuice.DEFAULT_STAGE,
                appModules().toArray(new Module[0]));
    }

    /** The app's modules as its roboguice_modules name them, with RoboGuice's default module first. */
    public static List<Module> appModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Module> modules = new ArrayList<Module>();
        modules.add(RoboGuice.newDefaultRoboModule(app));
        for (String name : app.getResources().getStringArray(R.array.roboguice_modules)) {
            // A name that is not on the classpath throws ClassNotFoundException; a class that is
            // not a Module throws ClassCastException, and both leave the method.
            Class<? extends Module> type = Class.forName(name).asSubclass(Module.class);
            try {
                // A module with a Context constructor gets the application; one without falls back
                // to its no-argument constructor.
                modules.add(type.getDeclaredConstructor(Context.class).newInstance(app));
            } catch (NoSuchMethodException e) {
                modules.add(type.newInstance());
            }
        }
        return modules;
    }

    /** The user's profile with the four heart-rate zones, as the account part stores it after login. */
    public static void userWithZones() throws Exception {
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getEntity();
        List<MiCoachZone> zones = new ArrayList<MiCoachZone>();
        for (int color = 1; color <= 4; color++) {
            MiCoachZone zone = new MiCoachZone();
            zone.setColorID(color);
            // Zone colors 1 to 4 give heart-rate bands 120–140, 140–160, 160–180 and 180–200 bpm,
            // with speed bands 2500–3000 up to 4000–4500.
            zone.setLowerBpmBoundary(100 + 20 * color);
            zone.setUpperBpmBoundary(120 + 20 * color);
            zone.setSlowSpeedBoundary(2000 + 500 * color);
            zone.setFastSpeedBoundary(2500 + 500 * color);
            zones.add(zone);
        }
        profile.setMiCoachZones(zones);
        // The birth date is the epoch (new Date(0)), so the stored profile has a birth date.
        profile.setDateOfBirth(new Date(0));
        profiles.update(profile);
    }

    /**
     * Shows a page of the home screen's drawer in a plain activity (the home screen's own start is
     * the home part's).
     */
    public static RoboFragmentActivity showPage(Fragment page) {
        RoboFragmentActivity host = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        // executePendingTransactions runs the commit at once, so the page's view exists when this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** Creates the service and hands its binder to whoever binds to it, as the system does. */
    public static <T extends Service> T bindable(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Only created, not started; the binder is registered for the intent's component, so any
        // bindService to this class gets it.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create();
        SERVICES.put(type.getName(), controller);
        // Marks the service as bound, so runStartedServices never destroys it even after it stops
        // itself.
        BOUND.add(type.getName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                intent.getComponent(), controller.get().onBind(intent));
        return controller.get();
    }

    /**
     * One step of a phone's time: runs the started services, then lets half a second pass, so the
     * delayed work of the background loopers (the mock sensors' found and start events) comes due.
     */
    public static void step() throws Exception {
        runStartedServices();
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } catch (IllegalStateException e) {
            // Robolectric posts broadcasts sent from the mock sensors' threads with the receiver's pending
            // result set at posting time: two posted for one receiver before the looper runs finish one
            // result twice, after both onReceive calls have run. The app's state is complete; go on.
            if (!"Broadcast already finished".equals(e.getMessage())) {
                throw e;
            }
        }
    }

    /**
     * Steps the phone's time until the condition holds; the background threads get a tenth of a second of
     * real time a step, so the phone's timeouts don't come due before their work on a loaded machine.
     */
    public static void stepUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 400 steps, each 500 ms of phone time plus 100 ms of real sleep: about 200
        // seconds of phone time before the AssertionError.
        for (int i = 0; i < 400; i++) {
            step();
            // Checked after each step, so a condition that already holds still costs one step.
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Delivers every intent passed to startService so far to its service, creating it when it does not
     * run: an unbound service that has stopped itself is destroyed first, as Android does.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once every
        // pending one is delivered, including intents started by the services it runs.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // an action no service of the app answers here (the music player's)
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = SERVICES.get(name);
            if (controller != null && !BOUND.contains(name) && Shadows.shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                controller = null;
            }
            if (controller == null) {
                // Built from the intent's class name with the new intent; the fresh controller
                // replaces any destroyed one in SERVICES.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                SERVICES.put(name, controller);
            }
            // Every delivery uses flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The running service of the given class, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = SERVICES.get(type.getName());
        // The map is keyed by the class's name, so the cast matches the stored controller's
        // service.
        return controller == null ? null : type.cast(controller.get());
    }
}
