package com.lorvidex.micoach.persistency.user.util;

import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.persistency.util.IteratorUtil;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that map speed or heart rate to a zone color id, or find a zone by its color id,
 * using the zones held by a user profile.
 */
public final class ZoneUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZoneUtils.class);

    private ZoneUtils() {

    }

    /**
     * Gets the MiCoach zone that corresponds to the given zone color id.
     * 
     * @param profile
     *            The source profile that contains the zones.
     * @param zoneColorId
     *            The color id for which the zone must be returned.
     * @return The zone or null if none has been found.
     */
    public static MiCoachZone getZoneForColorId(UserProfile profile, int zoneColorId) {
        // The profile itself must not be null; a null zone collection simply yields a null result.
        Collection<MiCoachZone> miCoachZones = profile.getMiCoachZones();
        MiCoachZone result = null;
        if (miCoachZones != null) {
            Iterator<MiCoachZone> iterator = miCoachZones.iterator();
            // Stops at the first zone whose color id matches, so if two zones share a color id the
            // earlier one in iteration order wins.
            while (result == null && iterator.hasNext()) {
                MiCoachZone next = iterator.next();
                if (next.getColorId() == zoneColorId) {
                    result = next;
                }
            }
            // Closes the iterator, since the zone collection may be lazily backed by the database;
            // plain iterators only cause a warning to be logged.
            IteratorUtil.close(iterator);
        }
        return result;
    }

    /**
     * Gets the zone color id for the given speed.
     * 
     * @param entity
     *            Source profile with the zones.
     * @param speed
     *            Source speed to be analyzed.
     * @return A Zone color id. 0 if not found.
     */
    public static int getZoneColorIdForSpeed(UserProfile entity, int speed) {
        int miCoachZoneID = 0;
        if (entity.getMiCoachZones() != null) {
            boolean foundZone = false;
            // Only the fastest bound feeds the fallback below; the slowest bound is tracked but
            // never read.
            int slowestBoundarySoFar = 99999;
            int fastestBoundarySoFar = 0;
            Collection<MiCoachZone> miCoachZones = entity.getMiCoachZones();
            Iterator<MiCoachZone> iterator = miCoachZones.iterator();
            // Bounds are inclusive on both ends, so a speed equal to a shared boundary goes to
            // whichever zone is iterated first.
            while (!foundZone && iterator.hasNext()) {
                MiCoachZone nextZone = iterator.next();
                // get segment lower and upper bounds
                int slowBoundary = nextZone.getSlowSpeedBoundary();
                int fastBoundary = nextZone.getFastSpeedBoundary();
                if (speed >= slowBoundary && speed <= fastBoundary) {
                    miCoachZoneID = nextZone.getColorId();
                    foundZone = true;
                    break;
                }
                // track the slowest lower bound among iterated zones
                if (slowBoundary < slowestBoundarySoFar) {
                    slowestBoundarySoFar = slowBoundary;
                }
                // track the fastest upper bound among iterated zones
                if (fastBoundary > fastestBoundarySoFar) {
                    fastestBoundarySoFar = fastBoundary;
                }
            }
            // No range matched: a speed above every upper bound maps to 4, while anything else,
            // including a gap between zones or a speed below all of them, stays 0.
            if (!foundZone) {
                // With an empty zone collection the fastest bound stays 0, so any positive speed
                // returns 4.
                if (speed > fastestBoundarySoFar) {
                    // faster than every zone's upper bound
                    miCoachZoneID = 4;
                }
            }
            // Reached after the break as well, so the iterator is closed on every path through the
            // loop.
            IteratorUtil.close(iterator);
        }
        return miCoachZoneID;
    }

    /**
     * Gets the zone color Id for the given heart rate.
     * 
     * @param entity
     *            The source profile with the zones.
     * @param hr
     *            The target heart rate.
     * @return The zone color id. 0 if not found.
     */
    public static int getZoneColorForHeartRate(UserProfile entity, int hr) {
        int miCoachZoneID = 0;
        if (entity.getMiCoachZones() != null) {
            boolean foundZone = false;
            int slowestBoundarySoFar = 99999;
            int fastestBoundarySoFar = 0;
            Iterator<MiCoachZone> iterator = entity.getMiCoachZones().iterator();
            while (!foundZone && iterator.hasNext()) {
                MiCoachZone nextZone = iterator.next();
                // get segment lower and upper bounds
                int slowBoundary = nextZone.getLowerBpmBoundary();
                int fastBoundary = nextZone.getUpperBpmBoundary();
                // Same inclusive-range and first-match rules as the speed lookup, applied to the
                // bpm bounds.
                if (hr >= slowBoundary && hr <= fastBoundary) {
                    miCoachZoneID = nextZone.getColorId();
                    foundZone = true;
                    break;
                }
                // track the lowest lower bound among iterated zones
                if (slowBoundary < slowestBoundarySoFar) {
                    slowestBoundarySoFar = slowBoundary;
                }
                // track the highest upper bound among iterated zones
                if (fastBoundary > fastestBoundarySoFar) {
                    fastestBoundarySoFar = fastBoundary;
                }
            }
            if (!foundZone) {
                // A heart rate above every upper bound maps to 4; gaps between zones and values
                // below all zones return 0.
                if (hr > fastestBoundarySoFar) {
                    // above every zone's upper bound
                    miCoachZoneID = 4;
                }
            }
            IteratorUtil.close(iterator);
        }
        return miCoachZoneID;
    }

    /**
     * Gets the speed target for a zone.
     * 
     * @param profile
     *            profile with the zones.
     * @param zoneColorId
     *            Zone color Id
     * @return The speed target for the given zone. 0 if None is configured.
     */
    public static int getSpeedTargetForColorId(UserProfile profile, int zoneColorId) {
        int retval = 0;
        MiCoachZone z = getZoneForColorId(profile, zoneColorId);
        if (z != null) {
            // Midpoint using integer division, which rounds down: bounds 100 and 151 give 125.
            retval = (z.getSlowSpeedBoundary() + z.getFastSpeedBoundary()) / 2;
        }
        return retval;
    }
}
