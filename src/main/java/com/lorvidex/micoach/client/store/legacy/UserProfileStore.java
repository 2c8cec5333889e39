package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.microedition.rms.RecordStoreException;

/**
 * Persistent store for the profile of the user. This class extends the
 * {@link GenericObjectStore}.
 */
@Singleton
@Deprecated
public class UserProfileStore extends GenericObjectStore
{

	/**
	 * File name of this store. Changing it would orphan the profile already saved under the old
	 * name.
	 */
	private static final String DEFAULT_STORE_NAME = "user_profile.dat";

	/**
	 * Creates the User Profile store, using a default
	 * {@link LegacyUserProfile} as the initial object.
	 *
	 * @throws RecordStoreException
	 *             if a problem occurs reading or writing record store.
	 */
	@Inject
	public UserProfileStore(FilePathProvider filePathProvider) throws RecordStoreException
	{
		// A new blank profile is handed to the parent as the initial object, presumably used when
		// nothing is stored yet.
		super(filePathProvider, DEFAULT_STORE_NAME, new LegacyUserProfile());
	}

	/**
	 * Retrieves the {@link LegacyUserProfile} composed in this
	 * store.
	 *
	 * @return the <code>LegacyUserProfile</code> object in this store.
	 */
	public LegacyUserProfile getEntity()
	{
		// The cast holds as long as every object the parent stores comes from createObject or the
		// constructor, both of which make LegacyUserProfile.
		return (LegacyUserProfile)getObject();
	}

	/**
	 * Creates an instace of the {@link LegacyUserProfile} class.
	 *
	 * @return an object of type LegacyUserProfile.
	 */
	@Override
	public LegacySerializable createObject()
	{
		return new LegacyUserProfile();
	}

	/**
	 * Get a <code>MiCoachZone</code> for a <code>MiCoachZone</code> color id.
	 *
	 * @param zoneColorId
	 *            to find the zone for.
	 * @return the <code>MiCoachZone</code> for the specified color id, or null
	 *         if not found.
	 */
	public MiCoachZone getZoneForColorId( int zoneColorId )
	{
		MiCoachZone zone = null;
		LegacyUserProfile entity = getEntity();
		// A null zone list yields null. An empty one also yields null because the loop never runs.
		if ( entity.getMiCoachZones() != null )
		{
			for ( int idx = 0; idx < entity.getMiCoachZones().size(); idx++ )
			{
				MiCoachZone nextZone = entity.getMiCoachZones().get(idx);
				// The first zone with a matching color wins, so duplicate color ids shadow later
				// zones.
				if ( nextZone.getColorId() == zoneColorId )
				{
					zone = nextZone;
					break;
				}
			}
		}
		return zone;
	}

	/**
	 * Gets a MiCoachZone ColorID value for a given speed.
	 *
	 * @param speed
	 *            the speed to compare with the colors.
	 * @return the color (based on MiCoachZone) that the speed falls within.
	 */
	public int getZoneColorForSpeed( int speed )
	{
		// 0 is returned when there are no zones, when the speed is at or below every zone, or when
		// it falls in a gap between zones.
		int miCoachZoneID = 0;
		LegacyUserProfile entity = getEntity();
		if ( entity.getMiCoachZones() != null )
		{
			boolean foundZone = false;
			int slowestBoundarySoFar = 99999;
			int fastestBoundarySoFar = 0;
			for ( int idx = 0; idx < entity.getMiCoachZones().size(); idx++ )
			{
				MiCoachZone nextZone = entity.getMiCoachZones().get(idx);

				// check the speed boundaries of the zone
				int slowBoundary = nextZone.getSlowSpeedBoundary();
				int fastBoundary = nextZone.getFastSpeedBoundary();

				// check where it falls for the zone

				if ( (speed >= slowBoundary) && (speed <= fastBoundary) )
				{
					// we have a match
					miCoachZoneID = nextZone.getColorId();
					foundZone = true;
					break;
				}

				// else track the overall range to detect if it's above
				// or below the entire range ...
				if ( slowBoundary < slowestBoundarySoFar )
				{
					slowestBoundarySoFar = slowBoundary;
				}
				if ( fastBoundary > fastestBoundarySoFar )
				{
					fastestBoundarySoFar = fastBoundary;
				}
			}

			// if we get out without finding it
			if ( !foundZone )
			{
				// above every zone: send back the top red zone
				if ( speed > fastestBoundarySoFar )
				{
					miCoachZoneID = 4;
				}
			}
		}
		return miCoachZoneID;
	}

	/**
	 * Gets a MiCoachZone ColorID value for a given heart rate.
	 *
	 * @param hr
	 *            the heart rate to compare with the colors.
	 * @return the color (based on MiCoachZone) that the heart rate falls within.
	 */
	public int getZoneColorForHeartRate( int hr )
	{
		int miCoachZoneID = 0;
		LegacyUserProfile entity = getEntity();
		if ( entity.getMiCoachZones() != null )
		{
			boolean foundZone = false;
			int slowestBoundarySoFar = 99999;
			int fastestBoundarySoFar = 0;
			for ( int idx = 0; idx < entity.getMiCoachZones().size(); idx++ )
			{
				MiCoachZone nextZone = entity.getMiCoachZones().get(idx);

				// check the heart rate boundaries of the zone
				int slowBoundary = nextZone.getLowerBpmBoundary();
				int fastBoundary = nextZone.getUpperBpmBoundary();

				// check where it falls for the zone

				if ( (hr >= slowBoundary) && (hr <= fastBoundary) )
				{
					// we have a match
					miCoachZoneID = nextZone.getColorId();
					foundZone = true;
					break;
				}

				// else track the overall range to detect if it's above
				// or below the entire range ...
				if ( slowBoundary < slowestBoundarySoFar )
				{
					slowestBoundarySoFar = slowBoundary;
				}
				if ( fastBoundary > fastestBoundarySoFar )
				{
					fastestBoundarySoFar = fastBoundary;
				}
			}

			// if we get out without finding it
			if ( !foundZone )
			{
				// above every zone: send back the top red zone
				if ( hr > fastestBoundarySoFar )
				{
					miCoachZoneID = 4;
				}
			}
		}
		return miCoachZoneID;
	}
}
