package com.lorvidex.micoach.client.service.media.narration.phrase;

import android.util.FloatMath;

import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObjectFactory;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.narration.NumberModifier;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.LazyProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Expands workout stat placeholders in a phrase list into narration phrases.
 */
public class PhraseListTranslator {

	/** Phrase manager to handle stat values */
	@Inject
	private PhraseManager phraseManager;

	/** Language code, determined by narration store data. */
	protected String fLangCode = "";

	/** Indicates voice type, determined by narration store data. */
	protected boolean fVoiceIsMale = true;

	/**
	 * The service is wrapped in a LazyProvider by the constructor, so it is not resolved until
	 * translation first needs it.
	 */
	private Provider<NarrationService> narrationServideProvider;

	@Inject
	public PhraseListTranslator(final Provider<NarrationService> narrationStoreProvider) {
		this.narrationServideProvider = new LazyProvider<NarrationService>(narrationStoreProvider);
	}

	/**
	 * Retrieve voice parameters from the narration store.
	 */
	private void init(final NarrationService narrationService) {
		// When the service is null, the default language "" and male voice stay in effect.
		if (narrationService != null) {
			NarrationStoreData narrationData = narrationService.getNarrationData();
			fLangCode = narrationData.getLangCode();
			fVoiceIsMale = narrationData.isMaleVoice();
		}
	}

	/**
	 * Translates phrases
	 * 
	 * @param phraseList
	 *            A list of phrases using the symbolic stat indexes.
	 * @throws Exception
	 */
	public void translatePhraseList(final List<NarrationPhraseObject> phraseList) throws Exception {

		// The provider is lazy, so the service is looked up here on first use. Voice settings are
		// refreshed from it on every call.
		NarrationService narrationService = this.narrationServideProvider.get();
		if (narrationService == null) {
			throw new IllegalStateException("Request to translate narration, but no narration file exists");
		}
		init(narrationService);

		// Iterate through input phrase list, expanding placeholders with real phrases.
		for (int listIdx = 0; listIdx < phraseList.size();) {
			NarrationPhraseObject nextPhrase = phraseList.get(listIdx);

			// A stat placeholder together with its following units object, if there is one, is
			// replaced in place by the expanded phrases. Exactly 2 elements are removed when
			// afterStatPhrase is non-null, so the units object must sit directly after the stat.
			if (NarrationPhraseObject.PhraseType.WORKOUT_STAT.equals(nextPhrase.getObjectType())) {
				// Determine if a stat value or stat units follows the stat type placeholder
				NarrationPhraseObject afterStatPhrase = phraseManager
						.getAfterStatPhrase(phraseList, listIdx, nextPhrase);

				List<NarrationPhraseObject> expandedPhrase = this.expandStatValue(nextPhrase, afterStatPhrase);

				// Fill stat value result into phraseList, eliminating the following stat units phrase object, if
				// it exists.
				UtilsVector.replaceList(phraseList, listIdx, afterStatPhrase != null ? 2 : 1, expandedPhrase);
				// Advancing by the expansion size skips the newly inserted real phrases. If the
				// expansion is empty, the next element now sits at listIdx and is examined on the
				// next pass.
				listIdx += expandedPhrase.size();
			} else if (NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS.equals(nextPhrase.getObjectType())) {
				// This stat units phrase followed a stat value object, or it is an orphaned stat units phrase.
				// Remove it from the list.
				phraseList.remove(nextPhrase);
			} else {
				++listIdx;
			}
		}
	}

