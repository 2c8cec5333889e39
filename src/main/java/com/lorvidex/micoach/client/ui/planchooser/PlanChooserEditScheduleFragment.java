/*
 * Lets the user either change the weekdays of their active cardio plan or restore that plan from a
 * chosen start date and workout number, then sends the change to the server. onCreate reads the
 * locally stored cardio plan, and onViewCreated downloads the user's active plans unless saved
 * state already holds them. When the download succeeds, the edit flow fills the week view and the
 * restore flow fills the workout-number box. The action button then builds an update bundle from
 * the downloaded plan, runs PlanUpdateTask and opens a sync screen for a result. Failures call
 * editFailed, which finishes the hosting activity.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask;
import com.lorvidex.micoach.client.service.net.communication.task.PlansGetTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.ui.widget.AdidasIndexableSpinner;
import com.lorvidex.ui.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.DatePicker;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * @see PlanChooserSelectedType#RESTORE_SCHEDULE
 * @see PlanChooserSelectedType#EDIT_SCHEDULE
 */
public class PlanChooserEditScheduleFragment extends RoboFragment
{
    /**
     * Saved-state key for downloadCompleted; together with USER_PLAN_BODY it lets a recreated
     * fragment skip the download.
     */
    private static final String DOWNLOAD_COMPLETED = "DownaloadCompleted";
    private static final String USER_PLAN_BODY = "UserPlanBody";
    /**
     * editFailed sets this extra to true because it reports failure with RESULT_CANCELED, so the
     * extra is what tells a failure apart from a plain cancel.
     */
    public static final String EDIT_FAILED =
            "com.lorvidex.micoach.client.ui.planchooser.PlanChooserEditScheduleFragment.EDIT_FAILED";

    /**
     * Lowest accepted restore workout number in isWorkoutNumberOk; the highest is maxOrderNumber.
     */
    private static final int MIN_WORKOUTS_NUMBER = 1;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    LoadingScreenIntentFactory loadingScreenIntentFactory;

    /**
     * Filled by RoboGuice view injection, so it is null inside onCreateView and usable only once
     * super.onViewCreated has run.
     */
    @InjectView(R.id.planChooser_scheduleWeekView)
    private ScheduleWeekView weekView;

    /**
     * The date picker, its label and workoutsNumberEdit are looked up only in the RESTORE_SCHEDULE
     * branch of onCreateView and stay null when editing.
     */
    private DatePicker datePicker;
    private AdidasTextView datePickerTxt;
    private AdidasButton actionBtn;
    private AdidasEditText workoutsNumberEdit;
    private PlanChooserSelectedType selectedType;
    private ArrayList<ScheduleData> plansData;
    /**
     * Whether the date picker is currently shown; tapping the date label flips it.
     */
    private boolean dateVisible;
    /**
     * Set to true when the server answers the plans download and kept across recreation by
     * onSaveInstanceState.
     */
    private boolean downloadCompleted;
    private AdidasProgressBar progressBar;
    /**
     * Highest order number among uncompleted workouts of the local plan; it starts at 0, so with
     * no uncompleted workouts no typed number passes validation.
     */
    private int maxOrderNumber;
    /**
     * Locally stored plan used only for the restore numbers; null when reading it failed.
     */
    private CardioPlan cardioPlan;
    private AlertDialog warningDialog;
    /**
     * Request code for the sync screen opened after a successful update, matched in
     * onActivityResult.
     */
    private final int REQUEST_CODE = 2212;
    /**
     * Active cardio plan from the server; getActivePlan edits this object in place and it is sent
     * back as the update.
     */
    private UserPlanBody activeCardioPlan;

    @Inject
    private Provider<PlanService> planServiceProvider;

