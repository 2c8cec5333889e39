/*
 * Fills each kind of account data the app keeps, then runs the reset bound under
 * AppAccountResetService.NAME and checks that each one is back to empty or its default. The data
 * covers a server override, a settings preference, a stored API token, a watch preference, an
 * activation code, a profile row and the legacy profile file. Every service is fetched through
 * AppTestSupport.inject both before and after the reset, so the checks read through the same
 * services the app uses.
 */
package com.lorvidex.micoach.client.service.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The account reset of the settings screen leaves no setting, row or file of the account behind. */
@RunWith(RobolectricTestRunner.class)
public class AppAccountResetServiceTest {

    @Before
    public void freshDatabase() {
        // the helper is kept in static fields, which outlive an earlier test's data folder
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void resetLeavesNothingBehind() throws Exception {
        // Kept from before the override, because the last assertion expects the reset to bring
        // this URL back.
        String serverUrl = AppTestSupport.inject(Configuration.class).getServerUrl();
        // The override must be accepted and take effect, which the next line checks. Otherwise the
        // final URL check would pass without the reset doing anything.
        assertTrue(AppTestSupport.inject(ConfigurationOverrider.class).overrideConfig(
                new Intent().putExtra("configType", "STAGING").putExtra("serverURL", "10.0.0.2:8089")));
        assertEquals("10.0.0.2:8089", AppTestSupport.inject(Configuration.class).getServerUrl());
        AppTestSupport.inject(BobSettingsService.class).edit().putString("distanceUnit", "km").commit();
        AppTestSupport.inject(NetworkPreferences.class).saveApiV3Token(new Gson().fromJson(
                "{accessToken: 'token-1', refreshToken: 'refresh-1', expiresIn: 3600, userId: 7}", OpenApiV3Token.class));
        BatelliPreferencesService batelli = AppTestSupport.inject(BatelliPreferencesService.class);
        BatelliPreferences watch = batelli.loadPreferences();
        // The watch flag is flipped from whatever its default is, so the check after the reset
        // proves the default came back without depending on a particular value.
        boolean defaultLock = watch.isLockWatchView();
        watch.setLockWatchView(!defaultLock);
        batelli.savePreferences(watch);
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        UserProfileService profiles = AppTestSupport.inject(UserProfileService.class);
        UserProfile profile = profiles.getEntity();
        profile.setFirstName("Ada");
        profiles.update(profile);
        // Writes the legacy profile file whose removal is checked after the reset. The existence
        // check below makes sure there is a file to remove.
        AppTestSupport.inject(UserProfileStore.class).saveData();
        File legacyProfile = new File(RuntimeEnvironment.getApplication().getDataDir(), "user_profile.dat");
        assertTrue(legacyProfile.exists());

        // The reset is looked up in the application's injector by a Key with its name, since it is
        // bound under AppAccountResetService.NAME.
        RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(Key.get(AccountResetService.class, Names.named(AppAccountResetService.NAME))).reset();

        assertNull(AppTestSupport.inject(BobSettingsService.class).getString("distanceUnit", null));
        assertNull(AppTestSupport.inject(NetworkPreferences.class).getV3Token());
        assertEquals(defaultLock, AppTestSupport.inject(BatelliPreferencesService.class).loadPreferences().isLockWatchView());
        String code = AppTestSupport.inject(LocalSettingsService.class).getActivationCode();
        // Either null or an empty string counts as cleared.
        assertTrue(code == null || code.isEmpty());
        // Only the first name is compared: a profile entity still comes back after the reset, but
        // it must not hold the edited name.
        assertFalse("Ada".equals(AppTestSupport.inject(UserProfileService.class).getEntity().getFirstName()));
        assertFalse(legacyProfile.exists());
        assertEquals(serverUrl, AppTestSupport.inject(Configuration.class).getServerUrl());
    }
}
