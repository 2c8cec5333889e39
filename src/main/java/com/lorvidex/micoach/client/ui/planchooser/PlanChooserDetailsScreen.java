/*
 * Shows the details of one training plan that was handed over in the launching Intent. onCreate
 * rebuilds the MetaPlan from the Intent, starts the progress bar and calls fetchData. fetchData
 * runs a ContentTrainingsAsyncTask for that single plan. On success, handleResult fills a
 * CardioDetailsInfo and attaches one of two list adapters, chosen by plan type. showLoader
 * switches between the progress bar, the list and the error view around that request.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponent;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponentCirtuit;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponentCirtuitSet;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponentCirtuitSetExcercise;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsComponentEquipment;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsResultTrainingEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.ContentTrainingsAsyncTask;
import com.lorvidex.micoach.planchooser.ContentTrainingsPlans;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.ui.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import roboguice.inject.InjectView;

public class PlanChooserDetailsScreen extends AdidasRoboActivity {

    @InjectView(R.id.planChooser_detailsList)
    private ListView planDetailsList;
    @InjectView(R.id.planChooser_emptyErrorTextView)
    private View errorView;
    @InjectView(R.id.progress)
    private AdidasProgressBar progress;

    private MetaPlan plan;

    /**
     * The plan is written into the Intent here and read back in onCreate through new
     * MetaPlan(getIntent()), so this screen should be started with this method.
     */
    public static Intent createIntent(Context context, MetaPlan plan) {
        final Intent intent = new Intent(context, PlanChooserDetailsScreen.class);
        plan.putPlanIntoIntent(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_chooser_details);
        UIHelper.enableActionBarBack(getActionBar());

        // This must run before fetchData, which reads the plan's type and sends the plan in the
        // request.
        plan = new MetaPlan(getIntent());

        progress.setIndetermined(true);

        fetchData();
    }

    /**
     * The counts and the title are set for every plan type. The SF branch adds a joined equipment
     * string, and the other branch keeps the raw trainings for PlanDetailsCardioAdapter. Both
     * branches set the schedule description from getPlanDescription.
     */
    private void handleResult(final DownloadContentTrainingsResultEntry result) {
        final CardioDetailsInfo info = new CardioDetailsInfo();
        info.setWorkouts(result.getNumOfWorkouts());
        info.setNumWeeks(result.getNumOfWeeks());
        info.setNumPerWeek(result.getNumWorkoutsPerWeek());
        info.setTitle(result.getPlanTitle());

        if (plan.getType() == PlanType.SF) {
            info.setDescription(result.getPlanLongDescription());
            info.setScheduleDescription(result.getPlanDescription());
            String equipment = generateEquipment(result.getTrainings());
            // generateEquipment returns "" when no exercise lists any equipment, so a localized
            // placeholder is shown instead of an empty field.
            if (TextUtils.isEmpty(equipment)) {
                equipment = getString(R.string.planchooser_no_equipment);
            }
            info.setEquipment(equipment);
            PlanDetailsSfAdapter sfAdapter = new PlanDetailsSfAdapter(info);
            planDetailsList.setAdapter(sfAdapter);
        } else {
            info.setWhatToExpect(result.getWhatToExpect());
            info.setBenefits(result.getFinalWorkout());
            info.setScheduleDescription(result.getPlanDescription());
            info.setTrainings(result.getTrainings());
            PlanDetailsCardioAdapter cAdapter = new PlanDetailsCardioAdapter(info);
            planDetailsList.setAdapter(cAdapter);
        }
    }

    /**
     * Walks trainings, then components, circuits, sets and exercises, and collects every equipment
     * name. The TreeMap key is the lower-cased name, so duplicates that differ only in case
     * collapse into one entry and the output is sorted alphabetically. Because put overwrites, the
     * displayed value is the spelling seen last. Example: "Mat", "Bench", "mat" gives the keys
     * bench and mat, and the result "Bench, mat".
     */
    private String generateEquipment(final List<ContentTrainingsResultTrainingEntry> trainings) {
        final Map<String, String> snfEquipment = new TreeMap<String, String>();

        for (final ContentTrainingsResultTrainingEntry rte : trainings) {
            for (final ContentTrainingsComponent component : rte.getComponents()) {
                for (final ContentTrainingsComponentCirtuit cirtuit : component.getCircuits()) {
                    for (final ContentTrainingsComponentCirtuitSet set : cirtuit.getSets()) {
                        for (final ContentTrainingsComponentCirtuitSetExcercise ex : set.getExercises()) {
                            List<ContentTrainingsComponentEquipment> equipments = ex.getMovement().getEquipments();

                            if (!equipments.isEmpty()) {
                                for (ContentTrainingsComponentEquipment eq : equipments) {
                                    snfEquipment.put(eq.getEquipmentName().toLowerCase(Locale.getDefault()), eq
                                            .getEquipmentName());
                                }
                            }
                        }
                    }
                }
            }
        }

        final StringBuilder builder = new StringBuilder();
        // Counting entries puts ", " between names but not after the last one. An empty map yields
        // "".
        int index = 0;
        for (Map.Entry<String, String> eq : snfEquipment.entrySet()) {

            builder.append(eq.getValue());

            index++;
            if (index != snfEquipment.size()) {
                builder.append(",");
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    private void fetchData() {
        // Hides the list and shows the progress bar until onSuccess runs.
        showLoader(true, false);

        final ArrayList<MetaPlan> sfPlans = new ArrayList<MetaPlan>();
        sfPlans.add(plan);

        // The third argument is 2 for every type other than CARDIO and 1 for CARDIO.
        @SuppressWarnings("unchecked")
        final ContentTrainingsAsyncTask trainingsSfTask = new ContentTrainingsAsyncTask(this, sfPlans,
                (plan.getType() != PlanType.CARDIO) ? 2 : 1) {
            @Override
            protected void onSuccess(ContentTrainingsPlans result) throws Exception {
                boolean error = false;
                // A null result, null plans or an empty plans list sets the error flag. The list
                // is then made visible but stays without an adapter, and the error view is shown.
                if ((result != null) && (result.getPlans() != null) && !result.getPlans().isEmpty()) {
                    List<DownloadContentTrainingsSfResult> results = result.getPlans();
                    if (!results.isEmpty()) {
                        // requested 1 plan --> 1 is in results
                        DownloadContentTrainingsSfResult rslt = results.get(0);
                        handleResult(rslt.getPlan());
                    }
                } else {
                    error = true;
                }
                // Runs on both the success and error paths, so the progress bar is always hidden
                // once a result arrives.
                showLoader(false, error);
            }
        };

        trainingsSfTask.execute();
    }

    /**
     * The list is GONE only while show is true. The error view depends only on the error flag, so
     * a call with (true, false) also clears an earlier error.
     */
    private void showLoader(boolean show, boolean error) {
        if (show) {
            progress.show();
        } else {
            progress.hide();
        }
        planDetailsList.setVisibility(show ? View.GONE : View.VISIBLE);
        errorView.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        // The action bar home arrow, enabled in onCreate, behaves like the back key. The event is
        // reported as handled.
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }
}