	/**
	 * Translates a stat value placeholder into a list of phrase objects referring to narration text resources.
	 * 
	 * @param statObj
	 *            Object describing the phrase object containing stat internals.
	 * @param unitsObj
	 *            Object describing the consequent phrase object containing stat units desired.
	 * @return A list of real phrases
	 * @throws Exception
	 */
	private List<NarrationPhraseObject> expandStatValue(final NarrationPhraseObject statObj,
			NarrationPhraseObject unitsObj) throws Exception {
		List<NarrationPhraseObject> expansion = new ArrayList<NarrationPhraseObject>();
		NarrationService narrationService = this.narrationServideProvider.get();
		// NOTE: Fall-through in the switch statements below is intentional.
		switch (statObj.getObjectValue()) {
		case 0: // Fall through
		case 1:
			// Cases 0 and 1 require an Integer stat value. Any other type fails the cast with a
			// ClassCastException.
			expandWithTime(statObj.getObjectValue(), (Integer) statObj.getObjectStatValue(), expansion);
			break;
		case 2: // Fall through
		case 3: {
			// Values for the stats are expected to be ints or floats
			int valueToWrite = safeCastToInt(statObj.getObjectStatValue());
			if (valueToWrite != -1) {
				expandWithTime(statObj.getObjectValue(), valueToWrite, expansion);
				if (unitsObj != null) {
					// Append units
					List<NarrationPhraseObject> unitsPhrase = narrationService.getPhraseList(unitsObj.getObjectValue() == 1 ? SteveIndex.SI_PER_KILOMETER
							: SteveIndex.SI_PER_MILE);
					UtilsVector.appendList(expansion, unitsPhrase);
				}
			}
		}
			break;

		case 9:// Fall through
		case 10: {
			boolean useMetric = false;
			// Speed must be a Float. A units value of 1 selects km/h, and otherwise mph is used,
			// including when no units object follows.
			float speed = (Float) statObj.getObjectStatValue();

			String speedStr = UtilsString.speedToString(speed);
			if (unitsObj != null) {
				useMetric = unitsObj.getObjectValue() == 1 ? true : false;
			}
			SteveIndex unitsSteveIdx;
			if (useMetric) {
				unitsSteveIdx = SteveIndex.SI_KILOMETERS_PER_HOUR;
			} else {
				unitsSteveIdx = SteveIndex.SI_MILE_PER_HOUR;
			}

			List<NarrationPhraseObject> numberPhrase;
			// Deconstruct string into number components.
			int decimalPtPos = speedStr.indexOf('.');

			// Has a decimal point
			if (decimalPtPos != -1) {
				int num = Integer.parseInt(speedStr.substring(0, decimalPtPos)); // Extracts integer component
				numberPhrase = expandNumberComponent(num, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
						: NumberModifier.WO_VALUE_MILES_MODIFIER, speed);

				if ((decimalPtPos + 1) < speedStr.length()) {
					// First decimal digit exists
					num = Integer.parseInt(speedStr.substring(decimalPtPos + 1, decimalPtPos + 2));
					if (num != 0) {
						// Only bother to expand decimal portion if it is non_zero
						UtilsVector.appendList(numberPhrase, narrationService.getPhraseList(SteveIndex.SI_POINT));
						List<NarrationPhraseObject> phrase = expandNumberComponent(num, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
								: NumberModifier.WO_VALUE_MILES_MODIFIER, speed);
						UtilsVector.appendList(numberPhrase, phrase);
					}
				}
			} else {
				// No decimal point
				numberPhrase = expandNumberComponent((int) speed, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
						: NumberModifier.WO_VALUE_MILES_MODIFIER, speed);
			}

			// Append speed value
			UtilsVector.appendList(expansion, numberPhrase);
			if (unitsObj != null) {
				// Append units
				addSimplePhraseBySteveIndex(narrationService, expansion, unitsSteveIdx);
			}
		}
			break;

		case 11: {
			// Heart rate is passed with the stat id as fullNumber rather than the value. No units
			// phrase is ever appended for it.
			int statValue = (Integer) statObj.getObjectStatValue();
			List<NarrationPhraseObject> numberPhrase = expandNumberComponent(statValue, statObj.getObjectValue(), NumberModifier.WO_VALUE_HEARTRATE_MODIFIER,
					statObj.getObjectValue());

			// Append heartrate value
			UtilsVector.appendList(expansion, numberPhrase);
		}
			break;

		case 6:// Fall through
		case 7: {
			float distance = (Float) statObj.getObjectStatValue();

			boolean useMetric = false;
			if (unitsObj != null) {
				useMetric = unitsObj.getObjectValue() == 1 ? true : false;
			}

			if (useMetric) {
				// The distance is first rounded to 3 decimals so that float error does not produce
				// something like 999 m in place of 1 km. For example, 2.3456 km becomes 2.346,
				// which is 2 km and 346 m.
				float roundedDist = UtilsMath.round(distance, 3); // initial rounding to 3 dec pl
				int kilometers = (int) FloatMath.floor(roundedDist);
				int meters = (int) UtilsMath.round((roundedDist - (float) kilometers) * 1000f, 0);

				if (kilometers > 0) {
					List<NarrationPhraseObject> numberPhrase = expandNumberComponent(kilometers, statObj.getObjectValue(),
							NumberModifier.WO_VALUE_KILOMETERS_MODIFIER, kilometers);
					// Append km value
					UtilsVector.appendList(expansion, numberPhrase);

					// Append unit phrase
					List<NarrationPhraseObject> unitsPhrase;
					// Russian chooses among three unit forms by the number's ending. Other
					// languages use singular only for exactly 1.
					if (fLangCode.compareTo("ru") == 0) {
						unitsPhrase = narrationService.getPhraseList(getRussianUnitsPhraseIdx(kilometers,
								NumberModifier.WO_VALUE_KILOMETERS_MODIFIER));
					} else {
						unitsPhrase = narrationService.getPhraseList(
								kilometers == 1 ? SteveIndex.SI_KILOMETER : SteveIndex.SI_KILOMETERS_1);
					}
					UtilsVector.appendList(expansion, unitsPhrase);
				}

				// Meters are spoken when there are any. They are also spoken when the distance
				// rounds to 0 km and 0 m, so that "0 meters" is never silent.
				if ((meters > 0) || (meters == 0 && kilometers == 0)) {
					List<NarrationPhraseObject> numberPhrase = expandNumberComponent(meters, statObj.getObjectValue(),
							NumberModifier.WO_VALUE_METERS_MODIFIER, meters);
					// Append meter value
					UtilsVector.appendList(expansion, numberPhrase);

					// Append unit phrase
					List<NarrationPhraseObject> unitsPhrase;
					if (fLangCode.compareTo("ru") == 0) {
						unitsPhrase = narrationService.getPhraseList(getRussianUnitsPhraseIdx(meters,
								NumberModifier.WO_VALUE_METERS_MODIFIER));
					} else {
						unitsPhrase = narrationService.getPhraseList(meters == 1 ? SteveIndex.SI_METER
								: SteveIndex.SI_METERS_1);
					}
					UtilsVector.appendList(expansion, unitsPhrase);
				}
			} else {
				// Imperial units
				boolean useSingularUnits = (distance == 1) ? true : false;
				// Both decimal digits are spoken when present. For example, "3.05" is spoken as 3
				// point 0 5, including the zero. Unlike speed, the point is always added once a
				// decimal point exists.
				String distStr = UtilsString.distanceToString(distance, true);

				SteveIndex unitsSteveIdx = SteveIndex.UNKNOWN;
				if (useSingularUnits) {
					unitsSteveIdx = SteveIndex.SI_MILE;
				} else {
					unitsSteveIdx = SteveIndex.SI_MILES;
				}

				List<NarrationPhraseObject> numberPhrase;

				// Deconstruct string into number components.
				int decimalPtPos = distStr.indexOf('.');

				if (decimalPtPos != -1) {
					int num = Integer.parseInt(distStr.substring(0, decimalPtPos)); // Extracts integer component
					numberPhrase = expandNumberComponent(num, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
							: NumberModifier.WO_VALUE_MILES_MODIFIER, distance);
					UtilsVector.appendList(numberPhrase, narrationService.getPhraseList(SteveIndex.SI_POINT));

					if ((decimalPtPos + 1) < distStr.length()) {
						// First decimal digit exists - may be 0
						num = Integer.parseInt(distStr.substring(decimalPtPos + 1, decimalPtPos + 2));
						List<NarrationPhraseObject> phrase = expandNumberComponent(num, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
								: NumberModifier.WO_VALUE_MILES_MODIFIER, distance);
						UtilsVector.appendList(numberPhrase, phrase);

						if ((decimalPtPos + 2) < distStr.length()) {
							// Second decimal digit also exists
							num = Integer.parseInt(distStr.substring(decimalPtPos + 2, decimalPtPos + 3));
							phrase = expandNumberComponent(num, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
									: NumberModifier.WO_VALUE_MILES_MODIFIER, distance);
							UtilsVector.appendList(numberPhrase, phrase);
						}
					}
				} else {
					// No decimal point
					numberPhrase = expandNumberComponent((int) distance, statObj.getObjectValue(), useMetric ? NumberModifier.WO_VALUE_KILOMETERS_MODIFIER
							: NumberModifier.WO_VALUE_MILES_MODIFIER, distance);
				}

				// Append distance value
				UtilsVector.appendList(expansion, numberPhrase);

				if (unitsObj != null) {
					// Append units
					addSimplePhraseBySteveIndex(narrationService, expansion, unitsSteveIdx);
				}
			}
		}
			break;

		case 4:// Fall through
		case 5: {
			int statValue = (Integer) statObj.getObjectStatValue();
			List<NarrationPhraseObject> numberPhrase = expandNumberComponent(statValue, statObj.getObjectValue(), NumberModifier.WO_VALUE_CALORIES_MODIFIER,
					statValue);

			// Append calories value
			UtilsVector.appendList(expansion, numberPhrase);

			if (unitsObj != null) {
				// Append units
				List<NarrationPhraseObject> unitsPhrase = narrationService.getPhraseList(SteveIndex.SI_WORKOUT_CALORIES);

				// remove the stat placeholder from the units phrase
				this.phraseManager.removePhraseObject(unitsPhrase, NarrationPhraseObject.PhraseType.WORKOUT_STAT, 4);

				UtilsVector.appendList(expansion, unitsPhrase);
			}
		}
			break;

		// Unrecognized workout stat phrase id.
		default:
			break;
		}

		return expansion;
	}