    /**
     * Fragment recognizes parameter internally.
     * 
     * @param selectedType PlanChooserSelectedType.RESTORE_SCHEDULE|PlanChooserSelectedType.EDIT_SCHEDULE
     * @see PlanChooserSelectedType#RESTORE_SCHEDULE
     * @see PlanChooserSelectedType#EDIT_SCHEDULE
     * @return Fragment of class {@link PlanChooserEditScheduleFragment}
     */
    public static Fragment newInstance( PlanChooserSelectedType selectedType )
    {
        // The action is stored by enum name under "plan.action", which onCreate turns back into
        // the enum.
        Bundle args = new Bundle();
        args.putString( "plan.action", selectedType.name() );
        PlanChooserEditScheduleFragment fragment = new PlanChooserEditScheduleFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // valueOf fails when the argument is absent or not a constant name, so the fragment must
        // be created through newInstance.
        this.selectedType =
                PlanChooserSelectedType.valueOf( getArguments().getString( "plan.action" ) );
        try
        {
            cardioPlan = planServiceProvider.get().getCardioPlan();
        }
        catch ( DataAccessException e )
        {
            // onViewCreated ends the restore screen when the plan is missing.
            Log.e( "PlanChooserEditScheduleFragment", "Cardio plan could not be read: ", e );
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate( R.layout.fragment_planchooser_schedule, container, false );

        progressBar = (AdidasProgressBar) rootView.findViewById( R.id.planchooser_schedule_progressbar );
        // The spinner stays visible until the download callback or onResume hides it.
        showProgress( true );

        TextView dateHeader = (TextView) rootView.findViewById( R.id.planChooser_scheduleDateByHeader );
        AdidasIndexableSpinner scheduleBySpinner = (AdidasIndexableSpinner) rootView
                .findViewById( R.id.planChooser_scheduleByDaySpinner );
        actionBtn = (AdidasButton) rootView.findViewById( R.id.planChooser_scheduleNextBtn );
        View spinnersLayout = rootView.findViewById( R.id.planChooser_scheduleSpinnersLayout );
        View spinnersHeaderLayout = rootView.findViewById( R.id.planChooser_dateHeaderLayout );
        TextView headerTxt = (TextView) rootView.findViewById( R.id.planChooser_scheduleHeaderTxt );
        TextView headerDetailsTxt = (TextView) rootView.findViewById( R.id.planChooser_scheduleDetailsTxt );

        // Editing hides the start-date and spinner rows and leaves the week view; restoring later
        // hides the week view in onViewCreated.
        if ( selectedType == PlanChooserSelectedType.EDIT_SCHEDULE )
        {
            headerTxt.setText( getString( R.string.planchooser_weekly_schedule ) );
            headerDetailsTxt.setText( getString( R.string.planchooser_change_the_days_your_workouts ) );
            spinnersLayout.setVisibility( View.GONE );
            spinnersHeaderLayout.setVisibility( View.GONE );

            actionBtn.setText( getString( R.string.planchooser_update ) );
        }
        else
        {
            // Restore shows the restore layout with a start-date picker and a workout-number box.
            if ( PlanChooserSelectedType.RESTORE_SCHEDULE == selectedType )
            {
                headerTxt.setText( getString( R.string.planchooser_missed_a_workout ) );
                headerDetailsTxt.setText( getString( R.string.planchooser_restore_your_plan_back_details_message ) );
                TextView dateHeaderTxt = ( (TextView) rootView.findViewById( R.id.planChooser_scheduleDateHeader ) );
                dateHeaderTxt.setText( getString( R.string.planchooser_start_date ).toUpperCase(
                        Locale.getDefault() ) );

                dateHeader.setVisibility( View.GONE );
                scheduleBySpinner.setVisibility( View.GONE );

                rootView.findViewById( R.id.planChooser_restoreLayout ).setVisibility( View.VISIBLE );
                workoutsNumberEdit = ( (AdidasEditText) rootView
                        .findViewById( R.id.planChooser_scheduleWorkoutNumberEdit ) );

                actionBtn.setText( getString( R.string.planchooser_restore ) );

                datePicker = (DatePicker) rootView.findViewById( R.id.planChooser_scheduleDatePicker );
                datePickerTxt = (AdidasTextView) rootView.findViewById( R.id.planChooser_scheduleDatePickerLayout );

                Calendar today = Calendar.getInstance( Locale.getDefault() );
                // The picker allows dates from the current moment up to fifteen years ahead and
                // starts on today.
                datePicker.setMinDate( Calendar.getInstance().getTimeInMillis() );
                Calendar fifteenYearsInTheFuture = Calendar.getInstance();
                fifteenYearsInTheFuture.add( Calendar.YEAR, 15 );
                datePicker.setMaxDate( fifteenYearsInTheFuture.getTimeInMillis() );

                // The change listener keeps the date label in step with the picker.
                datePicker.init( today.get( Calendar.YEAR ), today.get( Calendar.MONTH ),
                        today.get( Calendar.DAY_OF_MONTH ), new DatePicker.OnDateChangedListener()
                        {
                            @Override
                            public void onDateChanged( DatePicker view, int year, int monthOfYear, int dayOfMonth )
                            {
                                setPickedDate();
                            }
                        } );

                // Initial visibility is read from the layout so the first tap toggles correctly.
                this.dateVisible = ( datePicker.getVisibility() == View.VISIBLE );

                // Fills the label with today's date before the user touches the picker.
                setPickedDate();

                datePickerTxt.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        setPickedDate();

                        // The label is refreshed first, then the picker is shown if hidden or
                        // hidden if shown.
                        datePicker.setVisibility( dateVisible ? View.GONE : View.VISIBLE );

                        dateVisible = !dateVisible;
                    }
                } );
            }
        }

        // Both the update and the restore button go through onNextClicked.
        actionBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onNextClicked();
            }
        } );

        return rootView;
    }

    private void showProgress( boolean showProgress )
    {
        if ( showProgress )
        {
            progressBar.show();
        }
        else
        {
            progressBar.hide();
        }
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        // The restore flow needs the local plan; without it the screen ends at once, and the
        // return skips the download.
        if ( selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE )
        {
            if ( cardioPlan == null )
            {
                editFailed();
                return;
            }
            weekView.setVisibility( View.GONE );
            // Fills the numbers from the local plan straight away; the download's success callback
            // runs this again in the restore flow.
            fillWorkoutsNumberAndStartDate();
        }

        // Both flags come back from saved state, and the download is skipped only when both are
        // present.
        if ( savedInstanceState != null )
        {
            downloadCompleted = savedInstanceState.getBoolean( DOWNLOAD_COMPLETED, false );
            activeCardioPlan = savedInstanceState.getParcelable( USER_PLAN_BODY );
        }

        // Downloads on first creation, or when the plan was not saved because it was still null.
        if ( !downloadCompleted || activeCardioPlan == null )
        {
            downloadActivePlans();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if ( !isRemoving() && ( warningDialog != null ) )
        {
            warningDialog.cancel();
            warningDialog = null;
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only the sync screen opened by onNextClicked uses this code; any result except cancel
        // returns to HomeActivity.
        if ( requestCode == REQUEST_CODE )
        {
            if ( resultCode != Activity.RESULT_CANCELED )
            {
                Intent intent = new Intent( getActivity(), HomeActivity.class );
                intent.putExtra( "OPENING_FRAGMENT_TAG", PlanChooserIntroFragment.TAG );
                intent.putExtra( "plan.action", PlanChooserSelectedType.EDIT_SCHEDULE.name() );
                // CLEAR_TOP brings an existing HomeActivity forward and removes the activities
                // above it, and the extras make it open the plan-chooser intro in edit mode.
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

                getActivity().startActivity( intent );
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After recreation with saved data onViewCreated does not download, so the spinner is
        // hidden here and the week view is rebuilt from the saved plan.
        if ( downloadCompleted && activeCardioPlan != null )
        {
            showProgress( false );
            if ( selectedType ==PlanChooserSelectedType.EDIT_SCHEDULE)
            {
                fillWeekView( this.activeCardioPlan );
            }
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Saving the flag and the plan lets a recreated fragment, for example after rotation,
        // avoid downloading again.
        outState.putBoolean( DOWNLOAD_COMPLETED, downloadCompleted );
        if ( activeCardioPlan != null )
        {
            outState.putParcelable( USER_PLAN_BODY, activeCardioPlan );
        }
    }

    /**
     * Sets user selected date to the {@link #datePickerTxt}
     */
    protected void setPickedDate()
    {
        // Reads the picker's date through UIHelper and formats it for the app's language code.
        String selectedDate = DateUtils.format( UIHelper.getDate( datePicker ), languageCodeProvider.getLanguageCode() );
        datePickerTxt.setText( selectedDate );
    }

    /**
     * Downloads active (started) user plans from server.
     */
    private void downloadActivePlans()
    {
        PlansGetTask getPlansTask = new PlansGetTask( getActivity(), new SimpleServerCommStatusHandler()
        {
            @Override
            public void onError( int alertId, Throwable t )
            {
                PlanChooserEditScheduleFragment.this.editFailed();
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess( T result )
            {
                super.onSucess( result );
                // The download is marked complete before the plan is searched for. If no active
                // plan is a cardio plan, activeCardioPlan stays null and EDIT_SCHEDULE ends with
                // editFailed.
                downloadCompleted = true;
                showProgress( false );
                PlansGetResponse response = (PlansGetResponse) result;
                // Keeps only the first cardio plan among the active plans, or null if there is
                // none.
                activeCardioPlan = getCardioPlan( response.getResults() );
                if ( selectedType == PlanChooserSelectedType.EDIT_SCHEDULE )
                {
                    if ( activeCardioPlan == null )
                    {
                        editFailed();
                    }
                    else
                    {
                        fillWeekView( activeCardioPlan );
                    }
                }
                else
                {
                    // The restore flow fills the numbers even when no cardio plan came back;
                    // createBundleFromPlan then returns null on the button press and the screen
                    // ends through editFailed.
                    fillWorkoutsNumberAndStartDate();
                }
            }
        }, null, true );
        getPlansTask.execute();
    }

    /**
     * Fills workouts number and start date edit box. Gets these from cardio plan.
     */
    private void fillWorkoutsNumberAndStartDate()
    {
        // cardioPlan is left null when loading it in onCreate throws DataAccessException, and
        // onViewCreated then ends the screen before this runs.
        List<BaseIntervalWorkout> workoutsList = cardioPlan.getPlannedWorkoutsByDate();

        // The loop takes the smallest and the largest order number of uncompleted workouts; for
        // example, with orders 1 to 5 and 1 and 2 completed, the box shows 3 and the valid range
        // is 1 to 5. If every workout is completed, restoreNumber stays Integer.MAX_VALUE and that
        // value is shown.
        if ( workoutsList != null && !workoutsList.isEmpty() )
        {
            int restoreNumber = Integer.MAX_VALUE;
            for ( BaseIntervalWorkout work : workoutsList )
            {
                if ( !work.getIsCompleted() )
                {
                    if ( work.getWorkoutOrderNumber() < restoreNumber )
                    {
                        restoreNumber = work.getWorkoutOrderNumber();
                    }
                    if ( work.getWorkoutOrderNumber() > maxOrderNumber )
                    {
                        maxOrderNumber = work.getWorkoutOrderNumber();
                    }
                }
            }

            if ( workoutsNumberEdit != null )
            {
                workoutsNumberEdit.setText( String.valueOf( restoreNumber ) );
            }
        }

        // The watcher is added after setText, so the prefilled value does not change the button's
        // enabled state; only later edits do.
        workoutsNumberEdit.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // With maxOrderNumber 5, the text "3" enables the button, while "0", "6" or an
                // empty box disables it.
                actionBtn.setEnabled( isWorkoutNumberOk( s.toString(), MIN_WORKOUTS_NUMBER, maxOrderNumber ) );
            }
        } );
    }

    /**
     * Verifies if input (String) number parameter is between min and max values.
     * 
     * @param numberStr String to be tested
     * @param min Min edge including.
     * @param max Max edge including.
     * @return True if input number fulfils requirements. False otherwise.
     */
    private boolean isWorkoutNumberOk( String numberStr, int min, int max )
    {
        // Integer.valueOf accepts an optional sign; non-digits or values beyond the int range
        // throw NumberFormatException, which is logged and yields false.
        boolean isValid = false;
        if ( !TextUtils.isEmpty( numberStr ) )
        {
            try
            {
                Integer number = Integer.valueOf( numberStr );
                if ( number <= max && number >= min )
                {
                    isValid = true;
                }
            }
            catch ( NumberFormatException exception )
            {
                Log.e( "PlanChooserEditScheduleFragment", "Number is not integer: ", exception );
            }
        }
        return isValid;
    }

    /**
     * Gets cardio plan from the list of active (user started) plans.
     * 
     * @param activePlans List of user started plans.
     * @return cardio plan or null(if such doesn't exists in {@code #activePlans}
     */
    private UserPlanBody getCardioPlan( List<UserPlanBody> activePlans )
    {
        UserPlanBody cardioPlan = null;

        // Stops at the first plan whose training is a cardio plan; an empty list gives null.
        for ( UserPlanBody activePlan : activePlans )
        {
            UserPlanTrainingBody plan = activePlan.getTraining();

            if ( plan.isCardioPlan() )
            {
                cardioPlan = activePlan;
                break;
            }
        }
        return cardioPlan;
    }

    /**
     * Prepares schedule week view plan list and fills it with real data.
     * Sets workout days validators (from week view) to validate if next
     * button should be enabled.
     */
    private void fillWeekView( UserPlanBody userPlanBody )
    {
        // Packs the server plan into an entry holding the days bitmask, workouts per week and the
        // fixed-schedule flag, then wraps it as the single CARDIO ScheduleData the week view
        // shows.
        DownloadContentTrainingsResultEntry entry = new DownloadContentTrainingsResultEntry();
        entry.setRecommendedDaysOfWeek( calculateRecommendedDays( userPlanBody.getDaysOfWeek() ) );
        entry.setNumWorkoutsPerWeek( userPlanBody.getTraining().getNumWorkoutsPerWeek() );
        entry.setFixedSchedule( userPlanBody.getTraining().isFixedSchedule() );

        ScheduleData planData = new ScheduleData( entry, false );
        planData.setPlanType( PlanType.CARDIO );
        plansData = new ArrayList<ScheduleData>();
        plansData.add( planData );

        // For a fixed schedule the button is disabled here, and the validator below never enables
        // it again.
        if ( plansData.get( 0 ).isFixedSchedule() )
        {
            actionBtn.setEnabled( false );
        }

        // One plan is shown, so the count is 1 and the name array holds only that plan's name.
        weekView.init( plansData.size(), new String[]
        { userPlanBody.getPlanName() }, plansData, new ScheduleWeekView.RequiredDaysValidator()
        {
            @Override
            public void onRequiredDaysValidate( boolean valid )
            {
                if ( ( actionBtn != null ) && !plansData.get( 0 ).isFixedSchedule() )
                {
                    actionBtn.setEnabled( valid );
                }
            }
        } );
    }

    /**
     * Sets bit i when the i-th localized long day name appears exactly in daysOfWeek. With
     * DAYS_OF_WEEK of 7 and matches at indexes 0 and 2, the built string "1010000" is reversed to
     * "0000101", which gives 5, so index 0 becomes the lowest bit.
     */
    private int calculateRecommendedDays( String[] daysOfWeek )
    {
        String[] longDayNames = getResources().getStringArray( R.array.long_day_names_array );

        StringBuilder binaryString = new StringBuilder();
        for ( int i = 0; i < UIHelper.DAYS_OF_WEEK; i++ )
        {
            // checks if day name (longDayName[i]) is present in daysOfWeek string array.
            boolean found = false;
            for ( String dayOfWeek : daysOfWeek )
            {
                if ( dayOfWeek.equals( longDayNames[i] ) )
                {
                    found = true;
                    break;
                }
            }

            binaryString.append( found ? "1" : "0" );

        }

        // Reversing the string puts the first day in the least significant bit before it is parsed
        // as base 2.
        return Integer.parseInt( binaryString.reverse().toString(), 2 );
    }

    private void onNextClicked()
    {
        // A null bundle means no downloaded cardio plan is available.
        Bundle params = createBundleFromPlan();

        if ( params != null )
        {
            PlanUpdateTask updateTask = new PlanUpdateTask( getActivity(), new SimpleServerCommStatusHandler()
            {
                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess( T result )
                {
                    // The follow-up UI work is posted to the UI thread: the spinner is hidden and
                    // the sync screen opens with back press disabled. Its result reaches
                    // onActivityResult through REQUEST_CODE.
                    getActivity().runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showProgress( false );
                            Intent intent = loadingScreenIntentFactory.createCompleteSyncIntent( getActivity() );
                            intent.putExtra( "BackPressdisable", true );
                            startActivityForResult( intent, REQUEST_CODE );
                        }
                    } );
                }

                @Override
                public void onError( int alertId, Throwable t )
                {
                    editFailed();
                }
            }, params );
            updateTask.execute();
            // The spinner covers the screen while the update runs.
            showProgress( true );
        }
        else
        {
            editFailed();
        }
    }

    private void editFailed()
    {
        Intent intent = new Intent();
        intent.putExtra( EDIT_FAILED, true );
        // An activity embedded in a parent has getParent non-null, and the result must then be set
        // on the parent to reach the caller.
        if ( getActivity().getParent() == null )
        {
            getActivity().setResult( Activity.RESULT_CANCELED, intent );
        }
        else
        {
            getActivity().getParent().setResult( Activity.RESULT_CANCELED, intent );
        }
        getActivity().finish();
    }

    /**
     * Creates a Bundle to be used in communication on the server. Supports RESTORE_SCHEDULE and EDIT_SCHEDULE types.
     * Returns in error case - Null
     * 
     * @return Bundle with parameters for server communication or null (error).
     */
    private Bundle createBundleFromPlan()
    {
        Bundle params = new Bundle();
        // getActivePlan runs up to three times here, and each call applies the same field updates
        // to activeCardioPlan again.
        if ( getActivePlan() != null )
        {
            // The keys are PlanUpdateTask's parameter names written out as strings.
            params.putParcelable(
                    "com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_DATA_OBJECT",
                    getActivePlan() );
            params.putString( "com.lorvidex.micoach.client.service.net.communication.task.PlanUpdateTask.PARAM_PLAN_ID",
                    getActivePlan().getPlanId() );
        }
        else
        {
            params = null;
        }

        return params;
    }

    /**
     * Prepares active plan object.
     * 
     * @return Prepared and ready for server communication plan object.
     */
    private UserPlanBody getActivePlan()
    {
        UserPlanBody plan = null;

        if ( activeCardioPlan != null )
        {
            if ( selectedType == PlanChooserSelectedType.RESTORE_SCHEDULE )
            {
                // Restore takes the start date from the picker and sends the raw text of the
                // workout box; that text was checked only through the button's enabled state.
                this.activeCardioPlan.setStartDate( UIHelper.getFormatedDateTime( UIHelper.getDate( this.datePicker ) ) );

                this.activeCardioPlan.setStartingFrom( this.workoutsNumberEdit.getText().toString() );
            }
            else
            {
                ScheduleData data = plansData.get( 0 );
                // Edit sets the start date to now and copies the week view's bitmask and day names
                // back into the plan.
                this.activeCardioPlan.setStartDate( UIHelper.getFormatedDateTime( Calendar.getInstance().getTime() ) );
                this.activeCardioPlan.getTraining()
                        .setRecommendedDaysOfWeek( data.getPlanEntry().getRecommendedDaysOfWeek() );
                this.activeCardioPlan.setDaysOfWeek( data.getRecommendedDays( getResources().getStringArray(
                        R.array.long_day_names_array ) ) );
            }

            // Returns the downloaded object itself, now modified, not a copy.
            plan = this.activeCardioPlan;
        }

        return plan;
    }

}
