/*
 * Loads narration phrases as lists of phrase objects and edits those lists in place.
 * getPhraseListNoThrow gets a NarrationService from the provider on each call and fetches the list
 * for an index. It turns an UNKNOWN index or a DataAccessException into an empty list, and
 * getPhrase wraps the result in a PhraseDto. The substitute methods then walk the DTO's list,
 * matching WORKOUT_STAT objects by object value and WORKOUT_STAT_UNITS objects by stat value. They
 * either fill in a stat value and unit choice or swap the stat for a zone-colour phrase.
 * getAfterStatPhrase and removePhraseObject are the helpers for that pairing and cleanup.
 */
package com.lorvidex.micoach.client.service.media.narration.phrase;

import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject.PhraseType;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPhraseManager implements PhraseManager {

    /**
     * A Provider rather than a direct instance, so get() is called per lookup instead of holding
     * one service for this object's lifetime.
     */
    @Inject
    private Provider<NarrationService> narrationServiceProvider;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public PhraseDto getPhrase(SteveIndex phraseIdx) {
        return new PhraseDto(phraseIdx, getPhraseListNoThrow(phraseIdx));
    }

    @Override
    public List<NarrationPhraseObject> getPhraseListNoThrow(SteveIndex phraseIdx) {
        NarrationService narrationService = narrationServiceProvider.get();
        // Starting from an empty list means an UNKNOWN index or a failed lookup yields an empty
        // phrase rather than null, so callers can iterate without checks.
        List<NarrationPhraseObject> phraseList = new ArrayList<NarrationPhraseObject>();
        try {
            if (!SteveIndex.UNKNOWN.equals(phraseIdx)) {
                phraseList = narrationService.getPhraseList(phraseIdx);
            }
        } catch (DataAccessException e) {
            logger.debug("Error getting phrase list.", e);
            // not rethrowing but returning empty list of phrase objects
        }
        return phraseList;
    }

    /**
     * Rewrites matching objects in place and never changes the list size. Example with phraseValue
     * 3 and newPhraseValue 10: stat 3 becomes stat 10 carrying value. A units object linked to 3
     * becomes linked to 10, with object value 1 for metric or 2 otherwise, so the pair stays
     * linked after renumbering.
     */
    @Override
    public void substituteStatValueInPhrase(PhraseDto phrase, int phraseValue, int newPhraseValue, Object value,
            boolean useMetricUnits) {
        List<NarrationPhraseObject> phraseList = phrase.getPhrase();
        for (int i = 0; i < phraseList.size(); i++) {
            NarrationPhraseObject nextObj = phraseList.get(i);
            if (PhraseType.WORKOUT_STAT.equals(nextObj.getObjectType()) && nextObj.getObjectValue() == phraseValue) {
                nextObj.setObjectStatValue(value);
                nextObj.setObjectValue(newPhraseValue);
            } else if (PhraseType.WORKOUT_STAT_UNITS.equals(nextObj.getObjectType())) {
                // A units object stores the number of the stat it belongs to in its stat value; a
                // null link is skipped.
                Integer woType = (Integer) nextObj.getObjectStatValue();
                if (woType != null && woType.intValue() == phraseValue) {
                    nextObj.setObjectValue(useMetricUnits ? 1 : 2);
                    nextObj.setObjectStatValue(newPhraseValue);
                }
            }
        }
    }

    /**
     * The flag only picks the Russian-special variant of each colour phrase; colours 1 to 4 map to
     * blue, green, yellow and red lookups.
     */
    @Override
    public void substituteZoneColorInPhrase(PhraseDto phrase, int phraseValue, int zoneColor,
            boolean useSpecialRussianColorPhrase) {
        List<NarrationPhraseObject> phraseList = phrase.getPhrase();
        List<NarrationPhraseObject> colorPhrase = null;
        switch (zoneColor) {
        case 1:
            colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_BLUE_ZONE_RUSSIAN_SPECIAL
                    : SteveIndex.SI_BLUE_ZONE);
            break;
        case 2:
            colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_GREEN_ZONE_RUSSIAN_SPECIAL
                    : SteveIndex.SI_GREEN_ZONE);
            break;
        case 3:
            colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_YELLOW_ZONE_RUSSIAN_SPECIAL
                    : SteveIndex.SI_YELLOW_ZONE);
            break;
        case 4:
            colorPhrase = getPhraseListNoThrow(useSpecialRussianColorPhrase ? SteveIndex.SI_RED_ZONE_RUSSIAN_SPECIAL
                    : SteveIndex.SI_RED_ZONE);
            break;
        // Any other colour leaves colorPhrase null, so the else branch below strips the stat and
        // its units instead of substituting.
        default:
            logger.debug("Got invalid zone color for substitution.");
            break;
        }
        if (colorPhrase != null) {
            int i = 0;
            while (i < phraseList.size()) {
                NarrationPhraseObject nextPhrase = phraseList.get(i);
                if (PhraseType.WORKOUT_STAT.equals(nextPhrase.getObjectType()) && nextPhrase.getObjectValue() == phraseValue) {
                    NarrationPhraseObject afterStatPhrase = getAfterStatPhrase(phraseList, i, nextPhrase);
                    // The span is 2 only when the next object is units linked to this stat, so a
                    // stat and its units are replaced together while unrelated neighbours are
                    // kept.
                    UtilsVector.replaceList(phraseList, i, (afterStatPhrase != null) ? 2 : 1, colorPhrase);
                    // Advancing by the colour phrase's length skips the objects placed at i, so
                    // they are not rescanned in this pass.
                    i += colorPhrase.size();
                } else {
                    i += 1;
                }
            }
        } else {
            removePhraseObject(phraseList, PhraseType.WORKOUT_STAT, phraseValue);
            removePhraseObject(phraseList, PhraseType.WORKOUT_STAT_UNITS, phraseValue);
        }
    }

    /**
     * Returns the next object only if it is WORKOUT_STAT_UNITS whose stat value equals the given
     * phrase's object value; otherwise, or at the last position, null. Example: [stat 3, units 3]
     * at 0 gives the units object; [stat 3, units 10] gives null.
     */
    @Override
    public NarrationPhraseObject getAfterStatPhrase(List<NarrationPhraseObject> phraseList, int position,
            NarrationPhraseObject phrase) {
        NarrationPhraseObject afterStatPhrase = null;
        if (position + 1 < phraseList.size()) {
            afterStatPhrase = phraseList.get(position + 1);
            if (PhraseType.WORKOUT_STAT_UNITS.equals(afterStatPhrase.getObjectType())) {
                int unitWOValue = (Integer) afterStatPhrase.getObjectStatValue();
                if (unitWOValue != phrase.getObjectValue()) {
                    afterStatPhrase = null;
                }
            } else {
                afterStatPhrase = null;
            }
        }
        return afterStatPhrase;
    }

    /**
     * Deletes every object of targetType whose object value equals targetValue in one pass,
     * keeping the rest in order; an empty list is returned unchanged.
     */
    @Override
    public void removePhraseObject(List<NarrationPhraseObject> phraseList, PhraseType targetType, int targetValue) {
        int i = 0;
        while (i < phraseList.size()) {
            NarrationPhraseObject nextObj = phraseList.get(i);
            if (targetType.equals(nextObj.getObjectType()) && nextObj.getObjectValue() == targetValue) {
                // the following element moves into position i, so i stays
                phraseList.remove(nextObj);
            } else {
                i += 1;
            }
        }
    }
}