	/**
	 * Casts given object to the int type
	 * 
	 * @param object
	 * @return int value or -1 if cast was not successful.
	 */
	private int safeCastToInt(final Object object) {
		int retval = -1;

		if (object != null) {
			if (object instanceof Float) {
				retval = ((Float) object).intValue();
			} else if (object instanceof Integer) {
				retval = (Integer) object;
			}
		}

		return retval;
	}

	/**
	 * Adds a simple phrase to the phrases list
	 * 
	 * @param narrationService
	 *            Narration service
	 * @param target
	 *            Target phrase list
	 * @param steveIndex
	 *            Index of 'Steve' to be added
	 * @throws RecordStoreException
	 * @throws DataAccessException
	 */
	private void addSimplePhraseBySteveIndex(final NarrationService narrationService,
			final List<NarrationPhraseObject> target, final SteveIndex steveIndex) throws RecordStoreException,
			DataAccessException {
		List<NarrationPhraseObject> typePhrase = narrationService.getPhraseList(steveIndex);
		UtilsVector.appendList(target, typePhrase);
	}

	/**
	 * @param objectValue
	 * @param objectStatValue
	 * @param expansion
	 * @throws Exception
	 */
	private void expandWithTime(final int objectValue, final int objectStatValue,
			final List<NarrationPhraseObject> expansion) throws Exception {
		// Seconds are split into h/m/s. For example, 3725 gives 1 h, 2 min and 5 s. Zero-valued
		// components are skipped, so an input of 0 produces an empty list.
		int durationSecs = objectStatValue;
		int hours = (durationSecs) / 3600;
		int minutes = (durationSecs - (hours * 3600)) / 60;
		int seconds = durationSecs - (hours * 3600) - (minutes * 60);

		List<NarrationPhraseObject> section;

		if (hours > 0) {
			section = this.expandTimeComponent(hours, objectValue, NumberModifier.WO_VALUE_HOURS_MODIFIER, hours);
			UtilsVector.appendList(expansion, section);
		}
		if (minutes > 0) {
			section = this.expandTimeComponent(minutes, objectValue, NumberModifier.WO_VALUE_MINUTES_MODIFIER,
					minutes);
			UtilsVector.appendList(expansion, section);
		}
		if (seconds > 0) {
			section = this.expandTimeComponent(seconds, objectValue, NumberModifier.WO_VALUE_SECONDS_MODIFIER, seconds);
			UtilsVector.appendList(expansion, section);
		}
	}

