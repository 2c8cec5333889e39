/*
 * Binds a circuit to a list row: the row's text shows the set count, and the info button passes
 * the most recently bound circuit to the preview screen.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.utils.UtilsString;

/**
 * Sub-header of a circuit in a strength workout's list: the number of sets, and an info button
 * that shows the circuit's coaching instructions on the preview screen.
 */
public class SFCircuitCell extends RelativeLayout {

    private Circuit circuit;

    /**
     * Constructor used when inflating from XML.
     * @param context the context
     * @param attrs the XML attributes
     */
    public SFCircuitCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listener is attached only after inflation, when the info button child exists.
        // Outside PreflightSFActivity a click does nothing.
        findViewById(R.id.ButtonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof PreflightSFActivity) {
                    ((PreflightSFActivity) getContext()).infoSelectedForCircuit(circuit);
                }
            }
        });
    }

    /**
     * Shows the given circuit.
     * @param circuit the circuit
     */
    public void setCircuit(Circuit circuit) {
        this.circuit = circuit;
        // The set count as text, for example "3" for 3 sets, goes to UtilsString.paramText
        // together with the "%1" placeholder of the kSetsEach string, and the result fills the
        // row's text1 view.
        String text = UtilsString.paramText(getResources().getString(R.string.kSetsEach), "%1",
                Integer.toString(circuit.getNumSets()));
        ((TextView) findViewById(android.R.id.text1)).setText(text);
    }
}
