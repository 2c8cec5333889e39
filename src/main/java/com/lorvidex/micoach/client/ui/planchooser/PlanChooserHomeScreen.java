/*
 * Runs the plan chooser as one activity that swaps step fragments in its content area through
 * showStep: onCreate picks the first step from the intent extras, and the steps move forward
 * through PlanChooserControl and onPlansAdded, each later step going on the back stack. The
 * END_PLAN action shows no step; it loads the user's plans from the server and either hands the
 * first two to PlanChooserRemovePlanActivity or clears and deletes the single one and starts a
 * full sync. Both of those screens answer under END_PLAN_REQUEST_CODE, and onActivityResult passes
 * their result code on and closes.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask;
import com.lorvidex.micoach.client.service.net.communication.task.PlansGetTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlansGetResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the plan chooser steps one after the other: objective, target (running only), plans,
 * schedule. Started with a {@link PlanChooserSelectedType} it instead opens the plan adding step, the
 * schedule editing step, or ends the user's plans; ending returns its result to the caller.
 */
public class PlanChooserHomeScreen extends AdidasBaseActivity implements PlanChooserControl {

    /** Extra: the {@link PlanObjectiveType} name whose objectives are offered first. */
    public static final String EXTRA_OBJECTIVE_TYPE = "objective.type";

    /** Extra: the {@link PlanChooserSelectedType} name of the action to start with. */
    public static final String EXTRA_PLAN_ACTION = "plan.action";

    /** Request code of the screens that end plans. */
    private static final int END_PLAN_REQUEST_CODE = 201;

    /**
     * Used only to record a failure to clear the local plan in endPlan.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Asked only in endPlan, to overwrite the stored plan with an empty one.
     */
    @Inject
    private Provider<PlanService> planServiceProvider;

    /**
     * Builds the full sync screen that is started after a plan is deleted on the server.
     */
    @Inject
    private LoadingScreenIntentFactory loadingScreenIntentFactory;

    /**
     * Creates the intent that starts with the objectives of a type.
     * 
     * @param context the context
     * @param type the objective type
     * @return the intent
     */
    public static Intent createIntent(Context context, PlanObjectiveType type) {
        // The enum's name is stored so onCreate can turn it back with valueOf.
        return new Intent(context, PlanChooserHomeScreen.class).putExtra(EXTRA_OBJECTIVE_TYPE, type.name());
    }

    /**
     * Creates the intent that starts with an action on the user's plans.
     * 
     * @param context the context
     * @param action ADD_PLAN, EDIT_SCHEDULE, RESTORE_SCHEDULE or END_PLAN
     * @return the intent
     */
    public static Intent createIntent(Context context, PlanChooserSelectedType action) {
        // onCreate checks this extra first, so it decides the start even if an objective type is
        // also present.
        return new Intent(context, PlanChooserHomeScreen.class).putExtra(EXTRA_PLAN_ACTION, action.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planchooser_home);
        // After a restore the fragment manager has already brought back the shown step and the
        // back stack; showing the first step again would replace them.
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getStringExtra(EXTRA_PLAN_ACTION);
        // No action extra means NONE and so the default branch; a name that is not a constant
        // makes valueOf throw IllegalArgumentException.
        PlanChooserSelectedType type = action == null ? PlanChooserSelectedType.NONE : PlanChooserSelectedType.valueOf(action);
        switch (type) {
            case ADD_PLAN:
                // First steps stay off the back stack, so Back leaves the activity instead of
                // showing an empty content area.
                showStep(PlanChooserPlanningFragment.newInstance(), false);
                break;
            case EDIT_SCHEDULE:
            case RESTORE_SCHEDULE:
                showStep(PlanChooserEditScheduleFragment.newInstance(type), false);
                break;
            case END_PLAN:
                // Shows no fragment; the screen waits for the server's answer.
                endPlans();
                break;
            default:
                // The default path needs EXTRA_OBJECTIVE_TYPE; without it valueOf gets null and
                // throws NullPointerException.
                showStep(PlanObjectiveChooserFragment.newInstance(PlanObjectiveType.valueOf(getIntent().getStringExtra(
                        EXTRA_OBJECTIVE_TYPE))), false);
                break;
        }
    }

