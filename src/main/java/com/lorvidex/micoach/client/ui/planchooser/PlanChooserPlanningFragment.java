/*
 * Fragment that lets the user pick a cardio plan and an SF plan, either for an objective passed in
 * the arguments or, in add-plan mode, to complement the plans the server reports as the user's
 * active ones. In objective mode onCreate loads the candidate lists from PlanOfferingService. In
 * add-plan mode downloadActivePlans builds one list from the server response and looks up the
 * other type by alias. Each list then goes to a ContentTrainingsAsyncTask, whose success fills a
 * pager inside a PlanChooserExpandView and counts toward enabling the add-both button. The chosen
 * plans go to the hosting PlanChooserHomeScreen through onPlansAdded; onStop cancels the tasks and
 * onStart restarts any unfinished ones.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlansGetTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.ContentTrainingsAsyncTask;
import com.lorvidex.micoach.planchooser.ContentTrainingsPlans;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class PlanChooserPlanningFragment extends RoboFragment {

	/**
	 * Argument key for add-plan mode; when true, onCreate skips the objective lookup and
	 * initialize fetches active plans from the server instead.
	 */
	private static final String ACTION_ADD_PLAN = "AddPlan";
	private static final String SAVED_SCROLL_POSITION = "ScrollPosition";
	private static final String SAVED_CARDIO_EXPANDED = "CardioExpanded";
	private static final String SAVED_SF_EXPANDED = "SfExpanded";
	/**
	 * Replaced by a fresh list on every add, so it holds one plan after addSelectedPlan and at
	 * most two after addBothPlans.
	 */
	private List<MetaPlan> chosenPlans = new ArrayList<MetaPlan>();

	@InjectView(R.id.planChooser_addBothPlansBtn)
	AdidasButton addBothPlans;
	/**
	 * This and the other unannotated views below are looked up in onCreateView rather than
	 * injected.
	 */
	AdidasTextView errorMessageText;
	AdidasTextView errorText;
	@InjectView(R.id.planChooser_snfPlanGroup)
	PlanChooserExpandView sfPlanView;

	private PlanChooserExpandView cardioPlanView;
	@Inject
	PlanOfferingService planService;
	@Inject
	private Provider<PlanService> planServiceProvider;
	AdidasProgressBar progressBar;

	PlanChooserPageAdapter snfPlanAdapter;
	PlanChooserPageAdapter cardioPlanAdapter;

	private ScrollView planningLayout;
	private View errorContainer;
	private Handler expandHandler;
	private Runnable expandRunnable;
	private View rootView;
	/**
	 * Aliases of every active plan returned by the server; each successful downloadActivePlans
	 * appends to it and this class never clears it.
	 */
	private ArrayList<String> aliases = new ArrayList<String>();
	/**
	 * Lets the expand runnable expand groups once; the runnable sets it false afterwards and
	 * cleanExpandHandler leaves it true for the next post.
	 */
	private boolean animate = true;
	private PlanObjective planObjective;
	private List<MetaPlan> cardioPlans;
	private List<MetaPlan> sfPlans;
	@Inject
	private NetworkStatusService networkStatusService;
	private PlansGetTask plansGetTask;
	private boolean cardioActive;
	private boolean sfActive;
	/**
	 * Cleared when plans are handed to the host activity; onResume then shows the layout and
	 * rebuilds the pagers from lists already downloaded.
	 */
	private boolean showProgress = true;
	private boolean cardioPlansDownloaded;
	private boolean sfPlansDownloaded;
	private ContentTrainingsAsyncTask trainingsCardioTask;
	private ContentTrainingsAsyncTask trainingsSfTask;
	/**
	 * Counts successful fills of a pager; the add-both button is enabled only when it reaches
	 * exactly 2, e.g. cardio success makes 1, SF success makes 2, and a later third call changes
	 * nothing.
	 */
	private int enableAdding;
	private AlertDialog warningDialog;
	private int selectedCardioPage = 0;
	private int selectedSfPage = 0;
	private int scrollYPosition = 0;
	private boolean canScroll;
	private boolean canExpand;
	private boolean cardioExpanded;
	private boolean sfExpanded;
	/**
	 * Set when onViewStateRestored gets a bundle; it makes the expand runnable replay the saved
	 * expand flags instead of expanding cardio by default.
	 */
	private boolean restoredExpandStates;
	/**
	 * Guards against repeated taps: the first click on any add control sets it and later clicks
	 * are ignored until onCreateView resets it.
	 */
	private boolean planAddClicked;
	private boolean addPlanAction;

	/**
	 * Stores the objective id and enum name, plus the aliases of selectedPlans so onCreate offers
	 * only those plans; with null selectedPlans the alias key is absent and onCreate falls back to
	 * all available plans.
	 */
	public static Fragment newInstance(PlanObjective objective, List<MetaPlan> selectedPlans) {
		Bundle args = new Bundle();
		args.putString("objective.id", objective.getId());
		args.putString("objective.type", objective.getType().name());
		if (selectedPlans != null) {
			ArrayList<String> planIds = new ArrayList<String>();

			for (MetaPlan plan : selectedPlans) {
				planIds.add(plan.getAlias());
			}
			args.putStringArrayList("plan.alias", planIds);

		}
		PlanChooserPlanningFragment frag = new PlanChooserPlanningFragment();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Add-plan mode stores no objective, so planObjective stays null and addBothPlans uses the
	 * service's selected objective instead.
	 */
	public static Fragment newInstance() {
		Bundle args = new Bundle();
		args.putBoolean(ACTION_ADD_PLAN, true);
		PlanChooserPlanningFragment frag = new PlanChooserPlanningFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		addPlanAction = args.getBoolean(ACTION_ADD_PLAN, false);
		if (!addPlanAction) {
			// Objective mode needs both keys written by the first newInstance; valueOf fails on a
			// missing or unknown type name.
			PlanObjectiveType type = PlanObjectiveType.valueOf(args.getString("objective.type"));
			planObjective = planService.getObjective(type, args.getString("objective.id"));
			ArrayList<String> planAliases = args.getStringArrayList("plan.alias");
			if (planAliases != null) {
				cardioPlans = planService.getPlans(planObjective, PlanType.CARDIO, planAliases);
				sfPlans = planService.getPlans(planObjective, PlanType.SF, planAliases);
			} else {
				cardioPlans = planService.getAvailablePlans(planObjective, PlanType.CARDIO);
				sfPlans = planService.getAvailablePlans(planObjective, PlanType.SF);
			}
		}
	}

	/**
	 * Runs on every onStart. Because onStop cancels and nulls the tasks, this restarts only the
	 * downloads that have not finished; in add-plan mode it shows the progress bar, otherwise the
	 * plan layout.
	 */
	private void initialize() {
		if (addPlanAction) {
			downloadActivePlans();
		} else {
			// The null check skips a download that is already running, such as the one started by
			// onViewCreated just before onStart.
			if (!cardioPlansDownloaded && (trainingsCardioTask == null)) {
				downloadCardioPlans();
			}
			if (!sfPlansDownloaded && (trainingsSfTask == null)) {
				downloadSfPlans();
			}
		}
		showLoader(addPlanAction, false);
		handleExpandGroups();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_planchooser_planning, container, false);
		// When the view is recreated, planningLayout still points at the old ScrollView, so its
		// scroll offset is read before the field is replaced.
		if (planningLayout != null) {
			scrollYPosition = planningLayout.getScrollY();
		}
		errorText = (AdidasTextView) rootView.findViewById(R.id.planchooser_planingError);
		progressBar = (AdidasProgressBar) rootView.findViewById(R.id.planchooser_planningProgress);
		errorContainer = rootView.findViewById(R.id.planchooser_errorContainer);
		errorMessageText = (AdidasTextView) rootView.findViewById(R.id.planchooser_errorMessageTxt);
		progressBar.setIndetermined(true);
		planningLayout = (ScrollView) rootView.findViewById(R.id.planchooser_planningLayout);
		// Re-arms the add controls each time the view is rebuilt.
		planAddClicked = false;
		cardioPlanView = (PlanChooserExpandView) rootView.findViewById(R.id.planChooser_cardioPlanGroup);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		canExpand = true;
		addBothPlans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!planAddClicked) {
					planAddClicked = true;
					addBothPlans();
				}
			}
		});

		// Objective mode already has its candidate lists from onCreate, so content download starts
		// at once; add-plan mode waits for downloadActivePlans to succeed.
		if (!addPlanAction) {
			showLoader(false, false);
			startDownloadingContentTrainings();
		}

		// A DataAccessException leaves the flag unchanged (false at first), so that type is
		// treated as not active.
		try {
			sfActive = PlansHelper.isPlanActive(planServiceProvider.get().getSfPlan());
		} catch (DataAccessException e) {
		}

		try {
			cardioActive = PlansHelper.isPlanActive(planServiceProvider.get().getCardioPlan());
		} catch (DataAccessException e) {
		}

		// Hides the bottom layout as soon as either plan type is already active.
		if (cardioActive || sfActive) {
			rootView.findViewById(R.id.planChooser_planningBottomLayout).setVisibility(View.GONE);
		}

		// Both listeners keep the expand flags current so onSaveInstanceState can store them.
		sfPlanView.setExpandListener(new PlanChooserExpandView.ExpandListener() {

			@Override
			public void onExpand(boolean expand) {
				sfExpanded = expand;

			}
		});

		cardioPlanView.setExpandListener(new PlanChooserExpandView.ExpandListener() {

			@Override
			public void onExpand(boolean expand) {
				cardioExpanded = expand;

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		initialize();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling also nulls the task fields, which lets initialize start them again on the
		// next onStart.
		cancelTasks();
	}

	private void cancelTasks() {
		if (plansGetTask != null) {
			plansGetTask.cancel(true);
			plansGetTask = null;
		}
		if (trainingsCardioTask != null) {
			trainingsCardioTask.cancel(true);
			trainingsCardioTask = null;
		}
		if (trainingsSfTask != null) {
			trainingsSfTask.cancel(true);
			trainingsSfTask = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables add-both when both pagers already have at least one page, for example after
		// returning from the host's next screen.
		if (addBothPlans != null && snfPlanAdapter != null && cardioPlanAdapter != null
				&& snfPlanAdapter.getCount() > 0 && cardioPlanAdapter.getCount() > 0) {
			addBothPlans.setEnabled(true);
		}

		// After a hand-off to the host, the views are rebuilt from lists that were already
		// downloaded rather than downloading again.
		if (!showProgress) {
			showLoader(false, false);
			if (cardioPlansDownloaded) {
				if (cardioPlans != null) {
					fillCardioViews(cardioPlans);
				}
			}
			if (sfPlansDownloaded) {
				if (sfPlans != null) {
					fillSfViews(sfPlans);
				}
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			scrollYPosition = savedInstanceState.getInt(SAVED_SCROLL_POSITION);
			cardioExpanded = savedInstanceState.getBoolean(SAVED_CARDIO_EXPANDED);
			sfExpanded = savedInstanceState.getBoolean(SAVED_SF_EXPANDED);
			restoredExpandStates = true;

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a view the key is not written, and getInt on restore yields 0, the top of the
		// scroll view.
		if (planningLayout != null) {
			outState.putInt(SAVED_SCROLL_POSITION, planningLayout.getScrollY());
		}
		outState.putBoolean(SAVED_CARDIO_EXPANDED, cardioExpanded);
		outState.putBoolean(SAVED_SF_EXPANDED, sfExpanded);
	}

	private void downloadActivePlans() {
		if (plansGetTask != null) {
			plansGetTask.cancel(true);
		}
		plansGetTask = new PlansGetTask(getActivity(), new SimpleServerCommStatusHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
				// After the loop, type holds the type of the last plan (SF if there were none),
				// and the other type is looked up by the collected aliases. E.g. results [cardio,
				// SF] leave type SF, so matching cardio plans are fetched. If that list is null or
				// empty, a warning dialog is shown and its dismissal finishes the activity.
				PlansGetResponse response = (PlansGetResponse) result;
				List<UserPlanBody> plans = response.getResults();
				PlanType type = PlanType.SF;
				for (UserPlanBody planBody : plans) {
					if (planBody.getTraining().isCardioPlan()) {
						type = PlanType.CARDIO;
					} else {
						type = PlanType.SF;
					}
					String alias = UIHelper.getAliasFromEntry(planBody.getTraining(), type);
					aliases.add(alias);
					fillPlan(type, alias);
				}

				if (type == PlanType.SF) {
					cardioPlans = planService.getPlansDependsOnAliases(aliases, PlanType.CARDIO);
					if ((cardioPlans == null) || cardioPlans.isEmpty()) {
						showWarningDialog(PlanType.CARDIO);
						cardioPlanView.setError(networkStatusService);
						showLoader(false, false);
						return;
					}
				} else {
					sfPlans = planService.getPlansDependsOnAliases(aliases, PlanType.SF);
					if ((sfPlans == null) || sfPlans.isEmpty()) {
						showWarningDialog(PlanType.SF);
						sfPlanView.setError(networkStatusService);
						showLoader(false, false);
						return;
					}
				}
				showLoader(false, false);
				if (canExpand) {
					handleExpandGroups();
				}
				startDownloadingContentTrainings();
			}

			@Override
			public void onError(int alertId, Throwable t) {
				// The network message is added only when the device is offline; otherwise only the
				// generic failure text is set.
				errorText.setText(getString(R.string.planchooser_failed_to_load_plans));
				if (!networkStatusService.isOnline(getActivity())) {
					errorMessageText.setText(getString(R.string.network_error_alert_message));
				}
				showLoader(false, true);
			}

		}, null, true);
		plansGetTask.execute();
	}

	/**
	 * Builds a MetaPlan carrying only alias and type, creating the target list on first use.
	 */
	private void fillPlan(PlanType type, String alias) {
		MetaPlan metaPlan = new MetaPlan();
		metaPlan.setAlias(alias);
		metaPlan.setPlanType(type);
		if (type == PlanType.CARDIO) {
			if (cardioPlans == null) {
				cardioPlans = new ArrayList<MetaPlan>();
			}
			cardioPlans.add(metaPlan);
		} else {
			if (sfPlans == null) {
				sfPlans = new ArrayList<MetaPlan>();
			}
			sfPlans.add(metaPlan);
		}
	}

	private void showWarningDialog(PlanType type) {
		// The cardio message is the default and is replaced for SF; the dialog is cancelable and
		// any dismissal finishes the host activity.
		String message = getString(R.string.planchooser_no_fitting_cardio_plan);
		if (type == PlanType.SF) {
			message = getString(R.string.planchooser_no_fitting_sf_plan);
		}

		warningDialog = new AdidasDialogBuilder().createAdidasDialog(getActivity(),
				R.layout.planchooser_warning_dialog, getString(R.string.planchooser_warning), false);
		warningDialog.setCancelable(true);
		warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		// The dialog's content view exists only once it is shown, so the text view is looked up
		// after show.
		warningDialog.show();
		AdidasTextView details = (AdidasTextView) warningDialog.findViewById(R.id.planChooser_warningTxt);
		details.setText(message);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cleanExpandHandler();
	}

	/**
	 * Removes a pending expand runnable so an old post cannot expand groups after the view
	 * changes.
	 */
	private void cleanExpandHandler() {
		if (expandHandler != null) {
			canScroll = false;
			animate = false;
			if (expandRunnable != null) {
				animate = false;
				expandHandler.removeCallbacks(expandRunnable);
			}
			animate = true;
		}

	}

	/**
	 * Posts the expand logic to the main thread's queue. If either plan is active, it expands only
	 * the inactive group (none if both are active). Otherwise it expands cardio by default or
	 * replays the restored flags. It then scrolls to the saved offset after 10 ms.
	 */
	private void handleExpandGroups() {
		cleanExpandHandler();
		expandRunnable = new Runnable() {

			@Override
			public void run() {
				if (animate) {
					if (cardioPlanView != null) {
						if (cardioActive || sfActive) {
							if (!sfActive) {
								sfPlanView.expand(true);
							} else if (!cardioActive) {
								cardioPlanView.expand(true);
							}
						} else {
							if (!restoredExpandStates) {
								cardioPlanView.expand(true);
							} else {
								if (cardioExpanded) {
									cardioPlanView.expand(true);
								}
								if (sfExpanded) {
									sfPlanView.expand(true);
								}
							}
						}
						animate = false;
					}
				}

				if (planningLayout != null) {
					planningLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (canScroll) {
								planningLayout.scrollTo(0, scrollYPosition);
							}

						}
					}, 10);

				}
			}
		};
		expandHandler = new Handler();
		expandHandler.post(expandRunnable);
		// Groups whose plan type is already active are disabled.
		sfPlanView.setStateEnabled(!sfActive);
		cardioPlanView.setStateEnabled(!cardioActive);
	}

	/**
	 * Resulting states: showProgress true hides the layout and shows the spinner; (false, true)
	 * hides the layout and shows the error; (false, false) shows only the layout.
	 */
	private void showLoader(boolean showProgress, boolean showError) {
		if ((rootView != null) && (planningLayout != null)) {
			planningLayout.setVisibility(showProgress ? View.GONE : showError ? View.GONE : View.VISIBLE);
		}
		if (progressBar != null) {
			if (showProgress) {
				progressBar.show();
			} else {
				progressBar.hide();
			}
		}
		if (errorContainer != null) {
			errorContainer.setVisibility(showError ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Per type, it either downloads the content or, if that already succeeded, refills the pager
	 * and counts toward enabling add-both.
	 */
	private void startDownloadingContentTrainings() {
		if (!cardioPlansDownloaded) {
			downloadCardioPlans();
		} else if (cardioPlans != null) {
			fillCardioViews(cardioPlans);
			enableAddBothPlans();
		}

		if (!sfPlansDownloaded) {
			downloadSfPlans();
		} else if (sfPlans != null) {
			fillSfViews(sfPlans);
			enableAddBothPlans();
		}
	}

	/**
	 * With a null or empty list no task starts, so the cardio pager is never filled and
	 * enableAdding cannot reach 2.
	 */
	private void downloadCardioPlans() {
		if ((cardioPlans != null) && !cardioPlans.isEmpty()) {
			if (trainingsCardioTask != null) {
				trainingsCardioTask.cancel(true);
			}
			trainingsCardioTask = new ContentTrainingsAsyncTask(getActivity(), cardioPlans) {

				@Override
				protected void onSuccess(ContentTrainingsPlans trainingPlans) throws Exception {
					// On an empty result the view shows an error and the downloaded flag stays
					// false, so the next initialize retries.
					if ((trainingPlans == null) || trainingPlans.getPlans().isEmpty()) {
						cardioPlanView.setError(networkStatusService);
					} else {
						fillCardioViews(cardioPlans);
						enableAddBothPlans();
						cardioPlansDownloaded = true;
					}
				}

			};
			trainingsCardioTask.execute();
		}

	}

	private void downloadSfPlans() {
		if ((sfPlans != null) && !sfPlans.isEmpty()) {
			if (trainingsSfTask != null) {
				trainingsSfTask.cancel(true);
			}
			trainingsSfTask = new ContentTrainingsAsyncTask(getActivity(), sfPlans) {

				@Override
				protected void onSuccess(ContentTrainingsPlans trainingPlans) throws Exception {
					if ((trainingPlans == null) || trainingPlans.getPlans().isEmpty()) {
						sfPlanView.setError(networkStatusService);
					} else {
						fillSfViews(sfPlans);
						enableAddBothPlans();
						sfPlansDownloaded = true;
					}
				}

			};
			trainingsSfTask.execute();
		}

	}

	private void enableAddBothPlans() {
		enableAdding++;
		if (enableAdding == 2) {
			addBothPlans.setEnabled(true);
		}
	}

	/**
	 * The adapter is rebuilt on every call and reopened at the page last chosen; in add-plan mode
	 * a click on either group's add control adds both plans.
	 */
	private void fillCardioViews(List<MetaPlan> plans) {
		if (cardioPlans != null) {
			cardioPlanAdapter = new PlanChooserPageAdapter(plans);
			cardioPlanView.setPagerAdapter(cardioPlanAdapter);
			cardioPlanView.setCurrentPage(selectedCardioPage);
			cardioPlanView.addPlanClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!planAddClicked) {
						planAddClicked = true;
						if (addPlanAction) {
							addBothPlans();
						} else {
							addSelectedPlan(PlanType.CARDIO);
						}
					}
				}
			});
		}
	}

	private void fillSfViews(List<MetaPlan> plans) {
		if (sfPlans != null) {
			snfPlanAdapter = new PlanChooserPageAdapter(plans);
			sfPlanView.setPagerAdapter(snfPlanAdapter);
			sfPlanView.setCurrentPage(selectedSfPage);
			sfPlanView.addPlanClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!planAddClicked) {
						planAddClicked = true;
						if (addPlanAction) {
							addBothPlans();
						} else {
							addSelectedPlan(PlanType.SF);
						}
					}
				}
			});
		}
	}

	/**
	 * The selected index refers to the adapter's filtered list, not to cardioPlans.
	 */
	private MetaPlan mapSelectedCardioPlan() {
		return cardioPlanAdapter.getSelectedMetaPlan(cardioPlanView.getSelectedIndex());
	}

	private MetaPlan mapSelectedSfPlan() {
		return snfPlanAdapter.getSelectedMetaPlan(sfPlanView.getSelectedIndex());
	}

	/**
	 * Saves the page index so a later refill reopens it. The activity must be a
	 * PlanChooserHomeScreen, otherwise the cast fails.
	 */
	protected void addSelectedPlan(PlanType type) {
		chosenPlans = new ArrayList<MetaPlan>();
		if (type == PlanType.CARDIO) {
			MetaPlan plan = mapSelectedCardioPlan();
			if (plan != null) {
				selectedCardioPage = cardioPlanView.getSelectedIndex();
				chosenPlans.add(plan);
			}
		} else {
			MetaPlan plan = mapSelectedSfPlan();
			if (plan != null) {
				selectedSfPage = sfPlanView.getSelectedIndex();
				chosenPlans.add(plan);
			}
		}

		showProgress = false;
		((PlanChooserHomeScreen) getActivity()).onPlansAdded(planObjective, chosenPlans);
	}

	/**
	 * Does nothing until both adapters exist. In add-plan mode it copies each chosen plan's result
	 * entry onto the selected objective's plan with the same alias and hands that objective to the
	 * host.
	 */
	private void addBothPlans() {
		if ((cardioPlanAdapter != null) && (snfPlanAdapter != null)) {
			chosenPlans = new ArrayList<MetaPlan>();
			MetaPlan plan = mapSelectedCardioPlan();
			if (plan != null) {
				selectedCardioPage = cardioPlanView.getSelectedIndex();
				chosenPlans.add(plan);
			}
			plan = mapSelectedSfPlan();
			if (plan != null) {
				selectedSfPage = sfPlanView.getSelectedIndex();
				chosenPlans.add(plan);
			}

			PlanObjective selectedPlanObjective = planService.getSelectedObjective();
			if (addPlanAction) {
				for (MetaPlan metaPlan : selectedPlanObjective.getPlans()) {
					for (MetaPlan choosedPlan : chosenPlans) {
						if (metaPlan.getAlias().equals(choosedPlan.getAlias())) {
							metaPlan.setResultEntry(choosedPlan.getResultEntry());
							break;
						}
					}
				}

			}

			showProgress = false;
			((PlanChooserHomeScreen) getActivity()).onPlansAdded(addPlanAction ? selectedPlanObjective : planObjective,
					chosenPlans);
		}
	}

	/**
	 * Keeps only plans with a result entry, so page indices can differ from the input list: input
	 * [A without entry, B, C] gives pages B and C, and index 0 maps to B.
	 */
	private class PlanChooserPageAdapter extends PagerAdapter {

		private List<MetaPlan> plans = new ArrayList<MetaPlan>();

		public PlanChooserPageAdapter(List<MetaPlan> plans) {
			for (MetaPlan plan : plans) {
				if ((plan != null) && (plan.getResultEntry() != null)) {
					this.plans.add(plan);
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Each page view is created with the application context and added to the pager's
			// container.
			PlanChooserPlanPageView view = new PlanChooserPlanPageView(getActivity().getApplicationContext());
			MetaPlan mp = plans.get(position);
			view.setMetaPlan(mp);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PlanChooserPlanPageView view = (PlanChooserPlanPageView) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {

			return plans.size();
		}

		/**
		 * The page view itself is returned as the item key, so identity comparison matches it.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public MetaPlan getSelectedMetaPlan(int position) {

			return plans.get(position);
		}

	}
}
