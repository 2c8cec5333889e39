package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the goals on offer; picking one opens its configuration, whose result goes back to whoever
 * started this screen.
 */
public class GoalObjectiveActivity extends AdidasRoboActivity {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private MicroGoalsService microGoalsService;

    private List<MicroGoal> goals = new ArrayList<MicroGoal>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_objective);
        try {
            goals = microGoalsService.getAvailableMicroGoals();
        } catch (DataAccessException e) {
            logger.error("Could not load goals", e);
        }
        List<String> names = new ArrayList<String>();
        for (MicroGoal goal : goals) {
            names.add(GoalsUtils.getGoalTranslationFromName(this, goal.getName()));
        }
        ListView list = (ListView) findViewById(R.id.goal_objective_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = GoalConfigActivity.createIntent(GoalObjectiveActivity.this, goals.get(position).getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
    }
}
