/*
 * Drives the schedule step of choosing plans: it loads the chosen cardio and SF plans for an
 * objective, shows them in a week view where training days are picked, and offers a date picker
 * for the start or race date. On Next it starts one PlanCreateTask for each plan that is not
 * already active and counts the callbacks. Once all have answered, it either reports failures or
 * opens the complete-sync screen for a result. When that screen returns without cancelling, a
 * dialog offers to copy planned workouts to the device calendar, and either way the home activity
 * is reopened. Chosen training days and the result entries for each type are written to the saved
 * instance state, and initialize() reapplies them on the first onStart().
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.PlanCreateTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorContainer;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.planchooser.calendar_sync.PlannedWorkoutCalendarSync;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasIndexableSpinner;
import com.lorvidex.ui.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.DatePicker;
import com.lorvidex.ui.widget.DatePicker.OnDateChangedListener;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class PlanChooserScheduleFragment extends RoboFragment {
	
	/**
	 * Saved-state keys, written by onSaveInstanceState and read by onViewStateRestored, so each
	 * pair must match.
	 */
	private static final String CARDIO_RECOMMENDED_DAYS = "CARDIO_RECOMMENDED_DAYS";

	private static final String SF_RECOMMENDED_DAYS = "SF_RECOMMENDED_DAYS";

	private static final String CARDIO_PARCELABLE_RESULT_ENTRY = "CARDIO_PARCELABLE_RESULT_ENTRY";

	private static final String SF_PARCELABLE_RESULT_ENTRY = "SF_PARCELABLE_RESULT_ENTRY";

	/**
	 * Request code for the complete-sync screen started by makeSync(); onActivityResult reacts
	 * only to this code.
	 */
	final private static int PLANCHOOSER_SCHEDULE_REQUEST_CODE = 2222;
	
	@Inject
	private LoadingScreenIntentFactory loadingScreenIntentFactory;
	
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	/**
	 * Gives the user's stored plans (current SF and cardio plan, planned plans for calendar sync),
	 * while planService below is the offering service that resolves objectives and candidate
	 * plans.
	 */
	@Inject 
	private Provider<PlanService> planServiceProvider;
	
	@Inject
	private PlanOfferingService planService;
	
	@InjectView(R.id.planChooser_scheduleHeaderTxt)
	private AdidasTextView headerText;
	
	@InjectView(R.id.planChooser_scheduleDetailsTxt)
	private AdidasTextView subheaderText;
	
	@InjectView(R.id.planChooser_scheduleByDaySpinner)
	private AdidasIndexableSpinner<SpinnerItem> scheduleBy;
	
	@InjectView(R.id.planchooser_schedule_progressbar)
	private AdidasProgressBar progressBar;
	
	private ScheduleWeekView weekView;
	
	private DatePicker datePicker;
	
	private AdidasTextView datePickerTxt;
	
	private View rootView;
	
	/**
	 * Tracks whether the date picker is shown, so a tap on the date text can toggle it.
	 */
	private boolean dateVisible;
	
	private PlanObjective planObjective;
	
	private List<MetaPlan> cardioPlans;
	
	private ArrayList<String> planAliases; 
	
	private DownloadContentTrainingsResultEntry cardioResultEntry;
	
	/**
	 * -1 means no saved value, and initialize() then keeps the entry's own recommended days; the
	 * same holds for sfRecommendedDays.
	 */
	private int cardioRecommendedDays = -1;
	
	private String[] scheduleByStringArray;

	private List<MetaPlan> sfPlans;
	
	private DownloadContentTrainingsResultEntry sfResultEntry;
	
	private int sfRecommendedDays = -1;

	private Date date;
	
	private String warningMessage;
	
	/**
	 * Counters for one round of plan creation: startedPlansCreating counts launched tasks,
	 * unsuccessfullCreated counts onError callbacks and requestFinished counts all callbacks;
	 * checkCreateFinished compares them.
	 */
	private int startedPlansCreating = 0;
	
	private int unsuccessfullCreated = 0;
	
	private AlertDialog warningDialog;
	
	private int requestFinished = 0;
	
	private ArrayList<ScheduleData> scheduleDataList;
	
	/**
	 * Whether a plan of that type was already active at onCreate; active rows get no create task,
	 * and the flags choose the action passed to the home screen.
	 */
	private boolean sfActive;
	
	private boolean cardioActive;

	/**
	 * True until the first onStart() has built the schedule; a recreated fragment starts true
	 * again, so the rows are rebuilt with the restored values.
	 */
	private boolean restored = true;
	
	/**
	 * Only the objective id and type and the plan aliases go into the arguments; onCreate resolves
	 * them back to objects through the offering service, so the keys here and there must agree.
	 */
	public static Fragment newInstance(PlanObjective planObjective, List<MetaPlan> metaPlans) {
		Bundle bundle = new Bundle();
		bundle.putString("objective.id", planObjective.getId());
		bundle.putString("objective.type", planObjective.getType().name());
		
		ArrayList<String> planAliases = new ArrayList<String>();
		for (MetaPlan metaPlan : metaPlans) {
			planAliases.add(metaPlan.getAlias());
		}
		bundle.putStringArrayList("plan.alias", planAliases);
		
		PlanChooserScheduleFragment fragment = new PlanChooserScheduleFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// valueOf throws if the stored type name matches no PlanObjectiveType constant.
		PlanObjectiveType objectiveType = PlanObjectiveType.valueOf(bundle.getString("objective.type"));
		
		planObjective = planService.getObjective(objectiveType, bundle.getString("objective.id"));
		planAliases = bundle.getStringArrayList("plan.alias");
		// The same alias list is filtered by type, giving separate cardio and SF lists that
		// initialize() turns into schedule rows.
		cardioPlans = planService.getPlans(planObjective, PlanType.CARDIO, planAliases);
		sfPlans = planService.getPlans(planObjective, PlanType.SF, planAliases);
		
		scheduleByStringArray = getResources().getStringArray(R.array.schedule_by_array);
		
		// A failed lookup leaves the flag at its default false, so that plan type is treated as
		// not active.
		try {
			this.sfActive = PlansHelper.isPlanActive(planServiceProvider.get().getSfPlan());
		} catch (DataAccessException e) { /* Ignore */ }
		try {
			this.cardioActive = PlansHelper.isPlanActive(planServiceProvider.get().getCardioPlan());
		} catch (DataAccessException e) { /* Ignore */ }
	}
	
	/**
	 * Builds one ScheduleData row per plan, cardio first and then SF, and hands them to the week
	 * view. It needs rootView and weekView from onCreateView, and it must follow
	 * onViewStateRestored because it reapplies the restored days and entries.
	 */
	private void initialize() {
		scheduleDataList = new ArrayList<ScheduleData>();
		for(MetaPlan metaPlan:cardioPlans) {
			DownloadContentTrainingsResultEntry resultEntry = metaPlan.getResultEntry();
			// A plan without its own result entry takes the entry saved for its type; a plan that
			// has one becomes the entry saved for its type, so with several plans of one type the
			// last one wins.
			if(resultEntry == null) {
				resultEntry = cardioResultEntry;
				metaPlan.setResultEntry(cardioResultEntry);
			} else {
				cardioResultEntry = resultEntry;
			}
			// Puts the day count read from saved state back onto the entry; -1 leaves the entry
			// untouched.
			if(cardioRecommendedDays != -1 && resultEntry != null) {
				resultEntry.setRecommendedDaysOfWeek(cardioRecommendedDays);
			}
			ScheduleData scheduleData = new ScheduleData(resultEntry, cardioActive);
			scheduleData.setPlanType(PlanType.CARDIO);
			scheduleDataList.add(scheduleData);
		}
		for(MetaPlan metaPlan:sfPlans) {
			DownloadContentTrainingsResultEntry resultEntry = metaPlan.getResultEntry();
			if(resultEntry == null) {
				resultEntry = sfResultEntry;
				metaPlan.setResultEntry(sfResultEntry);
			} else {
				sfResultEntry = resultEntry;
			}
			if(sfRecommendedDays != -1 && resultEntry != null) {
				resultEntry.setRecommendedDaysOfWeek(sfRecommendedDays);
			}
			ScheduleData scheduleData = new ScheduleData(resultEntry, sfActive);
			scheduleData.setPlanType(PlanType.SF);
			scheduleDataList.add(scheduleData);
		}
		
		// A single row is labelled with its plan name; with two or more rows the labels come from
		// the schedule_array_plan resource instead.
		String[] arrayData = { scheduleDataList.get(0).getPlanEntry().getPlanName() };
		if(scheduleDataList.size() > 1) {
			Resources res = getResources();
			arrayData = res.getStringArray(R.array.schedule_array_plan);
		}
		final AdidasButton nextBtn = (AdidasButton) rootView.findViewById(R.id.planChooser_scheduleNextBtn);
		nextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openSyncView();
				
			}
		});
		// The validator callback enables Next only while the week view reports the chosen days as
		// valid.
		weekView.init(cardioPlans.size()+sfPlans.size(), arrayData, scheduleDataList, new ScheduleWeekView.RequiredDaysValidator() {
			
			@Override
			public void onRequiredDaysValidate(boolean valid) {
				nextBtn.setEnabled(valid);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// initialize() runs once per fragment instance rather than on every start, so rows and
		// listeners are not rebuilt when the fragment returns to the foreground.
		if (restored) {
			initialize();
			restored = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_planchooser_schedule, container, false);
		weekView = (ScheduleWeekView) rootView.findViewById(R.id.planChooser_scheduleWeekView);
		datePicker = (DatePicker) rootView.findViewById(R.id.planChooser_scheduleDatePicker);
		datePickerTxt = (AdidasTextView) rootView.findViewById(R.id.planChooser_scheduleDatePickerLayout);
		
		// Set min date
		datePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
		
		// Set max date
		Calendar cal = Calendar.getInstance();
		// The picker allows dates from today up to 15 years ahead and opens on today.
		cal.add(Calendar.YEAR, 15);
		datePicker.setMaxDate(cal.getTimeInMillis());
		
		Calendar today = Calendar.getInstance(Locale.getDefault());
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				setPickedDate();
				
			}
		});
		
		// Takes the initial visibility from the layout, then fills the text with the picker's
		// starting date.
		dateVisible = datePicker.getVisibility() == View.VISIBLE;
		setPickedDate();
		
		
		datePickerTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap refreshes the shown date and flips the picker between gone and visible,
				// keeping dateVisible in step.
				setPickedDate();
				datePicker.setVisibility(dateVisible?View.GONE:View.VISIBLE);
				dateVisible = !dateVisible;
				
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Only running objectives offer the choice between start date and race date; other
		// objectives hide it and use a plain start date.
		if (planObjective.getType() == PlanObjectiveType.RUNNING) {
			
			subheaderText.setText(getString(R.string.planchooser_runnnig_schedule_details));
			
			// In effect the choice is shown whenever there are cardio plans and no cardio plan is
			// active; otherwise it is hidden.
			if((!cardioPlans.isEmpty() && !sfPlans.isEmpty() && !cardioActive)
					|| (!cardioPlans.isEmpty() && !cardioActive)) {
				ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
				for (String schedule : scheduleByStringArray) {
					items.add(new SpinnerItem(schedule));
				}
				AdidasIndexableAdapter<SpinnerItem> adapter = new AdidasIndexableAdapter<SpinnerItem>(getActivity(), items);
				scheduleBy.setAdapter(adapter);
				
				String startDate = getString(R.string.planchooser_start_date);
				// Preselects the item whose label equals the start-date string, so the default
				// mode is start date.
				int selected = getStartDateIndex(items, startDate);
				scheduleBy.setSelection(selected);
				
				scheduleBy.setOnItemSelectedListener(new OnItemSelectedListener() {
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						updateScheduleBySelection(position);
					}
				});		
			} else {
				hideScheduleByLayout();
			}
		} else {
			subheaderText.setText(getString(R.string.planchooser_fitness_schedule_details));
			hideScheduleByLayout();
		}
	}

	/**
	 * Linear search by label; returns 0 when no item matches.
	 */
	private int getStartDateIndex(ArrayList<SpinnerItem> items,
			String startDate) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getSpinnerItemTxt().equals(startDate)) {
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Besides hiding the spinner and its header, relabels the date header as the start date, since
	 * only that mode remains.
	 */
	private void hideScheduleByLayout() {
		scheduleBy.setVisibility(View.GONE);
		rootView.findViewById(R.id.planChooser_scheduleDateByHeader).setVisibility(View.GONE);
		AdidasTextView dateHeaderTxt = ((AdidasTextView) rootView.findViewById(R.id.planChooser_scheduleDateHeader));
		dateHeaderTxt.setText(getString(R.string.planchooser_start_date));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Copies the current recommended days from the rows into the per-type fields before
		// writing them; with several rows of one type the last one is saved. The result entries
		// are saved as parcelables alongside.
		for(ScheduleData data:scheduleDataList) {
			if(data.getPlanType() == PlanType.CARDIO) {
				cardioRecommendedDays = getRecommendedDays(data);
			} else {
				sfRecommendedDays = getRecommendedDays(data);
			}
		}
		
		outState.putInt(SF_RECOMMENDED_DAYS, sfRecommendedDays);
		outState.putInt(CARDIO_RECOMMENDED_DAYS, cardioRecommendedDays);
		outState.putParcelable(CARDIO_PARCELABLE_RESULT_ENTRY, cardioResultEntry);
		outState.putParcelable(SF_PARCELABLE_RESULT_ENTRY, sfResultEntry);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs before onStart, so initialize() sees these values; missing keys give -1 for the day
		// counts.
		if(savedInstanceState != null) {
			cardioRecommendedDays = savedInstanceState.getInt(CARDIO_RECOMMENDED_DAYS, -1);
			sfRecommendedDays = savedInstanceState.getInt(SF_RECOMMENDED_DAYS, -1);
			cardioResultEntry = savedInstanceState.getParcelable(CARDIO_PARCELABLE_RESULT_ENTRY);
			sfResultEntry = savedInstanceState.getParcelable(SF_PARCELABLE_RESULT_ENTRY);
		}
	}
	
	private int getRecommendedDays(ScheduleData data) {
		return data.getPlanEntry().getRecommendedDaysOfWeek();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the complete-sync screen started by makeSync() counts here; any result other than
		// cancelled leads to the calendar question.
		if(requestCode == PLANCHOOSER_SCHEDULE_REQUEST_CODE && resultCode != Activity.RESULT_CANCELED) {
			showCalendarSyncDialog();
		}
	}
	
	protected void setPickedDate() {
		// Formats the picker's current date with the app's language code and shows it on the text
		// that toggles the picker.
		String selectedDate = DateUtils.format(UIHelper.getDate(datePicker), languageCodeProvider.getLanguageCode());
		datePickerTxt.setText(selectedDate);
	}
	
	protected void updateScheduleBySelection(int position) {
		if (weekView != null) {
			// Switches the week view to race-day mode when the selected label equals the race-day
			// string, and to start-day mode otherwise.
			weekView.setRaceOrStartDay(scheduleByStringArray[position].equals((getString(R.string.planchooser_race_day))));
		}
	}
	
	/**
	 * Asks whether planned workouts should go to the device calendar. Yes starts a
	 * CalendarSyncHandler, which opens the calendar screen when done; No opens it at once and
	 * closes the dialog.
	 */
	private void showCalendarSyncDialog()
	{

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.planchooser_calendar_sync_dialog, null);
		Builder b = new Builder(getActivity());
		b.setView(view);
		// Not cancelable, so the user answers with one of the two buttons.
		b.setCancelable(false);
		final AlertDialog dialog = b.create();
		dialog.show();
		
		final CalendarSyncHandler handler = new CalendarSyncHandler(dialog);
		
		// If the dialog is cancelled anyway, the running sync is stopped and the calendar screen
		// still opens.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				handler.cancel();
				openCalendarScreen();
			}
		});
		
		// The buttons come from the custom layout and are looked up on the dialog after show(),
		// once its content has been installed.
		View buttonYes = dialog.findViewById(R.id.planChooserSyncCalendarYes);
		View buttonNo = dialog.findViewById(R.id.planChooserSyncCalendarNo);
		
		buttonYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.start();
			}

		});
		
		buttonNo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openCalendarScreen();
			    dialog.dismiss();
			}
		});
	}
	
	/**
	 * Counts the plans handed to PlannedWorkoutCalendarSync and ends the flow when each has
	 * reported onFinished. start() swaps the dialog content for a progress view; a failure swaps
	 * it back so Yes can be pressed again, and start() then sets the count afresh.
	 */
	private class CalendarSyncHandler implements PlannedWorkoutCalendarSync.SyncListener
	{
		private int pending = 0;
		private AlertDialog dialog;
		private PlannedWorkoutCalendarSync sync;

		public CalendarSyncHandler(AlertDialog dialog) {
			this.sync = new PlannedWorkoutCalendarSync(dialog.getContext());
			this.dialog = dialog;
		}
		
		public void cancel() {
			sync.cancel();
		}
		
		public void start() {
			setLoaderVisibilty(View.VISIBLE);
			setContentVisibility(View.GONE);
			
			List<BasePlan<? extends BaseWorkout>> plans = PlansHelper.getPlannedPlans(planServiceProvider);
			// One onFinished per plan brings pending to zero. Example: three planned plans give
			// pending 3, and the third onFinished opens the calendar screen and closes the dialog.
			this.pending = plans.size();

			for (BasePlan<? extends BaseWorkout> p: plans)
			{
				sync.update(p, this);
			}
		}
		
		@Override
		public void onFinished() {
			this.pending--;
			if (this.pending == 0)
			{
				PlanChooserScheduleFragment.this.openCalendarScreen();
				this.dialog.dismiss();
			}
		}

		@Override
		public void onFailed(Throwable error) {
			// An InterruptedException changes nothing in the dialog; other errors bring back the
			// buttons and show a toast. pending is not decremented on failure.
			if (!(error instanceof InterruptedException))
			{
				setLoaderVisibilty(View.GONE);
				setContentVisibility(View.VISIBLE);
				
				Toast.makeText(getActivity(), getString(R.string.planchooser_storing_event_to_calendar_has_failed), Toast.LENGTH_LONG).show();
			}
		}
		
		private void setLoaderVisibilty(int visibility) {
			this.dialog.findViewById(R.id.calendar_sync_progress).setVisibility(visibility);
		}
		
		private void setContentVisibility(int visibility) {
			this.dialog.findViewById(R.id.calendar_sync_content).setVisibility(visibility);
		}
	}
	
	/**
	 * Next button handler. When the week view rejects the frequency, only a warning dialog
	 * appears. Otherwise the progress bar shows and one create task starts per inactive row; if
	 * every row is active none starts, no callback will ever arrive, so the sync screen opens
	 * directly.
	 */
	protected void openSyncView() {
		if (weekView != null) {
			if (weekView.isFrequencyOk()) {
				progressBar.show();
				createPlanTask();
				if (startedPlansCreating == 0) {
					makeSync();
				}
			} else {
				warningDialog = new AdidasDialogBuilder().createAdidasDialog(getActivity(), R.layout.planchooser_warning_dialog, getString(R.string.planchooser_warning), false);
				warningDialog.setCancelable(true);
			    warningDialog.show();
			}
		}
	}
	
	private void createPlanTask() {
		for(ScheduleData scheduleData:scheduleDataList) {
			DownloadContentTrainingsResultEntry resultEntry;
			resultEntry = scheduleData.getPlanEntry();
			callCreateTask(resultEntry, scheduleData);
		}
	}
	
	private void callCreateTask(DownloadContentTrainingsResultEntry resultEntry, final ScheduleData scheduleData) {
		// Rows whose plan is already active are skipped and not counted, so the callbacks expected
		// by checkCreateFinished match the tasks started.
		if(!scheduleData.isPlanActive()) {
			startedPlansCreating++;
			PlanCreateTask planCreateTask = new PlanCreateTask(getActivity(), new SimpleServerCommStatusHandler()  {
				@Override
				public <T extends ServerCommunicationTaskResult> void onSucess(
						T result) {
					checkCreateFinished();
				}
				
				@Override
				public void onError(int alertId,  Throwable t) {
					// When the cause carries a server error key, it is kept in warningMessage and
					// appended to the failure text in showWarningDialog. Either way the failure is
					// counted before the shared completion check.
					if (t.getCause() instanceof OpenApiV3Exception) {
						OpenApiV3Exception exception = (OpenApiV3Exception) t.getCause();
						OpenApiV3ErrorResponse errorResponse = exception.getResult();
						if (errorResponse != null) {
							OpenApiV3ErrorContainer errorContainer = errorResponse.getError();
							if (errorContainer != null) {
								warningMessage = errorContainer.getKey();
							}
						}
					}
					unsuccessfullCreated++;
					checkCreateFinished();
				}
			}, getBundleFromEntry(resultEntry, scheduleData));
			
			planCreateTask.execute();
		}
	}
	
	/**
	 * Called once per task callback and acts only when the callbacks reach the number of tasks
	 * started. Example: two tasks with one error give started 2 and unsuccessful 1, so the error
	 * dialog shows and the sync follows on dismiss; two errors show it with no sync; no errors go
	 * straight to makeSync.
	 */
	private void checkCreateFinished() {
		requestFinished++;
		
		if(requestFinished == startedPlansCreating) {
			progressBar.hide();
			// requestFinished is cleared here and the other two counters by resetCounters(), so a
			// later Next starts from zero.
			requestFinished = 0;
			if(unsuccessfullCreated != 0 && unsuccessfullCreated == startedPlansCreating) {
				showWarningDialog(false);
			} else if(unsuccessfullCreated != startedPlansCreating && unsuccessfullCreated != 0) {
				showWarningDialog(true);
			} else if(unsuccessfullCreated == 0){
				makeSync();
			}
			resetCounters();
		}
	}

	private void resetCounters() {
		startedPlansCreating = 0;
		unsuccessfullCreated = 0;
	}

	/**
	 * makeSync decides whether the sync screen opens after the dialog is dismissed;
	 * checkCreateFinished passes true only for a partial failure.
	 */
	private void showWarningDialog(final boolean makeSync) {
		warningDialog = new AdidasDialogBuilder().createAdidasDialog(getActivity(), R.layout.planchooser_error_dialog, getString(R.string.error), false);
		warningDialog.setCancelable(true);
		warningDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(makeSync) {
					makeSync();
				}
			}
		});
	    warningDialog.show();
	    TextView warnText = (TextView) (warningDialog.findViewById(R.id.planChooser_errorDialogMessage));
	    String text = getString(R.string.planchooser_creating_plan_failed);
	    // Appends the server error key in parentheses when one was recorded.
	    if(!TextUtils.isEmpty(warningMessage)) {
	    	text = String.format("%s (%s)", getString(R.string.planchooser_creating_plan_failed), warningMessage);	
	    }
	    warnText.setText(text);
	    AdidasButton btn = (AdidasButton) warningDialog.findViewById(R.id.planChooser_errorDialogBtn);
	    btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				warningDialog.dismiss();
			}
		});
		
	}

	/**
	 * Posts to the UI thread, so task callbacks can call it as well. The screen is started for a
	 * result with the BackPressdisable extra set to true, leading to onActivityResult.
	 */
	private void makeSync() {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.hide();
				Intent completeSyncIntent = loadingScreenIntentFactory.createCompleteSyncIntent(getActivity().getApplicationContext());
				completeSyncIntent.putExtra("BackPressdisable", true);
				startActivityForResult(completeSyncIntent, PLANCHOOSER_SCHEDULE_REQUEST_CODE);
			}
		});
	}

	/**
	 * Builds the PlanCreateTask request body for a row: ids and name from the result entry, the
	 * chosen days as long day names, and the race type only for cardio. The picker date is also
	 * stored in the date field.
	 */
	private Bundle getBundleFromEntry(DownloadContentTrainingsResultEntry resultEntry, final ScheduleData scheduleData) {
		
		Bundle bundle = new Bundle();
		
		UserPlanBody userPlan = new UserPlanBody();
		userPlan.setTrainingId(resultEntry.getTrainingId());
		userPlan.setPlanId(resultEntry.getId());
		userPlan.setDaysOfWeek(scheduleData.getRecommendedDays(
				getResources().getStringArray(R.array.long_day_names_array)));
		if(scheduleData.getPlanType() == PlanType.CARDIO) {
			userPlan.setRaceType(resultEntry.getRaceType());
		}
		userPlan.setPlanName(resultEntry.getPlanName());
		userPlan.setActive(resultEntry.isActive());
		
		date = UIHelper.getDate(datePicker);
		
		// In race-day mode the picked date is the race date and the plan starts on the first
		// checked weekday after today; otherwise the picked date is the start date.
		if (planObjective.getType() == PlanObjectiveType.RUNNING && isRaceDaySelected()) {
			userPlan.setRaceDate(UIHelper.getFormatedDateTime(date));
			userPlan.setStartDate(getNextAvailableStartDate(Calendar.getInstance().getTime(), scheduleData));
		} else {
			userPlan.setStartDate(UIHelper.getFormatedDateTime(date));
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// The long day comes from the picked date's weekday in both modes, even when that date is
		// the race date.
		int dayForStartDate = cal.get(Calendar.DAY_OF_WEEK);

		String day = UIHelper.getLongDayName(getActivity(), dayForStartDate);
		userPlan.setLongDay(day);

		UserPlanTrainingBody training = new UserPlanTrainingBody();
		training.setId(resultEntry.getTrainingId());

		userPlan.setTraining(training);
		
		// The key must be the one PlanCreateTask reads its plan body from.
		bundle.putParcelable("com.lorvidex.micoach.client.service.net.communication.task.PlanCreateTask.PARAM_PLAN_BODY", userPlan);
		
		return bundle;
	}

	/**
	 * Maps the calendar day to the true day of week
	 * 
	 * @param dayOfWeek - calendar day
	 * @return day of week
	 */
	private String getDayOfWeekString(int dayOfWeek) {
		String[] days = UIHelper.getDayNames(getActivity());
		String dayOfWeekStr = null;
		// Calendar.DAY_OF_WEEK runs from 1 to 7, starting with Sunday, so subtracting one gives an
		// array index; for example Calendar.MONDAY (2) reads days[1]. An index outside the array
		// leaves null.
		dayOfWeek -= 1;
		try {
			dayOfWeekStr = days[dayOfWeek];
		} catch (IndexOutOfBoundsException e) {
		}
		return dayOfWeekStr;
	}
	
	/**
	 * Checks if the given day is checked for this plan
	 *
	 * @param dayOfWeek day of week to check
	 * @return true if the given day of week is checked, else false
	 */
	boolean isDayCheched(int dayOfWeek, ScheduleData scheduleData) {
		// A null day string matches no id, so the result is then false.
		String dayOfWeekStr = getDayOfWeekString(dayOfWeek);
		for (ScheduleDate date : scheduleData.getPerWeekDateFrequency()) {
			if (date.getId().equals(dayOfWeekStr)) {
				return date.isChecked();
			}
		}
		return false;
	}
	
	/**
	 * Gets the next available date, from the given start date, where this plan allows
	 * workouts
	 * 
	 * @param startDate start date
	 * @return first date that is checked and is AFTER the start date
	 */
	private String getNextAvailableStartDate(Date startDate, ScheduleData scheduleData) {
		// Starts one day after startDate, so the given day itself is never returned, and steps
		// forward a day at a time until the row has that weekday checked. Example: from a Friday
		// with only Monday checked, Saturday and Sunday fail and Monday is returned.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		boolean isDayChecked = isDayCheched(cal.get(Calendar.DAY_OF_WEEK), scheduleData);

		while (!isDayChecked) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			isDayChecked = isDayCheched(cal.get(Calendar.DAY_OF_WEEK), scheduleData);
		}

		return UIHelper.getFormatedDateTime(cal.getTime());
	}
	
	/**
	 * Checks if race day is active
	 * 
	 * @return true if active else false
	 */
	private boolean isRaceDaySelected() {
		boolean raceDaySelected = false;
		// Compares the spinner's selected label with the race-day string; a position outside the
		// array, such as a negative one, counts as not race day.
		if (scheduleBy != null && scheduleByStringArray != null) {
			int selectedPositon = scheduleBy.getSelectedItemPosition();
			if (selectedPositon <= (scheduleByStringArray.length - 1) && selectedPositon >= 0) {
				if (scheduleByStringArray[selectedPositon].equals((getString(R.string.planchooser_race_day)))) {
					raceDaySelected = true;
				}
			}
		}
		return raceDaySelected;
	}
	
	private void openCalendarScreen() {
		Intent intent = new Intent(getActivity(), HomeActivity.class);
	
		intent.putExtra("OPENING_FRAGMENT_TAG", PlanChooserIntroFragment.TAG);
		// The home activity opens the intro fragment with EDIT_SCHEDULE when a plan of either type
		// was already active at onCreate, else with ADD_PLAN; CLEAR_TOP brings an existing home
		// activity forward and closes the activities above it.
		intent.putExtra("plan.action", (isOnePlanActive() ? PlanChooserSelectedType.EDIT_SCHEDULE : PlanChooserSelectedType.ADD_PLAN).name());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		getActivity().startActivity(intent);
	}
	
	private boolean isOnePlanActive() {
		return sfActive || cardioActive;
	}
}
