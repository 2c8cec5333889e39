package com.lorvidex.micoach.client.store.legacy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The old binary profile file: written by the legacy store, read back by a new one, its stored ints taken over by UserProfile. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileStoreTest {

    @Test
    public void profileFileIsReadBackAndItsStatusTakenOver() throws Exception {
        UserProfileStore written = AppTestSupport.inject(UserProfileStore.class);
        LegacyUserProfile profile = written.getEntity();
        profile.setGender(UserProfile.FEMALE_GENDER);
        profile.setWeight(61000);
        profile.setLastName(null);
        profile.setUserStatus(UserProfile.GHOST_USER);
        profile.setWorkoutNotes(new ArrayList<String>(Arrays.asList("felt good")));
        MiCoachZone green = new MiCoachZone();
        green.setColorID(2);
        green.setSlowSpeedBoundary(2000);
        green.setFastSpeedBoundary(3000);
        profile.setMiCoachZones(new ArrayList<MiCoachZone>(Arrays.asList(green)));
        written.saveData();

        UserProfileStore read = new UserProfileStore(AppTestSupport.inject(FilePathProvider.class));
        LegacyUserProfile loaded = read.getEntity();
        assertEquals(61000, loaded.getWeight());
        assertEquals("", loaded.getLastName());
        assertEquals(Arrays.asList("felt good"), loaded.getWorkoutNotes());
        assertEquals(2, read.getZoneColorForSpeed(2500));
        assertEquals(4, read.getZoneColorForSpeed(3500));

        UserProfile converted = new UserProfile(loaded);
        assertEquals(AccountStatus.Ghost, converted.getAccountStatus());
        assertEquals(Gender.FEMALE, converted.getGender());
        loaded.setUserStatus(7);
        assertEquals(AccountStatus.Unknown, new UserProfile(loaded).getAccountStatus());
    }
}
