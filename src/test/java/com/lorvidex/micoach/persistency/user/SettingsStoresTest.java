package com.lorvidex.micoach.persistency.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** Settings written through the app's settings stores are read back by a new start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {

    @Test
    public void settingsWrittenAreReadBackAfterARestart() throws Exception {
        AppTestSupport.inject(BobSettingsService.class).edit().putString("distanceUnit", "km").commit();
        AppTestSupport.inject(NetworkPreferences.class).saveApiV3Token(new Gson().fromJson(
                "{accessToken: 'token-1', refreshToken: 'refresh-1', expiresIn: 3600, userId: 7}", OpenApiV3Token.class));
        BatelliPreferencesService batelli = AppTestSupport.inject(BatelliPreferencesService.class);
        BatelliPreferences watch = batelli.loadPreferences();
        watch.setLockWatchView(!watch.isLockWatchView());
        batelli.savePreferences(watch);
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");

        restart();

        assertEquals("km", AppTestSupport.inject(BobSettingsService.class).getString("distanceUnit", null));
        NetworkPreferences network = AppTestSupport.inject(NetworkPreferences.class);
        assertEquals("token-1", network.getV3Token());
        assertEquals(7, network.getUserId());
        assertTrue(network.isValid());
        assertEquals(watch.isLockWatchView(), AppTestSupport.inject(BatelliPreferencesService.class).loadPreferences().isLockWatchView());
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", AppTestSupport.inject(LocalSettingsService.class).getActivationCode());
    }

    /** Drops the preferences held in memory, so that the next read loads the files as a new process does. */
    static void restart() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(SettingsStoresTest.class.getClassLoader(),
                "android.app.ContextImpl"), "sSharedPrefsCache", null);
    }
}
