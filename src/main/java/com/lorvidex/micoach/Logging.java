/*
 * Collects the Flurry event names, parameter names and parameter values the app reports, as public
 * string constants. Callers pick an event constant and, where an event carries one detail, a
 * parameter name and value constant, then pass them to FlurryLogSingleParam, which wraps the pair
 * in a map and hands it to FlurryAgent. The class also holds three public static boolean flags
 * shared across the whole process, which start false at class load.
 */
package com.lorvidex.micoach;

import com.flurry.android.FlurryAgent;

import java.util.Hashtable;

public class Logging {
	
	/**
	 * The splash has been displayed.
	 */
	public static final String START_SPLASH="start_splash";
	
	/**
	 * Parameter name and values for telling whether a start screen was reached from a new user's
	 * path or a guest's path.
	 */
	public final static String PARAM_NAME_FROM = "from";
	public final static String PARAM_VALUE_LOGIN_WHEN_NEW="login_when_new";
	public final static String PARAM_VALUE_LOGIN_WHEN_GUEST="login_when_guest";
	public final static String PARAM_VALUE_TOUR_WHEN_NEW="tour_when_new";
	public final static String PARAM_VALUE_TOUR_WHEN_GUEST="tour_when_guest";
	public final static String PARAM_VALUE_SIGNUP_WHEN_NEW="signup_when_new";
	public final static String PARAM_VALUE_SIGNUP_WHEN_GUEST="signup_when_guest";
	public final static String PARAM_VALUE_GUEST_WHEN_NEW="guest_when_new";
	public final static String PARAM_VALUE_GUEST_WHEN_GUEST="guest_when_guest";
	
	/**
	 * The login call has succeeded.
	 */
	public static final String LOGIN_SUCCESS="start_login_success";
	
	/**
	 * The entry panel for logging into an account has been displayed.
	 */
	public static final String LOGIN_ENTRY="start_login_entry";
	
	/**
	 * Events for the passcode entry and passcode creation screens.
	 */
	public static final String PASSCODE_ENTRY_SESSION = "start_passcode_entry";
	
	public static final String PASSCODE_CREATE_ENTRY_SESSION = "start_passcode_create";
	
	public static final String PASSCODE_CREATE_SUCCESS = "start_passcode_create_success";

	/**
	 * The signup has ended.
	 */
	public static final String START_SIGNUP_END = "start_signup_end";
	
	/**
	 * Result values for START_SIGNUP_END; for example FlurryLogSingleParam(START_SIGNUP_END,
	 * PARAM_NAME_START_SIGNUP_RESULT, PARAM_VALUE_START_SIGNUP_SUCCESS) sends event
	 * "start_signup_end" with {"result": "success"}.
	 */
	public final static String PARAM_NAME_START_SIGNUP_RESULT = "result";
	public final static String PARAM_VALUE_START_SIGNUP_SUCCESS="success";
	public final static String PARAM_VALUE_START_SIGNUP_FAILED="failed";
	public final static String PARAM_VALUE_START_SIGNUP_UNKNOWN="indeterminate";

	/**
	 * Branch panel has been displayed.
	 */
	public static final String START_BRANCH_ENTRY = "start_branch_entry";
	
	/**
	 * Guest Units panel has been displayed.
	 */
	public static final String START_GUEST_UNITS_ENTRY = "start_guest_units_entry";
	/**
	 * Process-wide flag beside its event, false until a caller sets it; the same pattern holds for
	 * the two guest flags below.
	 */
	public static boolean fGuestUnitsEntryLogged = false;

	/**
	 * Guest personal info panel has been displayed
	 */
	public static final String START_GUEST_PERSONALINFO_ENTRY  = "start_guest_persinfo_entry";
	public static boolean fGuestPersonalInfoEntryLogged = false;
	
	/**
	 * Guest assessment entry has been displayed.
	 */
	public static final String START_GUEST_ASSESSMENT_ENTRY="start_guest_assess_question_entry";
	public static boolean fGuestAssessmentEntryLogged=false;
	
	/**
	 * The choice parameter's name is "choice", the same string used by PARAM_NAME_SETTINGS_CHOICE
	 * and PARAM_NAME_CHOICE.
	 */
	public static final String START_LANGUAGE_CHOICE="start_language_choice";
	public static final String PARAM_NAME_LANAGE_CHOICE="choice";
	public static final String PARAM_VALUE_DISCARD="discard";
	public static final String PARAM_VALUE_VOICEANDLANG="voice_n_lang";	
	
	
	/**
	 * Values name the screen chosen from the branch panel, sent under "branch_choice".
	 */
	public static final String START_BRANCH_CHOICE="start_branch_choice";
	public static final String PARAM_NAME_BRANCH_CHOICE="branch_choice";
	public static final String PARAM_VALUE_HELPTIPS="help_n_tips";
	public static final String PARAM_VALUE_SENSORS="sensors";
	public static final String PARAM_VALUE_COACHINGZONES="coaching_n_zones";
	public static final String PARAM_VALUE_MEDIA="media";
	public static final String PARAM_VALUE_ABOUT="about";
	public static final String PARAM_VALUE_PRIVACY="privacy";
	public static final String PARAM_VALUE_STARTUP_LINKED="startup_login";
	public static final String PARAM_VALUE_STARTUP_GUEST="startup_guest";
	public static final String PARAM_VALUE_PERSONALINFO="personal_info";
	public static final String PARAM_VALUE_ACCOUNT="account";
	public static final String PARAM_VALUE_GPS="gps_settings";

	
	/**
	 * The autosync has succeeded
	 */
	public static final String START_AUTOSYNC_SUCCESS="start_autosync_success";
	
