/*
 * Builds a UserProfile from four stream sections in order: scalar profile fields, workout notes,
 * zones and device accessories. The first section is read inside one try block. The notes, zones
 * and accessories sections each have their own try, so an IOException goes to
 * CommunicationExceptionUtil with an error code naming the section that failed. Zones and
 * accessories are delegated to injected readers that fill the objects passed to them.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserProfileStreamReader extends AbstractTokenStreamReader<UserProfile> {

	@Inject
	private DeviceAccessoryReader deviceAccessoryReader;

	@Inject
	private MiCoachZoneReader zoneReader;

	@Override
	public UserProfile read(StreamTabTokenizer tokenizer, UserProfile userProfile, boolean historicalRead)
		throws IOException {

		// The userProfile argument is never read. A new LegacyUserProfile is filled and wrapped in
		// a new UserProfile, so callers must use the return value.
		LegacyUserProfile target = new LegacyUserProfile();

		// READ FIELDS ORDERED
		try {
			// The arguments to readValidateInt give each field's bounds: gender and both unit
			// fields take 1 to 2, day 1 to 31, month 1 to 12, year 0 to 9999, and status 1 to 4.
			target.setGender(readValidateInt(tokenizer, 1, 2));
			target.setWeight(readValidateInt(tokenizer, 0, null));
			target.setHeight(readValidateInt(tokenizer, 0, null));
			target.setDobDay(readValidateInt(tokenizer, 1, 31));
			target.setDobMonth(readValidateInt(tokenizer, 1, 12));
			target.setDobYear(readValidateInt(tokenizer, 0, 9999));
			target.setScreenName(tokenizer.nextStringToken());
			target.setFirstName(tokenizer.nextStringToken());
			target.setLastName(tokenizer.nextStringToken());
			target.setEmailAddress(tokenizer.nextStringToken());
			target.setDistanceUnitOfMeasure(readValidateInt(tokenizer, 1, 2));
			target.setWeightUnitOfMeasure(readValidateInt(tokenizer, 1, 2));
			target.setUserStatus(readValidateInt(tokenizer, 1, 4));
			target.setSpeedTargetDeltaUpper(readValidateInt(tokenizer, 0, null));
			target.setSpeedTargetDeltaLower(readValidateInt(tokenizer, 0, null));

			// Must be read between the speed deltas and the zone group ids to stay aligned with
			// the stream.
			target.setZonePreference(readZonePreference(tokenizer));

			target.setUserPaceZoneGroupId(readInt(tokenizer));
			target.setUserHRZoneGroupId(readInt(tokenizer));
			target.setLastModified(readValidateLong(tokenizer, 0L, null));
		} catch (IOException e) {
			// Any IOException in the scalar section is handed over with the
			// USER_PROFILE_STREAM_READER code, so it is not reported under a section-specific
			// code.
			CommunicationExceptionUtil.throwServerCommunicationException(e,
				ServerCommunicationErrorCodes.USER_PROFILE_STREAM_READER);
		}

		// Called outside the try above, in the stream's order: notes, then zones, then
		// accessories.
		readNotes(tokenizer, target, historicalRead);
		readZones(tokenizer, target, historicalRead);
		readDeviceAccessories(tokenizer, target, historicalRead);

		return new UserProfile(target);
	}

	private int readZonePreference(StreamTabTokenizer tokenizer) throws IOException {
		// A stored value of 0 is replaced by 2. A stream value of 0 gives 2, while 1 and 2 are
		// kept as they are.
		int preference = readValidateInt(tokenizer, 0, 2);
		if (preference == 0) {
			preference = 2;
		}

		return preference;
	}

	private void readDeviceAccessories(StreamTabTokenizer tokenizer, LegacyUserProfile target, boolean historicalRead)
		throws IOException {

		try {
			int numAcessories = readValidateInt(tokenizer, 0, null);
			// Entries are collected in a LinkedList and copied into an ArrayList before being set
			// on the profile.
			List<DeviceAccessory> resultList = new LinkedList<DeviceAccessory>();
			for (int i = 0; i < numAcessories; i++) {
				DeviceAccessory item = new DeviceAccessory();
				// The return value is ignored, so this depends on the accessory reader filling the
				// item it is given.
				deviceAccessoryReader.read(tokenizer, item, historicalRead);
				resultList.add(item);
			}
			target.setDeviceAccessories(new ArrayList<DeviceAccessory>(resultList));
		} catch (IOException e) {
			CommunicationExceptionUtil.throwServerCommunicationException(e,
				ServerCommunicationErrorCodes.READ_DEVICE_ACCESSORY);
		}
	}

	private void readZones(StreamTabTokenizer tokenizer, LegacyUserProfile target, boolean historicalRead)
		throws IOException {

		try {
			int numZones = readValidateInt(tokenizer, 0, null);
			List<MiCoachZone> zones = new LinkedList<MiCoachZone>();
			for (int i = 0; i < numZones; i++) {
				MiCoachZone zone = new MiCoachZone();
				// As with accessories, the zone reader must fill the passed MiCoachZone, because
				// its return value is discarded.
				zoneReader.read(tokenizer, zone, historicalRead);
				zones.add(zone);
			}
			target.setMiCoachZones(new ArrayList<MiCoachZone>(zones));
		} catch (IOException e) {
			CommunicationExceptionUtil.throwServerCommunicationException(e,
				ServerCommunicationErrorCodes.READ_ZONES);
		}
	}

	private void readNotes(StreamTabTokenizer tokenizer, LegacyUserProfile target, boolean historicalRead)
		throws IOException {

		try {
			int numNotes = readValidateInt(tokenizer, 0, null);

			List<String> notes = new LinkedList<String>();

			for (int i = 0; i < numNotes; i++) {
				String note = tokenizer.nextStringToken();
				// A null token means fewer notes arrived than the count announced.
				if (note == null) {
					throw new ServerCommunicationException();
				}
				notes.add(note);
			}

			List<String> result = new ArrayList<String>(notes);
			target.setWorkoutNotes(result);
		} catch (IOException e) {
			CommunicationExceptionUtil.throwServerCommunicationException(e,
				ServerCommunicationErrorCodes.READ_NOTES);
		}
	}

}
