/*
 * Builds slow-down, speed-up, maintain and achieved coaching phrases from the trigger state. Each
 * builder picks a SteveIndex from a fixed table by two flags of TriggerManagerData: whether pace
 * is displayed and whether zone narration is on. It fetches that phrase through PhraseManager,
 * then fills it in. With zone narration, stat 3 is replaced by the colour the user profile assigns
 * to the target speed. Without it, speed-up and slow-down phrases get the target value or rounded
 * target speed in stat 3.
 */
package com.lorvidex.micoach.client.service.media.narration.phrase;

import android.content.Context;

import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import roboguice.inject.ContextScopedProvider;

public class PhraseFactory {
    // TODO: translate array indexes into named constants
    private static final SteveIndex[] SLOW_DOWN_SI = new SteveIndex[] { SteveIndex.SI_SLOW_DOWN_TO_SPEED,
            SteveIndex.SI_SLOW_DOWN_TO_TARGET, SteveIndex.SI_SLOW_DOWN_TO_SPEED };
    /**
     * Tables are indexed 0 pace with zone, 1 pace without zone, 2 speed with zone, 3 speed without
     * zone. The speed-up and slow-down tables stop at index 2 because their speed case always uses
     * that entry and applies zone handling afterwards.
     */
    private static final SteveIndex[] SPEED_UP_SI = new SteveIndex[] { SteveIndex.SI_SPEED_UP_TO_SPEED,
            SteveIndex.SI_SPEED_UP_TO_TARGET, SteveIndex.SI_SPEED_UP_TO_SPEED };
    private static final SteveIndex[] ACHIEVED_SI = new SteveIndex[] { SteveIndex.SI_ZONE_ACHIEVED,
            SteveIndex.SI_TARGET_PACE_ACHIEVED, SteveIndex.SI_ZONE_ACHIEVED, SteveIndex.SI_SPEED_ACHIEVED };
    private static final SteveIndex[] MAINTAIN_SI = new SteveIndex[] { SteveIndex.SI_MAINTAIN_ZONE,
            SteveIndex.SI_MAINTAIN_TARGET_PACE, SteveIndex.SI_MAINTAIN_ZONE, SteveIndex.SI_MAINTAIN_TARGET_SPEED };

    @Inject
    private Context context;
    @Inject
    private PhraseManager phraseManager;
    /**
     * A ContextScopedProvider needs the injected context; the profile service is resolved on each
     * colour lookup.
     */
    @Inject
    private ContextScopedProvider<UserProfileService> userProfileServiceProvider;

    public PhraseDto createSlowDownPhrase(TriggerManagerData state, float targetValue) {
        return createSpeedupSlowdownPhrase(state, targetValue, false);
    }

    public PhraseDto createSpeedUpPhrase(TriggerManagerData state, float targetValue) {
        return createSpeedupSlowdownPhrase(state, targetValue, true);
    }

    public PhraseDto createMaintainPhrase(TriggerManagerData state) {
        return createPhraseForSteveIndex(state, MAINTAIN_SI);
    }

    public PhraseDto createAchievedPhrase(TriggerManagerData state) {
        return createPhraseForSteveIndex(state, ACHIEVED_SI);
    }

    private PhraseDto createPhraseForSteveIndex(TriggerManagerData state, SteveIndex[] steveIndexes) {
        PhraseDto phraseDto;
        // Example: pace displayed with zone narration off selects index 1, e.g.
        // SI_MAINTAIN_TARGET_PACE from MAINTAIN_SI.
        if (state.isDisplayIsPace()) {
            if (state.isUseZoneNarration()) {
                phraseDto = createPhraseWithZone(state, steveIndexes[0]);
            } else {
                phraseDto = createPhraseWithoutZone(steveIndexes[1]);
            }
        } else {
            if (state.isUseZoneNarration()) {
                phraseDto = createPhraseWithZone(state, steveIndexes[2]);
            } else {
                phraseDto = createPhraseWithoutZone(steveIndexes[3]);
            }
        }
        return phraseDto;
    }

    private PhraseDto createSpeedupSlowdownPhrase(TriggerManagerData state, float targetValue, boolean isSpeedup) {
        final SteveIndex[] phrases;

        if (isSpeedup) {
            phrases = SPEED_UP_SI;
        } else {
            phrases = SLOW_DOWN_SI;
        }

        PhraseDto phraseDto;
        if (state.isDisplayIsPace()) {
            if (state.isUseZoneNarration()) {
                phraseDto = createPhraseWithZone(state, phrases[0]);
            } else {
                phraseDto = createPhraseWithoutZone(phrases[1]);
                // Stat 3 keeps its number here and receives targetValue as its value, with the
                // unit choice taken from the metric flag.
                phraseManager.substituteStatValueInPhrase(phraseDto, 3, 3, targetValue, state.isUseMetricUnits());
            }
        } else {
            // Speed display always starts from index 2; only afterwards does the zone flag decide
            // between colour substitution and the target speed.
            phraseDto = phraseManager.getPhrase(phrases[2]);
            if (state.isUseZoneNarration()) {
                addTargetZoneColorPhrase(phraseDto, state);
            } else {
                // Stat 3 is renumbered to 10 and carries the target speed passed through
                // UtilsMath.round with argument 1.
                phraseManager.substituteStatValueInPhrase(phraseDto, 3, 10,
                        UtilsMath.round(state.getTargetSpeed(), 1), state.isUseMetricUnits());
            }
        }
        return phraseDto;
    }

    private PhraseDto createPhraseWithoutZone(SteveIndex speedNoZoneSi) {
        return phraseManager.getPhrase(speedNoZoneSi);
    }

    private PhraseDto createPhraseWithZone(TriggerManagerData state, SteveIndex speedWithZoneSi) {
        PhraseDto phrase = phraseManager.getPhrase(speedWithZoneSi);
        addTargetZoneColorPhrase(phrase, state);
        return phrase;
    }

    private void addTargetZoneColorPhrase(PhraseDto phrase, TriggerManagerData state) {
        // The colour comes from the user profile for the target speed in thousandths of metres per
        // second. A colour outside 1 to 4 makes substituteZoneColorInPhrase remove stat 3 and its
        // units, and false always selects the non-Russian colour phrases.
        int narrZoneColor = userProfileServiceProvider.get(context)
                .getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec());
        phraseManager.substituteZoneColorInPhrase(phrase, 3, narrZoneColor, false);
    }
}
