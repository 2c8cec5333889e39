/*
 * Shows a square preview card for one circuit of a training component. init picks bar backgrounds
 * and divider values from the component's colour id, attaches a MovementSetListAdapter to the
 * FakeListView at child 0, fills the top bar at child 1 with a title and a sets count, and then
 * widens the reps column through adjustLayout. The adapter builds one row per movement: a
 * LinearLayout whose first child names the movement and whose other children are one line per set,
 * showing reps or seconds and an optional weight. setCardSize later rescales the card, top bar and
 * list rows by the ratio of the new size to the current width. D-pad up and down presses are
 * passed to the list as scroll steps.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.FakeListView;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Custom view for a circuit preview screen within Strength and Function. Contains the movement sets within the circuit.
 */
public class SFCircuitPreviewCard extends SFCardBase
{
    /**
     * Adapter over the circuit's movements in the iteration order of circuit.getMovements(). Every
     * row gets the same number of set lines, taken from circuit.getNumSets() and not from each
     * movement's own set count.
     */
    public static class MovementSetListAdapter extends BaseAdapter
    {
        private SfMovementInfoService movementInfoService;

        private LayoutInflater inflater;

        private Circuit circuit;

        private UnitsOfMeasurement units;

        /**
         * The reps and seconds suffixes are resolved once here, so getView only has to format
         * numbers.
         */
        private String repStr;

        private String secsStr;

        /**
         * The weight suffix must agree with the unit branch in getView that converts grams to
         * kilograms or pounds.
         */
        private String weightUnitStr;

        public MovementSetListAdapter(SfMovementInfoService movementInfoService, Resources resources, LayoutInflater inflater,
                Circuit circuit, UnitsOfMeasurement units)
        {
            this.movementInfoService = movementInfoService;
            this.inflater = inflater;
            this.circuit = circuit;
            this.units = units;

            repStr = resources.getString(R.string.kReps);
            secsStr = resources.getString(R.string.kSecs);

            // Any units value other than METRIC falls back to the pounds suffix.
            if (UnitsOfMeasurement.METRIC == units)
            {
                weightUnitStr = resources.getString(R.string.kKilogramsAbbrevStr);
            }
            else
            {
                weightUnitStr = resources.getString(R.string.kPoundsAbbrevStr);
            }
        }

        @Override
        public int getCount()
        {
            return circuit.getMovements().size();
        }

        @Override
        public Movement getItem(int position)
        {
            // Copies the movement collection into a list so it can be indexed; getView uses the
            // same copy, so item positions and rows follow the same order.
            return new ArrayList<Movement>(circuit.getMovements()).get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each movement must have at least numSets sets, because the fill loop below reads
            // sets.get(i) for every i below this count.
            int numSets = circuit.getNumSets();

            LinearLayout ll; // The main layout view for a list item

            if (null == convertView)
            {
                // Child 0 of the row is the movement name TextView; set lines are appended after
                // it, so set i sits at child i + 1.
                ll = (LinearLayout) inflater.inflate(R.layout.old_sf_circuit_preview_card_list_item, parent, false);

                // Inflate and prepare entries for each set
                for (int i = 0; i < numSets; i++)
                {
                    // Inflated against ll so the line gets ll's layout params, but not attached,
                    // because addView attaches it explicitly.
                    View v = inflater.inflate(R.layout.old_sf_circuit_preview_card_list_item_set_line, ll, false);

                    ll.addView(v);
                }
            }
            else
            {
                ll = (LinearLayout) convertView;

                // We have to have views for the proper number of sets
                int numSetsInView = ll.getChildCount() - 1;

                if (numSetsInView > numSets)
                {
                    int viewsToRemove = numSetsInView - numSets;
                    ll.removeViews(1, viewsToRemove);
                }
                else if (numSets > numSetsInView)
                {
                    int viewsToAdd = numSets - numSetsInView;

                    for (int i = 0; i < viewsToAdd; i++)
                    {
                        View v = inflater.inflate(R.layout.old_sf_circuit_preview_card_list_item_set_line, ll, false);

                        ll.addView(v);
                    }
                }
            }

            // Now set the correct data into the entry

            // Set the movement text
            TextView tv = (TextView) ll.getChildAt(0);
            // Uses the same indexed copy as getItem, so position matches the adapter's item.
            Movement movement = new ArrayList<Movement>(circuit.getMovements()).get(position);
            List<MovementSet> sets = new ArrayList<MovementSet>(movement.getMovementSets());

            SfMovementInfoEntry moveInfo;
            try
            {
                // Gets the display name by movement id. A DataAccessException is rethrown
                // unchecked with the id in the message, because getView cannot declare checked
                // exceptions.
                moveInfo = movementInfoService.findMovementInfoEntryById(movement.getMovementId());
            }
            catch (DataAccessException e)
            {
                throw new IllegalStateException("Can not get movement " + movement.getMovementId(), e);
            }
            tv.setText(moveInfo.getName());

            // Set all the sets
            for (int i = 0; i < numSets; i++)
            {
                MovementSet set = sets.get(i);
                // Offset by one to skip the name view at child 0.
                ViewGroup line = (ViewGroup) ll.getChildAt(i + 1);

                // Within a set line, child 0 shows reps or seconds and child 1 shows the weight.
                TextView repsView = (TextView) line.getChildAt(0);
                TextView weightView = (TextView) line.getChildAt(1);

                int time = set.getPrescribedTimeFromPlan();
                int reps = set.getPrescribedRepsFromPlan();
                int load = set.getPrescribedLoadFromPlan();

                // weightStr stays null unless load is positive, and it is only read in branches
                // that test load > 0 again.
                String weightStr = null;

                // Load is treated as grams: sf_GetRoundedWeight rounds it with a flag for metric
                // or imperial, then it is converted to kilograms or pounds and formatted.
                if (load > 0)
                {
                    if (UnitsOfMeasurement.METRIC == units)
                    {
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToKg(UtilsMath
                                .sf_GetRoundedWeight(load, true)));
                    }
                    else
                    {
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToLbs(UtilsMath
                                .sf_GetRoundedWeight(load, false)));
                    }
                }