	/**
	 * The session has been started from an activation code
	 */
	public static final String START_ACTIVIATIONCODE_SUCCESS="start_activationcode_success";	
	
	/**
	 * Values that say what led to a successful sync: signup, login or the guest wizard.
	 */
	public static final String PARAM_VALUE_START_SYNCSUCCESS_AFTER_SIGNUP = "after_signup";
	public static final String PARAM_VALUE_START_SYNCSUCCESS_AFTER_LOGIN = "after_login";
	public static final String PARAM_VALUE_START_SYNCSUCCESS_AFTER_GUEST_WIZ = "after_guest_wizard";
	
	public static final String START_GO_START_WORKOUT="go_start_workout";	
	
	/**
	 * SHORTCUT_TO_TRACK has its own event name, built from the end-workout name with a suffix.
	 */
	public static final String GO_END_WORKOUT="go_end_workout";
	public static final String SHORTCUT_TO_TRACK="go_end_workout_shortcut";
	/**
	 * Duration buckets run 0-5, 5-15, 15-30, 30-45 and 45-60 minutes, then over 60; which bucket
	 * an edge value falls in is left to the caller.
	 */
	public static final String PARAM_NAME_DURATION="duration";
	public static final String PARAM_VALUE_DURATION_0TO5="duration_0_5min";
	public static final String PARAM_VALUE_DURATION_5TO15="duration_5_15min";
	public static final String PARAM_VALUE_DURATION_15TO30="duration_15_30min";
	public static final String PARAM_VALUE_DURATION_30TO45="duration_30_45min";
	public static final String PARAM_VALUE_DURATION_45TO60="duration_45_60min";
	public static final String PARAM_VALUE_DURATION_OVER60="duration_over_60min";
	/**
	 * Save choice values separate saving with a sync from saving only.
	 */
	public static final String GO_SAVE_CHOICE="go_save_workout";	
	public static final String PARAM_VALUE_SAVESYNC="save_sync";	
	public static final String PARAM_VALUE_SAVE="save_only";


	/**
	 * Parallel start, end and save events under the "_sf" suffix, kept apart from the plain
	 * workout events.
	 */
	public static final String GO_END_WORKOUT_SF = "go_end_workout_sf";
	public static final String GO_SAVE_CHOICE_SF="go_save_workout_sf";	
	public static final String GO_START_WORKOUT_SF = "go_start_workout_sf";
	
	/**
	 * Events for screens in the "sf" section: grid, video, equipment and the back of a card.
	 */
	public static final String GO_SF_GRID_VIEW = "go_sf_grid_view";
	public static final String GO_SF_PLAY_VIDEO = "go_sf_play_video";
	public static final String GO_SF_EQUIPMENT = "go_sf_equipment";
	public static final String GO_SF_BACK_OF_CARD = "go_sf_back_of_card";

	/**
	 * The settings choice panel from the settings menu
	 */
	public static final String SETTINGS_CHOICE = "settings_choice";
	/**
	 * Settings choice parameter; its name "choice" matches the other choice parameters.
	 */
	public final static String PARAM_VALUE_SETTINGS = "settings";
	public final static String PARAM_NAME_SETTINGS_CHOICE = "choice";
	
	/**
	 * Voice pack download complete
	 */
	public static final String VOICE_PACK_DOWNLOAD_COMPLETE = "voice_selection_download_success";
	/**
	 * Choice values under "choice" record whether the user went on to the track or not.
	 */
	public static final String VOICE_SELECTION = "voice_selection";
	
	public static final String PARAM_NAME_CHOICE = "choice";
	public static final String PARAM_VALUE_DIDGO = "went_to_track";
	public static final String PARAM_VALUE_DIDNTGO = "didnt_go_to_track";
	
	
	/**
	 * Values for where or how something happened: during a workout, with a sensor, with GPS or
	 * with no GPS.
	 */
	public static final String PARAM_VALUE_DURINGWORKOUT="during_workout";
	public static final String PARAM_VALUE_SENSOR = "sensor";
	public static final String PARAM_VALUE_USINGGPS = "gps";
	public static final String PARAM_VALUE_NOGPS = "no_gps";
	
	/**
	 * Unlike the other names, this one is mixed case, so it must be matched exactly on the Flurry
	 * side.
	 */
	public static final String PARAM_NAME_NARR_DESC = "NarrationDescription";
		
	/**
	 * Backup events are split by the screen the backup was started from, home or branch.
	 */
	public static final String END_BACKUP_FROM_HOME = "end_backup_from_home";
	public static final String END_BACKUP_FROM_BRANCH = "end_backup_from_branch";
	
	/**
	 * Reset the account
	 */
	public static final String END_RESET_ACCOUNT = "end_reset_account";
	/**
	 * Exit 
	 */
	public static final String END_EXIT_FROM_MENU = "end_exit_from_menu";
	
	/**
	 * Logs a Flurry event with a single field value pair.
	 */
	public static void FlurryLogSingleParam(String eventID, String param, String value){
		// A new map per call, so events never share parameters. Hashtable rejects null keys and
		// values, so a null param or value throws NullPointerException here and the event is never
		// sent.
		Hashtable<String, String> m = new Hashtable<String, String>();
		m.put(param, value);

		// Sent as a one-entry map; for example ("voice_selection", "choice", "went_to_track") logs
		// event "voice_selection" with {"choice": "went_to_track"}.
		FlurryAgent.logEvent(eventID, m);
	}

}
