/*
 * Shows the plan chooser intro page and turns each of its three buttons into a start of
 * PlanChooserHomeScreen for one objective type; bindType does the wiring, and the home screen then
 * opens PlanObjectiveChooserFragment for that type.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;

import roboguice.fragment.RoboFragment;

/**
 * Intro page of the plan chooser, shown while no plan is active: the user picks the kind of plan,
 * which opens the plan chooser steps for that objective type.
 */
public class PlanChooserIntroFragment extends RoboFragment {

    /** Tag of the plan chooser page in the home screen's drawer. */
    public static final String TAG = PlanChooserIntroFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_planchooser_intro, container, false);
        bindType(view, R.id.planchooser_intro_running, PlanObjectiveType.RUNNING);
        bindType(view, R.id.planchooser_intro_fitness, PlanObjectiveType.FITNESS);
        bindType(view, R.id.planchooser_intro_sports, PlanObjectiveType.SPORTS);
        return view;
    }

    /**
     * type is final so the listener can capture it; each button keeps its own type.
     */
    private void bindType(View root, int buttonId, final PlanObjectiveType type) {
        root.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is taken from getActivity at the moment of the click, not when the
                // listener is set.
                startActivity(PlanChooserHomeScreen.createIntent(getActivity(), type));
            }
        });
    }
}