	/**
	 * Expands a time (hours, mins, secs) or (mins, secs) into a series of number and unit phrases
	 * 
	 * @param timeComponent
	 *            The number of hours or minutes to be translated into phrases
	 * @param woValue
	 * @param woValueSecondsModifier
	 * @param fullNumber
	 * @return
	 * @throws Exception
	 */
	private List<NarrationPhraseObject> expandTimeComponent(final int timeComponent, final int woValue,
			final NumberModifier woValueSecondsModifier, final int fullNumber) throws Exception {
		List<NarrationPhraseObject> expansion = new ArrayList<NarrationPhraseObject>();
		SteveIndex steveIdx = null;

		// Expand the # of time units that go here
		List<NarrationPhraseObject> numberPhrase = expandNumberComponent(timeComponent, woValue,
				woValueSecondsModifier, fullNumber);

		// Append number value
		UtilsVector.appendList(expansion, numberPhrase);

		if (fLangCode.compareTo("ru") == 0) {
			steveIdx = getRussianUnitsPhraseIdx(timeComponent, woValueSecondsModifier);
		} else if (fLangCode.compareTo("ja") == 0) {
			switch (woValueSecondsModifier) {
			case WO_VALUE_HOURS_MODIFIER:
				if (timeComponent == 1) {
					steveIdx = SteveIndex.SI_HOUR;
				} else {
					steveIdx = SteveIndex.SI_HOURS_1;
				}
				break;
			case WO_VALUE_MINUTES_MODIFIER:
				// In ja, the minute form depends on the last digit. Endings 0, 1, 3, 6 and 8 use
				// SI_MINUTE, and every other ending uses SI_MINUTES_1.
				int endingDigit = timeComponent % 10;
				if ((endingDigit == 0) || (endingDigit == 1) || (endingDigit == 3) || (endingDigit == 6)
						|| (endingDigit == 8)) {
					steveIdx = SteveIndex.SI_MINUTE;
				} else {
					steveIdx = SteveIndex.SI_MINUTES_1;
				}
				break;
			case WO_VALUE_SECONDS_MODIFIER:
				if (timeComponent == 1) {
					steveIdx = SteveIndex.SI_SECOND;
				} else {
					steveIdx = SteveIndex.SI_SECONDS_1;
				}
				break;
			// Distance modifiers have no time unit, so steveIdx stays null and no unit phrase is
			// appended.
			case WO_VALUE_METERS_MODIFIER:
				break;
			case WO_VALUE_KILOMETERS_MODIFIER:
				break;
			default:
				break;
			}
		} else {
			switch (woValueSecondsModifier) {
			case WO_VALUE_HOURS_MODIFIER:
				if (timeComponent == 1) {
					steveIdx = SteveIndex.SI_HOUR;
				} else {
					steveIdx = SteveIndex.SI_HOURS_1;
				}
				break;
			case WO_VALUE_MINUTES_MODIFIER:
				if (timeComponent == 1) {
					steveIdx = SteveIndex.SI_MINUTE;
				} else {
					steveIdx = SteveIndex.SI_MINUTES_1;
				}
				break;
			case WO_VALUE_SECONDS_MODIFIER:
				if (timeComponent == 1) {
					steveIdx = SteveIndex.SI_SECOND;
				} else {
					steveIdx = SteveIndex.SI_SECONDS_1;
				}
				break;
			case WO_VALUE_METERS_MODIFIER:
				break;
			case WO_VALUE_KILOMETERS_MODIFIER:
				break;
			default:
				break;
			}
		}

		if (steveIdx != null) {
			// Append units
			NarrationService narrationStore = this.narrationServideProvider.get();
			addSimplePhraseBySteveIndex(narrationStore, expansion, steveIdx);
		}

		return expansion;
	}