                // Reps take priority over time. Example: a set with reps 12 and time 30 shows "12"
                // with the reps suffix, and the seconds are not shown.
                if (reps > 0)
                {
                    // This is reps based
                    repsView.setText(String.format("%d %s", reps, repStr));

                    if (load > 0)
                    {
                        // Weighted
                        weightView.setText(String.format("%s %s", weightStr, weightUnitStr));
                    }
                    else
                    {
                        // Not weighted
                        weightView.setText(null);
                    }
                }
                else if (time > 0)
                {
                    // This is time based
                    repsView.setText(String.format("%d %s", time, secsStr));

                    if (load > 0)
                    {
                        // Weighted
                        weightView.setText(String.format("%s %s", weightStr, weightUnitStr));
                    }
                    else
                    {
                        // Not weighted
                        weightView.setText(null);
                    }
                }
            }

            return ll;
        }
    }

    /**
     * Service for looking up movement info, injected by RoboGuice
     */
    @Inject
    private SfMovementInfoService movementInfoService;

    /**
     * Members are injected after the superclass constructor, so movementInfoService is set before
     * init builds the adapter.
     */
    public SFCircuitPreviewCard(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, 0);

        // Inject any fields for Roboguice.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    public SFCircuitPreviewCard(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);

        // Inject any fields for Roboguice.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    /**
     * Up and down presses scroll the FakeListView one step and return its result. If no list is
     * found, the key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) || (KeyEvent.KEYCODE_DPAD_UP == keyCode))
        {
            // Fake list view needs to be scrolled
            FakeListView lv = (FakeListView) findViewById(android.R.id.list);
            if (null != lv)
            {
                return lv.arrowScroll((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) ? View.FOCUS_DOWN : View.FOCUS_UP);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Up and down releases are consumed to pair with the presses that onKeyDown turns into
     * scrolling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) || (KeyEvent.KEYCODE_DPAD_UP == keyCode))
        {
            // Swallow d-pad up/down, they are used for scrolling
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Child 1 is the top bar. Only its direct TextView children get the font; nested views are
     * left as they are.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Apply the hdb font to the necessary text views
        ViewGroup vg = (ViewGroup) getChildAt(1);

        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View view = vg.getChildAt(i);

            if (view instanceof TextView)
            {
                ((TextView) view).setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
            }
        }
    }

    /**
     * Gets the maximum number of reps for the circuit.
     * @param circuit the circuit to calculate the max reps for
     * @return the highest <code>prescribed</code> reps of any set in the circuit
     */
    public static int getMaxReps(Circuit circuit)
    {
        // Starts at 0, so an empty circuit, or one whose reps are all non-positive, yields 0.
        int maxReps = 0;

        for (Movement movement : circuit.getMovements())
        {
            for (MovementSet set : movement.getMovementSets())
            {
                maxReps = Math.max(maxReps, set.getPrescribedRepsFromPlan());
            }
        }

        return maxReps;
    }

    /**
     * Widens every reps column to fit the widest possible reps label, so the weight columns line
     * up across rows.
     */
    private void adjustLayout(Circuit circuit)
    {
        int maxReps = getMaxReps(circuit);
        // Builds the label with the same format the adapter uses for reps, so the measured width
        // matches what is drawn.
        String longestRepsStr = String.format("%d %s", maxReps, getResources().getString(R.string.kReps));

        // Follows a fixed view path: the list at child 0, its row container, the first row, that
        // row's first set line, and then its reps TextView, whose paint is used for measuring. At
        // least one row with one set line must already exist.
        ViewGroup ll = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(0);
        TextView tv = (TextView) ((ViewGroup) ((ViewGroup) ll.getChildAt(0)).getChildAt(1)).getChildAt(0);

        float maxWidth = tv.getPaint().measureText(longestRepsStr);

        // Don't let the width get smaller
        if (maxWidth <= (53 * getResources().getDisplayMetrics().density))
        {
            return;
        }

        int maxWidthPx = Math.round(maxWidth);

        for (int i = 0; i < ll.getChildCount(); i++)
        {
            View v = ll.getChildAt(i);

            if (v instanceof ViewGroup)
            {
                ViewGroup vg = (ViewGroup) v;
                // j starts at 1 to skip each row's name view; child 0 of each set line is the reps
                // view that gets the new width.
                for (int j = 1; j < vg.getChildCount(); j++)
                {
                    TextView itemView = (TextView) ((ViewGroup) vg.getChildAt(j)).getChildAt(0);
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.width = maxWidthPx;
                    itemView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Performs preliminary initialization of the view so that it can be shown to the user.
     * @param inflater a layout inflater to be used for instantiating views in this view
     * @param tc the {@link TrainingComponent} that contains the circuit
     * @param circuitIdx the {@link Circuit} within the component
     * @param units the unit of measurement
     */
    public void init(LayoutInflater inflater, TrainingComponent tc, int circuitIdx, UnitsOfMeasurement units)
    {
        // Resource ids and divider values start at 0 and stay 0 for colour ids the switch does not
        // match.
        int topBgResId = 0;
        int bottomBgResId = 0;
        cardColor = tc.getColorId();

        int dividerTop = 0;
        int dividerBottom = 0;

        // Ids 1, 2, 4 and 5 each pick a pair of bar drawables and two divider values for
        // FakeListView.setDivider; any other id leaves all four at 0.
        switch (cardColor)
        {
            case 1:
                topBgResId = R.drawable.training_circuit_top_bar_green;
                bottomBgResId = R.drawable.training_circuit_bottom_bar_green;
                dividerTop = -9594584;
                dividerBottom = -2133918840;
                break;

            case 2:
                topBgResId = R.drawable.training_circuit_top_bar_yellow;
                bottomBgResId = R.drawable.training_circuit_bottom_bar_yellow;
                dividerTop = -3560688;
                dividerBottom = -2131169377;
                break;

            case 4:
                topBgResId = R.drawable.training_circuit_top_bar_red;
                bottomBgResId = R.drawable.training_circuit_bottom_bar_red;
                dividerTop = -4118739;
                dividerBottom = -2133762455;
                break;

            case 5:
                topBgResId = R.drawable.training_circuit_top_bar_blue;
                bottomBgResId = R.drawable.training_circuit_bottom_bar_blue;
                dividerTop = -16754284;
                dividerBottom = -2140817941;
                break;

            default:
                break;
        }

        FakeListView lv = (FakeListView) getChildAt(0);
        lv.setDivider(dividerTop, dividerBottom);

        // The adapter gets the circuit at circuitIdx in the iteration order of tc.getCircuits().
        lv.setAdapter(new MovementSetListAdapter(movementInfoService, getResources(), inflater, new ArrayList<Circuit>(tc
                .getCircuits()).get(circuitIdx), units));

        RelativeLayout topBar = (RelativeLayout) getChildAt(1);

        // A resource id of 0 clears the background instead of setting one.
        topBar.setBackgroundResource(topBgResId);

        lv.setBackgroundResource(bottomBgResId);

        ((TextView) topBar.findViewById(android.R.id.text1)).setText(R.string.kCircuitPreviewStr);

        // Fetched with the same index and the same list copy used for the adapter.
        Circuit circuit = new ArrayList<Circuit>(tc.getCircuits()).get(circuitIdx);

        TextView tv = (TextView) topBar.findViewById(android.R.id.text2);
        // paramText replaces the %1 placeholder in the localised string with the circuit's set
        // count.
        String msg = UtilsString.paramText(getResources().getString(R.string.kSetsEach), "%1", Integer.toString(circuit
                .getNumSets()));
        tv.setText(msg);

        // Runs last because it measures and resizes views inside list rows, which exist only after
        // the adapter is set.
        adjustLayout(circuit);
    }

    @Override
    protected void onMarkedNotDone()
    {
        // Do nothing
    }

    /**
     * The scale factor is the requested size over the current layout width, so each call scales
     * relative to the last size. Example: a 300 px card resized to 240 gives 0.8, and a 20 px
     * margin becomes 16.
     */
    @Override
    public void setCardSize(int size)
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        float scaleFactor = (float) size / params.width; // We reduce everything using this factor

        params.width = size;
        params.height = size;
        setLayoutParams(params);

        ViewGroup vg = (ViewGroup) getChildAt(1);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vg.getLayoutParams();
        // The scaled top bar height is kept so the list's top margin can be set to it below, which
        // places the list directly under the bar.
        int childHeight = Math.round(rlp.height * scaleFactor);
        rlp.height = childHeight;
        vg.setLayoutParams(rlp);

        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);
            rlp = (RelativeLayout.LayoutParams) child.getLayoutParams();

            // Margins should always be scaled
            rlp.leftMargin = Math.round(rlp.leftMargin * scaleFactor);
            rlp.rightMargin = Math.round(rlp.rightMargin * scaleFactor);
            rlp.topMargin = Math.round(rlp.topMargin * scaleFactor);

            if (child instanceof TextView)
            {
                TextView tv = (TextView) child;
                // Unit 0 is pixels, which matches getTextSize, since that also reports pixels.
                tv.setTextSize(0, tv.getTextSize() * scaleFactor);
            }
            else if (child instanceof ImageView)
            {
                ImageView iv = (ImageView) child;
                Drawable d = iv.getDrawable();

                // Image views are resized from their drawable's intrinsic size times the factor,
                // and FIT_XY stretches the image to fill that size.
                rlp.width = Math.round(d.getIntrinsicWidth() * scaleFactor);
                rlp.height = Math.round(d.getIntrinsicHeight() * scaleFactor);

                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            child.setLayoutParams(rlp);
        }

        ViewGroup fakeListView = (ViewGroup) getChildAt(0);
        rlp = (RelativeLayout.LayoutParams) fakeListView.getLayoutParams();
        // The list starts exactly where the rescaled top bar ends.
        rlp.topMargin = childHeight;
        fakeListView.setLayoutParams(rlp);

        int sidePadding = Math.round(fakeListView.getPaddingLeft() * scaleFactor);
        // Only the left padding is read and applied to both sides; top and bottom padding become
        // 0.
        fakeListView.setPadding(sidePadding, 0, sidePadding, 0);

        // Recursively scales the list's row container and everything inside it.
        scaleChildren((ViewGroup) fakeListView.getChildAt(0), scaleFactor);
    }

    /**
     * @param top view to scale the children
     * @param scaleFactor how much to scale
     */
    public static void scaleChildren(ViewGroup top, float scaleFactor)
    {
        // Change the widths

        for (int i = 0; i < top.getChildCount(); i++)
        {
            View child = top.getChildAt(i);

            // Nested groups are scaled depth first. A group's vertical padding is scaled only when
            // its bottom padding is non-zero, and doing so resets its left and right padding to 0.
            if (child instanceof ViewGroup)
            {
                scaleChildren((ViewGroup) child, scaleFactor);

                int paddingBottom = child.getPaddingBottom();
                if (0 != paddingBottom)
                {
                    // Scale its vertical padding
                    paddingBottom = Math.round(paddingBottom * scaleFactor);
                    int paddingTop = Math.round(child.getPaddingTop() * scaleFactor);
                    child.setPadding(0, paddingTop, 0, paddingBottom);
                }
            }
            else if (child instanceof TextView)
            {
                ViewGroup.LayoutParams params = child.getLayoutParams();

                // Only fixed positive widths are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT
                // (-2) are left as they are. Example: 106 px at factor 0.5 becomes 53.
                if (params.width > 0)
                {
                    params.width = Math.round(params.width * scaleFactor);
                    child.setLayoutParams(params);
                }

                TextView tv = (TextView) child;
                tv.setTextSize(0, tv.getTextSize() * scaleFactor);

                float paddingLeft = tv.getPaddingLeft();

                // When left padding is present it is scaled, and the view's other paddings are
                // reset to 0.
                if (paddingLeft > 0)
                {
                    tv.setPadding(Math.round(paddingLeft * scaleFactor), 0, 0, 0);
                }
            }
        }
    }
}