    /**
     * Running objectives go on to the target time; the others straight to their plans.
     */
    @Override
    public void onObjectiveSelected(PlanObjective objective) {
        // Non-running objectives get null plans, since no target step has chosen any.
        showStep(objective.getType() == PlanObjectiveType.RUNNING ? PlanChooserTargetFragment.newInstance(objective)
                : PlanChooserPlanningFragment.newInstance(objective, null), true);
    }

    @Override
    public void onPlansSelected(PlanObjective objective, List<MetaPlan> plans) {
        showStep(PlanChooserPlanningFragment.newInstance(objective, plans), true);
    }

    /**
     * The plans to add were picked; their schedule is next.
     * 
     * @param objective the objective of the plans
     * @param plans the plans to add
     */
    public void onPlansAdded(PlanObjective objective, List<MetaPlan> plans) {
        // Not declared in PlanChooserControl, so a caller needs this class's own type to reach it.
        showStep(PlanChooserScheduleFragment.newInstance(objective, plans), true);
    }

    /**
     * Replaces whatever step fills the content area; addToBackStack is true for every step after
     * the first.
     */
    private void showStep(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.planchooser_home_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit only schedules the change; the fragment is swapped on a later pass of the main
        // thread, not inside this call.
        transaction.commit();
    }

    /**
     * Two plans go to the screen that lets the user pick which to end; a single plan is ended here,
     * followed by a full sync.
     */
    private void endPlans() {
        new PlansGetTask(this, new SimpleServerCommStatusHandler() {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                // The task's result is cast to PlansGetResponse; its results are the user's plans.
                List<UserPlanBody> plans = ((PlansGetResponse) result).getResults();
                // With two or more plans only the first two are passed on; the choice made there
                // comes back through onActivityResult.
                if (plans.size() > 1) {
                    Intent intent = new Intent(PlanChooserHomeScreen.this, PlanChooserRemovePlanActivity.class);
                    intent.putExtra(PlanChooserRemovePlanActivity.FIRST_PLAN, plans.get(0));
                    intent.putExtra(PlanChooserRemovePlanActivity.SECOND_PLAN, plans.get(1));
                    startActivityForResult(intent, END_PLAN_REQUEST_CODE);
                } else if (plans.size() == 1) {
                    endPlan(plans.get(0));
                } else {
                    // No plan to end: the screen closes without setting a result, so the caller
                    // receives RESULT_CANCELED.
                    finish();
                }
            }

            @Override
            public void onError(int alertId, Throwable throwable) {
                // Any failure to load the plans ends in a toast and the screen closing.
                endPlanFailed();
            }
        }, null, true).execute();
    }

    private void endPlan(UserPlanBody plan) {
        try {
            // A plan without a training, or one whose training is not cardio, is handled as an SF
            // plan.
            if (plan.getTraining() != null && plan.getTraining().isCardioPlan()) {
                // Saving an empty plan of the same kind clears the one stored on the device before
                // the server copy is deleted.
                planServiceProvider.get().updateCardioPlan(new CardioPlan());
            } else {
                planServiceProvider.get().updateSfPlan(new SfPlan());
            }
        } catch (DataAccessException e) {
            // Only logged: the server deletion still goes ahead.
            logger.error("Could not clear the local plan", e);
        }
        Bundle params = new Bundle();
        // The plan id travels to PlanDeleteTask in the params bundle under this key.
        params.putString("com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask.PARAM_PLAN_ID",
                plan.getPlanId());
        new PlanDeleteTask(this, new SimpleServerCommStatusHandler() {
            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                // The sync reuses END_PLAN_REQUEST_CODE, so its result ends this screen through
                // onActivityResult.
                Intent intent = loadingScreenIntentFactory.createCompleteSyncIntent(getApplicationContext());
                intent.putExtra("BackPressdisable", true);
                startActivityForResult(intent, END_PLAN_REQUEST_CODE);
            }

            @Override
            public void onError(int alertId, Throwable throwable) {
                endPlanFailed();
            }
        }, params).execute();
    }

    private void endPlanFailed() {
        // No result is set, so the caller receives RESULT_CANCELED.
        Toast.makeText(this, R.string.planchooser_ending_plan_failed, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The result of ending plans goes back to whoever started this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the remove screen and the sync screen answer under this code; their result code is
        // passed through unchanged.
        if (requestCode == END_PLAN_REQUEST_CODE) {
            setResult(resultCode);
            finish();
        }
    }
}
