/*
 * Builds and runs a settings list of options used during workouts. onCreate reads the distance
 * unit preference, fills listItems with section headers, auto-update checkboxes, a double-tap
 * toggle, a volume row, a distance unit chooser and one pace/speed chooser per stored preference,
 * then hands that list to an adapter. Clicks are routed by position back into listItems, so the
 * list and the adapter must keep the same order. When the unit chooser is dismissed, the pace and
 * speed labels are rebuilt and pushed into the rows that depend on them. The inner VolumesListItem
 * owns the master volume slider, the narration/music balance slider and a test that loops music
 * while replaying a narration clip; the activity stops that test on pause.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvidex.micoach.MiCoachAppWidgetProvider;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.media.AudioManager;
import com.lorvidex.micoach.client.service.media.music.MusicSoundPlayer;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerListener;
import com.lorvidex.micoach.client.service.media.narration.NarrationSoundPlayer;
import com.lorvidex.micoach.client.service.media.util.VolumeUtil;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.ListChoiceObserver;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.OneLineWithCheckGraphicListItem;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.SpeedStyleChooserListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLinePickerDialogListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingsCheckableListItem;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.SettingsCopyHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays during workout settings screen, where user can decide the application settings during workout.
 *
 */

public class SettingsDuringWorkoutScreen extends BaseListActivity implements ListChoiceObserver {

    /**
     * Upper bound of the balance slider; with the 2.5 multiplier the full range maps onto 0 to 100
     * percent (40 × 2.5 = 100).
     */
    private static final int BALANCE_MAX_AMOUNT = 40;
    /**
     * Turns a balance step into the coaching percentage shown to the user; for example, progress
     * 16 gives 40% coaching and 60% music.
     */
    private static final float BALANCE_TO_FAKE_PERCENTAGE_MULTIPLIER = 2.5f;
    /**
     * Set from the stored distance unit preference by setupUnits; selects the per-mile or
     * per-kilometre abbreviations used in the pace and speed labels.
     */
    private boolean imperialUnits = false;

    @Inject private LanguageCodeProvider languageCodeProvider;
    @Inject private LocalSettingsService localSettingsService;
    @Inject private UserProfileService userProfileService;
    @Inject private GlobalSettingsService globalSettingsService;
    @Inject private NarrationService narratsionService;
    @Inject private AudioManager audioManager;
    @Inject private FilePathProvider filePathProvider;
    @Inject private ImageCacheService cacheService;
    @Inject private DisableHrmHelper hrmHelper;

    /**
     * Order matters: onListItemClick finds the clicked row by its position in this list, and the
     * adapter is built from this same instance.
     */
    private List<ListItem> listItems; // the items which populate the list of
    // options.
    private TwoLinePickerDialogListItem listItemPlayEvery;
    private Button testButton;
    /**
     * Kept so onPause and the volume key handlers can reach the volume row directly.
     */
    private VolumesListItem listItemVolume;

    /**
     * Pace and speed label texts with the unit abbreviation substituted for "%1"; rebuilt whenever
     * the units change and passed into every SpeedStyleChooserListItem.
     */
    private String fPaceChoiceStr = "";
    private String fSpeedChoiceStr = "";
    // keys of the distance unit options offered by the chooser
    private int[] distanceOptionsListKeys = { 2, 1 };

