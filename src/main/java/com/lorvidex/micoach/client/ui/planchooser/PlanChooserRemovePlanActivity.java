/*
 * Lets the user end one or both of two plans passed in the launching intent. The checkbox
 * listeners keep the confirm button enabled only while at least one box is checked. Confirm opens
 * a dialog whose end-plan button resets each chosen plan locally and starts one server delete task
 * per plan. The shared handler counts successes and failures against runCount. Once they add up,
 * it either shows a warning (every task failed) or opens a sync screen, whose result is passed
 * back to the caller before the activity finishes.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.ui.microgoals.WarningNotification;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasCheckBox;
import com.lorvidex.ui.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Locale;

import roboguice.inject.InjectView;

public class PlanChooserRemovePlanActivity extends AdidasBaseActivity {
    
    /**
     * Intent extra key holding the first plan as a parcelable UserPlanBody; onCreate reads its
     * name without a null check, so the extra must be present.
     */
    public static final String FIRST_PLAN = "com.lorvidex.micoach.client.ui.planchooser.PlanChooserRemovePlanActivity.FIRST_PLAN";
    
    /**
     * Intent extra key for the second plan, with the same requirement as FIRST_PLAN.
     */
    public static final String SECOND_PLAN = "com.lorvidex.micoach.client.ui.planchooser.PlanChooserRemovePlanActivity.SECOND_PLAN";
    
    /**
     * Request code that lets onActivityResult recognise the return from the sync screen.
     */
    private static final int CHOOSER_REMOVE_SCREEN_SYNC = 201;
    
    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;
    
    @Inject
    private Provider<PlanService> planServiceProvider;
    
    @InjectView(R.id.planchooser_remove_first_plan_checkbox)
    private AdidasCheckBox firstPlanCheck;
    
    @InjectView(R.id.planchooser_remove_first_plan_text)
    private AdidasTextView firstPlanText;
    
    @InjectView(R.id.planchooser_remove_second_plan_checkbox)
    private AdidasCheckBox secondPlanCheck;
    
    @InjectView(R.id.planchooser_remove_second_plan_text)
    private AdidasTextView secondPlanText;
    
    @InjectView(R.id.planchooser_end_confirm)
    private AdidasButton confirmButton;
    
    @InjectView(R.id.planchooser_end_progress)
    private AdidasProgressBar progressBar;
    
    /**
     * Number of delete tasks started, raised in removePlan before each task runs; none of the
     * three counters is ever reset within this activity.
     */
    private volatile int runCount = 0;
    
    /**
     * Incremented by the handler on each successful delete.
     */
    private volatile int completedCount = 0;

    /**
     * Incremented by the handler on each failed delete.
     */
    private volatile int failedCount = 0;
    
    private AlertDialog endPlanDialog;

    /**
     * Warning shown when every delete failed; onPause cancels it and clears the field.
     */
    private WarningNotification warnNotification;
    
    /** The info dialog opened */
    private boolean confirmButtonClicked;
    
    /** The end plan dialog button clicked */
    private boolean endPlanDialogBtnClicked;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planchooser_remove_plan);
        UIHelper.enableActionBarBack(getActionBar());
        Intent i = getIntent();
        final UserPlanBody firstPlan = (UserPlanBody) i.getParcelableExtra(FIRST_PLAN);
        final UserPlanBody secondPlan = (UserPlanBody) i.getParcelableExtra(SECOND_PLAN);
        
        firstPlanText.setText(firstPlan.getPlanName().toUpperCase(Locale.getDefault()));
        secondPlanText.setText(secondPlan.getPlanName().toUpperCase(Locale.getDefault()));
        
        firstPlanCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button is disabled only when this box is being unchecked and the other is
                // also unchecked; e.g. unchecking the first while the second is checked leaves it
                // enabled.
                if (!isChecked && !secondPlanCheck.isChecked()) {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setClickable(true);
                    confirmButton.setEnabled(true);
                }
            }
        });
        
        secondPlanCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the first listener, testing the first box instead.
                if (!isChecked && !firstPlanCheck.isChecked()) {
                    confirmButton.setClickable(false);
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setClickable(true);
                    confirmButton.setEnabled(true);
                }
            }
        });
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// A repeated tap while a dialog is already open only disables the button, so no
            	// second dialog is built.
            	if (confirmButtonClicked) {
            		confirmButton.setEnabled(false);
            	} else {
            		confirmButtonClicked = true;
	                endPlanDialog =
	                    new AdidasDialogBuilder().createAdidasDialog(PlanChooserRemovePlanActivity.this,
	                        R.layout.planchooser_dialog_end_plan,
	                        getString(R.string.planchooser_end_training_plan),
	                        false);
	                endPlanDialog.setCancelable(true);
	                // Dismissing the dialog, by cancel or by the end-plan button, clears both tap
	                // guards, so confirm can open a new dialog afterwards.
	                endPlanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                    @Override
	                    public void onDismiss(DialogInterface dialog) {
	                    	endPlanDialogBtnClicked = false;
	                    	confirmButtonClicked = false;
	                    }
	                });
	                // The dialog is shown before its button is looked up, since show() builds the
	                // dialog's content views.
	                endPlanDialog.show();
	                
	                endPlanDialog.findViewById(R.id.planChooser_dialogEndPlanBtn).setOnClickListener(new View.OnClickListener() {
	                    
	                    @Override
	                    public void onClick(View v) {
	                    	// Ignores further taps until the flag is cleared; dismiss() below
	                    	// clears it again through the dismiss listener.
	                    	if (!endPlanDialogBtnClicked) {
	                    		endPlanDialogBtnClicked = true;
		                        if (firstPlanCheck.isChecked() || secondPlanCheck.isChecked()) {
		
		                            endPlanDialog.dismiss();
		                            progressBar.show();
		                            PlanService planService = planServiceProvider.get();
		                            // Each checked plan gets its own removePlan call, so runCount
		                            // grows by one or two per confirmation.
		                            if (firstPlanCheck.isChecked()) {
		                                removePlan(planService, firstPlan);
		                            }
		                            if (secondPlanCheck.isChecked()) {
		                                removePlan(planService, secondPlan);
		                            }
		                        }
	                    	}
	                    }
	                });
            	}
            }
        });
        // The button starts disabled; only a checkbox listener enables it.
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);
    }
    
    /**
     * Overwrites the stored cardio or strength plan with a fresh empty object when the plan
     * carries a training, then starts the server delete. A DataAccessException is only printed,
     * and the delete task still runs.
     */
    private void removePlan(PlanService planService, UserPlanBody plan) {
        try {
            if (planService != null && plan.getTraining() != null) {
                if (plan.getTraining().isCardioPlan()) {
                    planService.updateCardioPlan(new CardioPlan());
                }
                else{
                    planService.updateSfPlan(new SfPlan());
                }
            }
        }
        catch (DataAccessException e) {
            e.printStackTrace();
        }
        // Incremented before execute() so the handler's counts are compared against a total that
        // already includes this task.
        runCount++;
        Bundle planBundle = new Bundle();
        planBundle.putString("com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask.PARAM_PLAN_ID", plan.getPlanId());
        PlanDeleteTask taskFirst = new PlanDeleteTask(this, new MySimpleServerCommStatusHandler(), planBundle);
        taskFirst.execute();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the sync screen's result code to the parent activity when this one is embedded,
        // otherwise to its own caller, then closes.
        if (requestCode == CHOOSER_REMOVE_SCREEN_SYNC) {
            if (getParent() == null) {
                setResult(resultCode);
            } else {
                getParent().setResult(resultCode);
            }
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The action bar title is set on every resume, upper-cased with the default locale.
        String title = getString(R.string.planchooser_end_plan).toUpperCase(Locale.getDefault());
        getSupportActionBar().setTitle(title);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (warnNotification != null) {
            warnNotification.cancel();
            warnNotification = null;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar home button behaves like the back key; the call still falls through
            // to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Example with two tasks: one failure and one success gives failed=1, completed=1, run=2, so
     * the first test fails and the second launches sync. Two failures give failed=2 == run, which
     * shows the warning instead.
     */
    private void requestCompleted() {
        if (failedCount == runCount) {
            progressBar.hide();
            warnNotification = new WarningNotification(this);
            warnNotification.setMessage(getString(R.string.planchooser_ending_plan_failed));
            warnNotification.show();
        } else if (completedCount == runCount || completedCount + failedCount == runCount) {
            progressBar.hide();
            Intent intent = syncIntentFactory.createCompleteSyncIntent(this.getApplicationContext());
            // Extra flag passed to the sync screen alongside the intent from the factory.
            intent.putExtra("BackPressdisable", true);
            startActivityForResult(intent, CHOOSER_REMOVE_SCREEN_SYNC);
        }
    }

    /**
     * Callback given to every PlanDeleteTask; it updates the shared counters and re-evaluates
     * completion.
     */
    private class MySimpleServerCommStatusHandler extends SimpleServerCommStatusHandler {

        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
            completedCount++;
            requestCompleted();
        }

        @Override
        public void onError(int alertId, Throwable t) {
            // The failure is counted before requestCompleted so the all-failed test sees it.
            failedCount++;
            requestCompleted();
            // Clears both tap guards and re-enables confirm so the user can try again after an
            // error.
            confirmButtonClicked = false;
        	endPlanDialogBtnClicked = false;
            if (confirmButton != null) {
            	confirmButton.setEnabled(true);
            }
        }
    };
}