	/**
	 * Translates a component of a number (either time or quantity) to its string equivalent and then extracts the
	 * phrases needed to say the numeric component.
	 * 
	 * @param num
	 * @return
	 * @throws Exception
	 */
	private List<NarrationPhraseObject> expandNumberComponent(final int num, final int woValue,
			final NumberModifier woValueSecondsModifier, final float fullNumber) throws Exception {
		List<NarrationPhraseObject> expansion = new ArrayList<NarrationPhraseObject>();
		NarrationService narrationService = this.narrationServideProvider.get();
		// Need to decode the quantity as a sequence of sound files. Let's parse it for pieces.
		if (num < 1000000) {
			// Handle thousands component (x 1000)
			int thousands = num / 1000;
			// Thousands of 100 or more are spoken by recursing on the thousands count and then
			// adding the word for 1000. For example, 250000 is spoken as "250" followed by "1000".
			if (thousands > 99) {
				List<NarrationPhraseObject> phrases = expandNumberComponent(thousands, woValue,
						woValueSecondsModifier, fullNumber);
				expansion = phrases;

				// Add the word for 1000
				NarrationPhraseObject phrase = NarrationPhraseObjectFactory.createForNumber(narrationService
						.extractSoundNumberFileOffset(1000, woValue, woValueSecondsModifier, fullNumber));
				expansion.add(phrase);
			} else if (thousands > 0) {
				// Add the # of thousands
				int soundFileOffset = narrationService.extractSoundNumberFileOffset(thousands, woValue,
						woValueSecondsModifier, fullNumber);
				if (soundFileOffset > 0) {
					// For fr, es, it, br and ja, exactly one thousand is spoken as the word for
					// 1000 alone, with no leading "one". In every other language both phrases are
					// added.
					if (!((thousands == 1) && ((fLangCode.compareTo("fr") == 0) || (fLangCode.compareTo("es") == 0)
							|| (fLangCode.compareTo("it") == 0) || (fLangCode.compareTo("br") == 0) || (fLangCode.compareTo("ja") == 0)))) {
						NarrationPhraseObject phrase = NarrationPhraseObjectFactory.createForNumber(soundFileOffset,
								thousands);
						expansion.add(phrase);
					}

					// Add the word for 1000
					NarrationPhraseObject phrase = NarrationPhraseObjectFactory.createForNumber(narrationService
							.extractSoundNumberFileOffset(1000, woValue, woValueSecondsModifier, fullNumber));
					expansion.add(phrase);
				} else {
					// A missing sound file for any non-zero component aborts the whole translation
					// with an Exception.
					throw new Exception("Can't find sound file for number: " + Integer.toString(thousands));
				}
			}

			// Handle hundreds component
			int hundreds = (num - (thousands * 1000)) / 100;
			if (hundreds > 0) {
				int soundFileOffset = narrationService.extractSoundNumberFileOffset(hundreds * 100, woValue,
						woValueSecondsModifier, fullNumber);
				if (soundFileOffset > 0) {
					NarrationPhraseObject phrase = NarrationPhraseObjectFactory.createForNumber(soundFileOffset,
							hundreds * 100);
					expansion.add(phrase);
				} else {
					throw new Exception("Can't find sound file for number: " + Integer.toString(hundreds));
				}
			}

			// Handle decades/units component
			int ones = num - (thousands * 1000) - (hundreds * 100); // num % 100;
			// A zero is spoken only when the whole number is zero. A zero remainder of a larger
			// number, such as the 00 in 300, adds no phrase.
			if (ones > 0 || num == 0) {
				int soundFileOffset = narrationService.extractSoundNumberFileOffset(ones, woValue,
						woValueSecondsModifier, fullNumber);
				if (soundFileOffset > 0) {
					NarrationPhraseObject phrase = NarrationPhraseObjectFactory.createForNumber(soundFileOffset, ones);
					expansion.add(phrase);
				} else {
					throw new Exception("Can't find sound file for number: " + Integer.toString(ones));
				}
			}
		}
		return expansion;
	}