    /**
     * Created with the activity; used to schedule each repeat of the narration clip during the
     * volume test.
     */
    private Handler handler = new Handler();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.old_settings_during_workout_screen );

        AdidasHeaderBar.Init( (RelativeLayout) findViewById( R.id.includeAdidasHeader ),
                R.string.kSettingsDuringWorkout );
        Utilities.preventExcessScrollHack( getListView() );
        // Must run before addListItems, because the pace and speed labels built there depend on
        // imperialUnits.
        setupUnits();
        listItems = new ArrayList<>();
        addListItems();
        setListAdapter( new SettingsDuringWorkoutAdapter( this, listItems ) );

        getListView().setFocusableInTouchMode( true );
        getListView().setFocusable( true );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // Stops the volume test and its players when the screen leaves the foreground, and puts
        // the test button's label back to its start text.
        if ( listItemVolume != null ) {
            listItemVolume.shutDownMediaPlayers();
            if ( testButton != null ) {
                testButton.setText( R.string.kSettingsVolumeTestStr );
            }
        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown( final int keyCode, KeyEvent event ) {
        boolean bUpdateVolume = false;
        // These are "hard" volume key presses that we are interested in
        if ( KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode ) {
            bUpdateVolume = true;
        }
        // The superclass handles the key first, and only afterwards is the master slider re-read
        // from the music stream volume, so the slider reflects the state after the press.
        boolean bReturnBool = super.onKeyDown( keyCode, event );
        if ( bUpdateVolume && listItemVolume != null ) {
            listItemVolume.UpdateMasterVolumeFromHardwareKeys();
        }
        return bReturnBool;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp( final int keyCode, KeyEvent event ) {
        boolean bUpdateVolume = false;
        // These are "hard" volume key presses that we are interested in
        if ( KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode ) {
            bUpdateVolume = true;
        }
        boolean bReturnBool = super.onKeyUp( keyCode, event );
        if ( bUpdateVolume && listItemVolume != null ) {
            listItemVolume.UpdateMasterVolumeFromHardwareKeys();
        }
        return bReturnBool;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Purges the image cache with argument 0 and then copies the global speed display
        // preference into local settings, the same global settings the pace/speed choosers were
        // given.
        cacheService.purgeCache( 0 );
        SettingsCopyHelper.globalSpeedPrefToLocal( globalSettingsService, localSettingsService );
        super.onDestroy();
    }

    /**
     * Appends the rows in display order: auto-update header, play-every picker and checkboxes,
     * manual update header and double-tap toggle, volume header and row, units header, distance
     * chooser, then pace/speed choosers. Relies on setupUnits having run.
     */
    private void addListItems() {

        // Lets focusable children inside rows, such as the volume row's seek bars and test button,
        // receive focus.
        getListView().setItemsCanFocus( true );

        // Autoupdates:

        listItems.add( new SectionHeaderListItem( this, R.string.kSettingsUpdatesStr, R.string.kSettingsUpdatesStr,
                R.string.kInfoAutoUpdates, true ) );

        // One UserContext is shared by the play-every picker and the distance unit chooser.
        UserContext uc = UserContext.create( this, userProfileService, localSettingsService, languageCodeProvider );
        // The 3 passed here matches the request code that onActivityResult checks before
        // refreshing this row.
        listItemPlayEvery = new TwoLinePickerDialogListItem( uc,
                3,
                R.string.kSettingsDuringWorkoutPlayEvery,
                R.drawable.contextual_menu_graphic,
                true,
                true );
        listItems.add( listItemPlayEvery );

        addAutoUpdateCheckBoxes();

        listItems.add( new SectionHeaderListItem( this, R.string.kSettingsDuringWorkoutManualUpdate,
                R.string.kSettingsDuringWorkoutManualUpdate, R.string.kSettingsDuringWorkoutManualUpdateInfo, true ) );

        // 134L, 1, 2 and the On/Off strings are passed as they stand; the local settings service
        // is handed in so the row can read and store its own value.
        listItems.add( new TwoLineSettingsCheckableListItem(
                R.string.kSettingsDuringWorkoutDoubleTap,
                134L,
                1,
                2,
                R.string.kSettingsOnStr,
                R.string.kSettingsOffStr,
                true, // enabled
                true,
                localSettingsService ) );
        listItems.add( new SectionHeaderListItem( this, R.string.kSettingsVolumeStr,
                R.string.kSettingsVolumeStr, R.string.kInfoTextVolume, true ) );
        listItems.add( listItemVolume = new VolumesListItem( true, narratsionService ) );

        listItems.add( new SectionHeaderListItem( this, R.string.kSettingsUnitsStr, R.string.kSettingsUnitsStr,
                R.string.kInfoUnits, true ) );

        // Units Preference:
        {
            // Users who cannot configure units get a plain TwoLineListItem built with both flags
            // false and showing the kilometre abbreviation, instead of the chooser.
            if ( languageCodeProvider.canUserConfigureUnits() ) {
                TwoLineSettingChooserListItem settingChooser =
                        new TwoLineSettingChooserListItem(
                                uc,
                                R.string.kSettingsDistanceStr,
                                5450310857807316623L,
                                distanceOptionsListKeys,
                                true, // enabled
                                true );
                // Registering the activity makes listItemDismissed run when the chooser closes,
                // which refreshes every unit-dependent row.
                settingChooser.setListEventListener( this );
                listItems.add( settingChooser );
            } else
                listItems.add(
                        new TwoLineListItem(
                                R.string.kSettingsDistanceStr,
                                R.string.kKilometersAbbrevStr,
                                false,
                                false ) );
        }

        // Must run before the loop below, which passes the fresh label strings into each chooser.
        setupPaceAndSpeedStringChoices();

        // For each speed display preference with a known activity type, create a
        // SpeedStyleChooserListItem:
        List<Long> speedDisplayPrefs = globalSettingsService.getGlobalSettings().getSpeedDisplayPrefs();
        // A null preference list simply adds no chooser rows.
        if ( speedDisplayPrefs != null ) {
            for ( int idx = 0; idx < speedDisplayPrefs.size(); idx++ ) {

                // The incoming key has the activity type ID in the all but the
                // lowest decimal digit, and the lowest decimal digit has a zero
                // for pace or non-zero for speed.
                Long pref = speedDisplayPrefs.get( idx );
                // For example, pref 123 gives activity type ID 12 and, because 123 % 10 is 3,
                // speed; pref 120 gives the same ID 12 with pace.
                int actTypeID = (int) ( pref / 10 );
                boolean isSpeed;
                if ( ( pref % 10 ) != 0 ) {
                    isSpeed = true;
                }
                else {
                    isSpeed = false;
                }

                // Preferences whose activity type is not found are skipped, so there can be fewer
                // chooser rows than preferences.
                ActivityType actType = globalSettingsService.getGlobalSettings().getActivityTypeByID( actTypeID );

                if ( actType != null ) {
                    String itemString = actType.getName();
                    // The row starts showing the label that matches the stored style, and also
                    // receives both labels so it can switch between them.
                    String s = isSpeed ? fSpeedChoiceStr : fPaceChoiceStr;
                    listItems.add( new SpeedStyleChooserListItem( globalSettingsService, this, actTypeID, itemString, s,
                            fPaceChoiceStr, fSpeedChoiceStr, true, true ) );
                }
            }
        }
    }

    /**
     * Adds one checkbox row per auto-update kind. With BLE available, entries 0 to 5 are added;
     * without it, entry 4 (heart rate) is skipped, so 0 to 3 and 5 are added. The last entry,
     * repeat coaching, is added separately in both cases with its own flags (second argument
     * false, fifth true).
     */
    private void addAutoUpdateCheckBoxes() {
        int[] autoUpdateStringIds = {
                R.string.kSettingsTimeStr,
                R.string.kSettingsUpdatesDistanceStr,
                R.string.kCaloriesStr,
                R.string.kSettingsUpdatesCurrentPaceStr,
                R.string.settings_heart_rate,
                R.string.kSettingsUpdatesTargetPaceStr,
                R.string.kSettingsUpdatesRepeatCoachingStr
        };

        if ( hrmHelper.isBleAvailable() ) {
            // Stops one short of the end because the final entry is appended after the branch with
            // different arguments.
            for ( int i = 0; i < autoUpdateStringIds.length - 1; i++ ) {
                listItems.add( new OneLineWithCheckGraphicListItem(
                        autoUpdateStringIds[i], true, true, this, false,
                        localSettingsService ) );
            }
        }
        else {
            // skip the heart rate entry (index 4)
            for ( int i = 0; i < 4; i++ ) {
                listItems.add( new OneLineWithCheckGraphicListItem(
                        autoUpdateStringIds[i], true, true, this, false,
                        localSettingsService ) );
            }
            // Resumes after the skipped heart rate entry and again stops before the final entry.
            for ( int i = 5; i < autoUpdateStringIds.length - 1; i++ ) {
                listItems.add( new OneLineWithCheckGraphicListItem(
                        autoUpdateStringIds[i], true, true, this, false,
                        localSettingsService ) );
            }
        }
        listItems.add( new OneLineWithCheckGraphicListItem(
                autoUpdateStringIds[autoUpdateStringIds.length - 1], false, true, this, true, localSettingsService ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // update the "Play every x" field when we get the result back from the
        // activity for it
        if ( requestCode == 3 ) {
            if ( listItemPlayEvery != null ) {
                listItemPlayEvery.updateValue();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onListItemClick( ListView l, View v, int position, long id ) {
        // invoke the specific list item's click method
        ListItem li = listItems.get( position );
        // Each ListItem decides what a click does; the position maps straight into listItems
        // because the adapter was built from this same list.
        li.OnClick( v );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void listItemDismissed() {
        // causes items to update based on the Units of Measurement preference
        // being set
        updateItemsDependentOnUnitsOfMeasure();
    }

    private void setupUnits() {
        // Any preference other than IMPERIAL, including null, leaves imperialUnits false, so the
        // labels fall back to kilometres.
        imperialUnits = ( UnitsOfMeasurement.IMPERIAL == localSettingsService.getDistanceUnitPreference() );
    }

    private void setupPaceAndSpeedStringChoices() {
        // Both labels are localized templates whose "%1" is replaced with the per-mile or
        // per-kilometre abbreviation chosen by imperialUnits.
        fPaceChoiceStr = getString( R.string.kSettingsPaceStr );
        if ( this.imperialUnits ) {
            fPaceChoiceStr = UtilsString.paramText( fPaceChoiceStr, "%1",
                    getString( R.string.kMinPerMileAbbrevStr ) );
        }
        else {
            fPaceChoiceStr = UtilsString.paramText( fPaceChoiceStr, "%1",
                    getString( R.string.kMinPerKilometerAbbrevStr ) );
        }
        fSpeedChoiceStr = getString( R.string.kSettingsSpeedStr );
        if ( this.imperialUnits ) {
            fSpeedChoiceStr = UtilsString.paramText( fSpeedChoiceStr, "%1",
                    getString( R.string.kMilesPerHourAbbrevStr ) );
        }
        else {
            fSpeedChoiceStr = UtilsString.paramText( fSpeedChoiceStr, "%1",
                    getString( R.string.kKilometersPerHourAbbrevStr ) );
        }
    }

    /**
     * Re-reads the unit preference first, because the rebuilt labels depend on it; then pushes the
     * results into the rows and refreshes the home screen widget.
     */
    public void updateItemsDependentOnUnitsOfMeasure() {

        setupUnits();
        setupPaceAndSpeedStringChoices();

        // run through the items that need values updated
        for ( int i = 0; i < listItems.size(); i++ ) {
            ListItem li = listItems.get( i );
            // Speed style choosers get both new labels; picker rows just refresh their own value;
            // all other rows are left unchanged.
            if ( li instanceof SpeedStyleChooserListItem ) {
                SpeedStyleChooserListItem item = (SpeedStyleChooserListItem) li;
                item.updateValues( fPaceChoiceStr, fSpeedChoiceStr );
            }
            else if ( li instanceof TwoLinePickerDialogListItem ) {
                TwoLinePickerDialogListItem item = (TwoLinePickerDialogListItem) li;
                item.updateValue();
            }
        }

        // Update the user's widget as well when they change units.
        MiCoachAppWidgetProvider.requestUpdate( this );
    }

    /**
     * List Item that holds the two seek bars that are the volume controls on
     * the Settings During Workout Screen.
     *
     */
    public class VolumesListItem extends ListItem implements SoundPlayerListener {
        /**
         * Replaced on every getView; handleNewBalanceProgress, UpdateMasterVolumeFromHardwareKeys
         * and the repeat runnable all find their views through it.
         */
        private View m_OurRootView; // our rootView
        private NarrationService narrationService;
        /**
         * Offset of the narration test clip, or -1 when none was found; passed as a string into
         * the narration player's sound list.
         */
        private int m_TestFileOffset;
        private MusicSoundPlayer musicSoundPlayer;
        private NarrationSoundPlayer narrationSoundPlayer;
        /**
         * Balance slider position when a drag began; compared on release to decide whether a new
         * value should be stored.
         */
        private int m_StartTrackingProgress;
        /**
         * True while the volume test loops; the repeat runnable and the finish callback do nothing
         * once it is false.
         */
        private boolean isTestRunning;
        /**
         * Fetched lazily the first time the master volume is read or written.
         */
        private android.media.AudioManager androidAudioManager;
        /**
         * Maximum of the music stream, read once here and used as the master slider's range.
         */
        private int m_MaxAndroidVolume;
        /**
         * Created on the first test run and reused by every later run.
         */
        private Runnable m_RepeaterRunnable;
        /**
         * True while the narration clip plays and music sits at its dimmed level; decides which
         * music conversion handleNewBalanceProgress applies.
         */
        private boolean dimmed;

        /**
         * Constructor.
         */
        public VolumesListItem( boolean bEnabled, NarrationService narrationService ) {
            super( bEnabled );
            this.narrationService = narrationService;
            m_OurRootView = null;
            m_ViewResourceID = R.layout.old_volumes_list_item;
            androidAudioManager = null;
            m_MaxAndroidVolume = ( (android.media.AudioManager) getSystemService( Context.AUDIO_SERVICE ) )
                    .getStreamMaxVolume( android.media.AudioManager.STREAM_MUSIC );
            m_RepeaterRunnable = null;
            dimmed = false;
        }

        /**
         * Looks up the narration test snippet and remembers its offset, or -1
         * if none is found.
         */
        private void initTestFile() {
            // Starts at -1, so any exception or a first phrase that is not a sound file leaves the
            // not-found marker. Only the first phrase of the speed-up-to-target list is checked,
            // and its value becomes the offset.
            m_TestFileOffset = -1;
            RandomAccessFile testFile = null;
            try {
                List<NarrationPhraseObject> phraseList = narrationService
                        .getPhraseList( SteveIndex.SI_SPEED_UP_TO_TARGET );
                if ( phraseList.size() > 0 ) {
                    NarrationPhraseObject phrase = phraseList.get( 0 );
                    if ( NarrationPhraseObject.PhraseType.SOUND_FILE.equals( phrase.getObjectType() ) ) {
                        int offset = phrase.getObjectValue();
                        m_TestFileOffset = offset;
                    }

                }
            }
            catch ( Exception e ) {
                // nothing to do
            }
            finally {
                if ( testFile != null ) {
                    try {
                        testFile.close();
                    }
                    catch ( IOException e ) {
                        // nothing to do
                    }
                    testFile = null;
                }
            }

        }

        /**
         * Syncs the master volume seek bar with the current music stream
         * volume after a hardware volume key press.
         */
        public void UpdateMasterVolumeFromHardwareKeys() {
            // Does nothing until getView has supplied the root view. The setProgress call below is
            // ignored by the master listener's bFromUser check, so the volume is not written back.
            int volume = 0;
            if ( m_OurRootView != null ) {
                if ( androidAudioManager == null ) {
                    androidAudioManager =
                            (android.media.AudioManager) getSystemService( Context.AUDIO_SERVICE );
                }
                volume =
                        androidAudioManager
                                .getStreamVolume( android.media.AudioManager.STREAM_MUSIC );
                SeekBar sb = (SeekBar) m_OurRootView.findViewById( R.id.SeekBarMasterVolume );
                sb.setProgress( volume );
            }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView( ViewGroup parent ) {
            int currVolume;

            View v = super.getView( parent );
            // Stored first because handleNewBalanceProgress, called further down, reads its views
            // through this field.
            m_OurRootView = v; // grab it for later

            // start with current device volume
            currVolume =
                    ( (android.media.AudioManager) getSystemService( Context.AUDIO_SERVICE ) )
                            .getStreamVolume( android.media.AudioManager.STREAM_MUSIC );
            SeekBar sb = (SeekBar) v.findViewById( R.id.SeekBarMasterVolume );
            // The slider range equals the stream's own scale, so each progress value is directly a
            // stream volume index.
            sb.setMax( m_MaxAndroidVolume );
            sb.setProgress( currVolume );
            sb.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged( SeekBar sb, int progress,
                        boolean bFromUser ) {
                    // ignore program level progress updates
                    if ( !bFromUser ) {
                        // Skipping programmatic changes keeps the hardware-key sync from writing
                        // the volume back to the stream.
                        return;
                    }

                    if ( androidAudioManager == null ) {
                        androidAudioManager =
                                (android.media.AudioManager) getSystemService( Context.AUDIO_SERVICE );
                    }
                    // NOTE: We DO NOT set the FLAG_VIBRATE flag here. I suppose
                    // this is good ergonomics since the vibration gets to be
                    // annoying very quickly.
                    androidAudioManager.setStreamVolume(
                            android.media.AudioManager.STREAM_MUSIC, progress,
                            android.media.AudioManager.FLAG_PLAY_SOUND );
                }

                @Override
                public void onStartTrackingTouch( SeekBar seekBar ) {
                    // Nothing to do for the master volume
                }

                @Override
                public void onStopTrackingTouch( SeekBar seekBar ) {
                    // Nothing to do here either
                }
            } ); // SetOnSeekBarChangeListener

            // Make sure we get in the initial values properly.
            SeekBar sbBalance = (SeekBar) v.findViewById( R.id.SeekBarBalance );
            // Range 0 to 40; handleNewBalanceProgress scales it to percentages.
            sbBalance.setMax( BALANCE_MAX_AMOUNT );
            int initialProgress = localSettingsService.getNarrationAndMusicBalance();
            // The listener is attached only after this call, so it does not fire here; the
            // percentage labels are therefore filled by the direct call that follows.
            sbBalance.setProgress( initialProgress );
            // This will set the text if there was no user interaction
            handleNewBalanceProgress( initialProgress );

            sbBalance.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged( SeekBar sb, int progress,
                        boolean bFromUser ) {
                    // Runs for both user and programmatic changes; it updates the labels and any
                    // running test players live but stores nothing.
                    handleNewBalanceProgress( progress );
                }

                @Override
                public void onStartTrackingTouch( SeekBar sb ) {
                    // Remembers where the drag started, for the comparison in onStopTrackingTouch.
                    m_StartTrackingProgress = sb.getProgress();
                }

                @Override
                public void onStopTrackingTouch( SeekBar sb ) {
                    int progress = sb.getProgress();

                    // See if we actually moved
                    if ( progress != m_StartTrackingProgress ) {
                        // Stored only on release and only when the position changed, so a tap
                        // without movement writes nothing; the app's audio manager then receives
                        // the converted narration volume.
                        localSettingsService.setNarrationAndMusicBalance( progress );	
                        audioManager.setNarrationVolume( VolumeUtil.UserStoreNarrationVolumeToCoachingVolume( progress ) );
                    }
                }
            } ); // SetOnSeekBarChangeListener

            // find the narration clip used by the volume test
            initTestFile();

            // stop any running test; players stay null until the test button is pressed
            shutDownMediaPlayers();

            // set up test Button
            View button = v.findViewById( R.id.Button01 );
            // Kept in the activity's field so onPause can reset the label.
            testButton = (Button) button;
            testButton.setText( R.string.kSettingsVolumeTestStr );
            // Each new listener resets isTestRunning to false in its constructor, so rebuilding
            // the row starts in the stopped state.
            TestButtonOnClickListener listener = new TestButtonOnClickListener();
            button.setOnClickListener( listener );

            return v;
        } // getView

        /**
         * Starts or stops the volume test.
         */
        private class TestButtonOnClickListener implements View.OnClickListener {
            public TestButtonOnClickListener() {
                isTestRunning = false;
            }

            @Override
            public void onClick( View view ) {
                Button button = (Button) view;

                if ( !isTestRunning ) {
                    // When starting fails, the players are shut down and the button keeps its
                    // start label.
                    if ( runMediaPlayers() ) {
                        isTestRunning = true;
                        button.setText( R.string.kSettingsVolumeStopTestStr );
                    }
                    else { // This would be an error condition so shut down
                           // explicitly
                        shutDownMediaPlayers();
                    }
                }
                else {
                    isTestRunning = false; // Just in case one of the specific
                                           // shutdowns fails, at least the user
                                           // will be able to toggle on and off
                                           // the test
                    shutDownMediaPlayers();
                    button.setText( R.string.kSettingsVolumeTestStr );
                    // Clears dimmed so the next test starts from the undimmed state;
                    // shutDownMediaPlayers does not reset this flag.
                    dimmed = false;
                }
            } // onClick()
        } // TestButtonOnClickListener

        /**
         * Starts the looping music clip and the narration test clip.
         *
         * @return true if no errors, false (be prepared to abandon it) if
         *         problems
         */
        private boolean runMediaPlayers() {
            // New players are created on every start, so any previous ones must already have been
            // released by shutDownMediaPlayers.
            musicSoundPlayer = new MusicSoundPlayer();
            musicSoundPlayer.m_bLoop = true; // set up for looping continously
                                             // as it tests
            int balance = localSettingsService.getNarrationAndMusicBalance();
            // Music starts at its dimmed level because the narration clip starts at the same
            // moment.
            int volume =
                    VolumeUtil.UserStoreNarrationVolumeToMusicVolumeDimmed( balance );
            musicSoundPlayer.setVolume( volume );

            if ( m_RepeaterRunnable == null ) {
                m_RepeaterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Both checks are needed because the runnable may fire after the test was
                        // stopped; it then dims the music again from the slider's current position
                        // and replays the clip.
                        if ( narrationSoundPlayer != null && isTestRunning ) {
                            dimmed = true;
                            SeekBar sb = (SeekBar)m_OurRootView.findViewById( R.id.SeekBarBalance );
                            int musicVolume = VolumeUtil.UserStoreNarrationVolumeToMusicVolumeDimmed( sb.getProgress() );
                            musicSoundPlayer.setVolume( musicVolume );
                            narrationSoundPlayer.appendToSoundList( Integer.toString( m_TestFileOffset ), 0 );
                            narrationSoundPlayer.playSoundList( VolumesListItem.this );
                        }
                    }
                }; // m_RepeaterRunnable
            }
            // This first play and every repeat report back through soundPlayFinished, because this
            // item is passed as the listener.
            narrationSoundPlayer = new NarrationSoundPlayer(
                    narratsionService, filePathProvider, 0 );
            narrationSoundPlayer.appendToSoundList( Integer.toString(m_TestFileOffset), 0 );
            narrationSoundPlayer.playSoundList( this );

            musicSoundPlayer
                    .setSourceResource( R.raw.music_clip_long, SettingsDuringWorkoutScreen.this );

            return ( true );
        } // runMediaPlayers()

        /**
         * Stops the media players so as to allow another to start.
         */
        public void shutDownMediaPlayers() {
            // Can be called when nothing is running: each player is touched only when non-null,
            // and both references are cleared so handleNewBalanceProgress and the repeat runnable
            // see the test as stopped.
            if ( narrationSoundPlayer != null ) {
                narrationSoundPlayer.stopSound();
                narrationSoundPlayer.release();
                narrationSoundPlayer = null; // release it back to the system to
                                             // delete immediately
            }

            if ( musicSoundPlayer != null ) {
                musicSoundPlayer.release();
                musicSoundPlayer = null;
            }

            // Clearing the flag turns any repeat runnable that is already posted into a no-op.
            isTestRunning = false;

            // Just in case it was left in on state
            Button button = (Button) findViewById( R.id.Button01 );
            // The button is looked up through the activity, so a null result is tolerated.
            if ( button != null ) {
                button.setText( R.string.kSettingsVolumeTestStr );
            }
        } // shutdownMediaPlayers()

        /**
         * The user could have moved the slider or set it progammatically. Do
         * the things needed to reflect the new settings.
         *
         * @param progress the current state of the progress bar
         */
        private void handleNewBalanceProgress( int progress ) {
            // Truncation can make the two values add to 100 unevenly: progress 15 gives 37.5, so
            // 37 coaching and 63 music; progress 40 gives 100 and 0.
            int coaching_fake_percentage =
                    (int) ( progress * BALANCE_TO_FAKE_PERCENTAGE_MULTIPLIER );
            int music_fake_percentage = 100 - coaching_fake_percentage;

            // Report back to the user how the balance will work, in terms they
            // understand.
            TextView tv = (TextView) m_OurRootView.findViewById( R.id.TextViewMusicValue );
            tv.setText( Integer.toString( music_fake_percentage ) + "%" );
            tv = (TextView) m_OurRootView.findViewById( R.id.TextViewCoachingValue );
            tv.setText( Integer.toString( coaching_fake_percentage ) + "%" );

            // if the sound players are running, adjust their volumes
            if ( musicSoundPlayer != null && narrationSoundPlayer != null ) {

                // Music follows the dimmed state, so a drag while the clip plays keeps the music
                // lowered; narration volume is updated in both cases.
                int volume;
                if (dimmed)
                {
                    volume = VolumeUtil.UserStoreNarrationVolumeToMusicVolumeDimmed( progress );
                }
                else
                {
                    volume = VolumeUtil.UserStoreNarrationVolumeToMusicVolume( progress );
                }
                musicSoundPlayer.setVolume( volume );

                int iVolume =
                        VolumeUtil.UserStoreNarrationVolumeToCoachingVolume( progress );
                narrationSoundPlayer.setVolume( iVolume );
            }
        } // handleNewBalanceProgress( int progress )

        /**
         * {@inheritDoc}
         */
        @Override
        public void soundPlayFinished( boolean hadError, int refcon ) {
            // After a clean narration finish, music returns to its full level for the current
            // slider position, and the repeat runnable is scheduled 3000 ms later to dim it and
            // play the clip again. An error or a stopped test ends the cycle.
            if ( !hadError && narrationSoundPlayer != null && isTestRunning ) {
                handler.postDelayed( m_RepeaterRunnable, 3000 );
                dimmed = false;
                SeekBar sb = (SeekBar)m_OurRootView.findViewById( R.id.SeekBarBalance );
                int musicVolume = VolumeUtil.UserStoreNarrationVolumeToMusicVolume( sb.getProgress() );
                musicSoundPlayer.setVolume( musicVolume );
            }
        } // soundPlayFinished()

        /**
         * {@inheritDoc}
         */
        @Override
        public void soundPlayAudioAvailable( boolean available, int refcon ) {
            // Nothing to do here.
        }
    } // VolumesListItem
}