	/**
	 * This returns SteveIndex.UNKNOWN for modifiers other than hours, minutes, seconds, meters and
	 * kilometers.
	 */
	private SteveIndex getRussianUnitsPhraseIdx(final int number, final NumberModifier woValueKilometersModifier) {

		// Russian plural form selection depends on the last two digits of the number.
		boolean useSingular = false;
		boolean use1stPlural = false; // pattern for 2,3,4,22,23,24...
		SteveIndex steveIdx = SteveIndex.UNKNOWN;
		String s = Integer.toString(number);

		int zeroTo99Num = number; // Lets pull out last two digits (0-99)
		// Only the last two digits pick the form. For example, 121 maps to 21 and takes the
		// singular, while 111 maps to 11 and takes the second plural.
		if (s.length() > 2) {
			// Lets pull out last two digits (0-99)
			s = s.substring(s.length() - 2);
			zeroTo99Num = Integer.parseInt(s);
		}

		// Endings 1 and 21 through 91 take the singular. Endings 11 to 14 fall through to the
		// second plural, because only 2 to 4 and 22 to 94 take the first.
		if (zeroTo99Num == 1 || zeroTo99Num == 21 || zeroTo99Num == 31 || zeroTo99Num == 41 || zeroTo99Num == 51
				|| zeroTo99Num == 61 || zeroTo99Num == 71 || zeroTo99Num == 81 || zeroTo99Num == 91) {
			useSingular = true;
		} else if ((zeroTo99Num >= 2 && zeroTo99Num <= 4) || (zeroTo99Num >= 22 && zeroTo99Num <= 24)
				|| (zeroTo99Num >= 32 && zeroTo99Num <= 34) || (zeroTo99Num >= 42 && zeroTo99Num <= 44)
				|| (zeroTo99Num >= 52 && zeroTo99Num <= 54) || (zeroTo99Num >= 62 && zeroTo99Num <= 64)
				|| (zeroTo99Num >= 72 && zeroTo99Num <= 74) || (zeroTo99Num >= 82 && zeroTo99Num <= 84)
				|| (zeroTo99Num >= 92 && zeroTo99Num <= 94)) {
			use1stPlural = true;
		}

		switch (woValueKilometersModifier) {
		case WO_VALUE_HOURS_MODIFIER:
			if (useSingular) {
				steveIdx = SteveIndex.SI_HOUR;
			} else if (use1stPlural) {
				steveIdx = SteveIndex.SI_HOURS_1;
			} else {
				steveIdx = SteveIndex.SI_HOURS_2;
			}
			break;
		case WO_VALUE_MINUTES_MODIFIER:
			if (useSingular) {
				steveIdx = SteveIndex.SI_MINUTE;
			} else if (use1stPlural) {
				steveIdx = SteveIndex.SI_MINUTES_1;
			} else {
				steveIdx = SteveIndex.SI_MINUTES_2;
			}
			break;
		case WO_VALUE_SECONDS_MODIFIER:
			if (useSingular) {
				steveIdx = SteveIndex.SI_SECOND;
			} else if (use1stPlural) {
				steveIdx = SteveIndex.SI_SECONDS_1;
			} else {
				steveIdx = SteveIndex.SI_SECONDS_2;
			}
			break;
		case WO_VALUE_METERS_MODIFIER:
			if (useSingular) {
				steveIdx = SteveIndex.SI_METER;
			} else if (use1stPlural) {
				steveIdx = SteveIndex.SI_METERS_1;
			} else {
				steveIdx = SteveIndex.SI_METERS_2;
			}
			break;
		case WO_VALUE_KILOMETERS_MODIFIER:
			if (useSingular) {
				steveIdx = SteveIndex.SI_KILOMETER;
			} else if (use1stPlural) {
				steveIdx = SteveIndex.SI_KILOMETERS_1;
			} else {
				steveIdx = SteveIndex.SI_KILOMETERS_2;
			}
			break;
		default:
			break;
		}

		return (steveIdx);
	}
}
