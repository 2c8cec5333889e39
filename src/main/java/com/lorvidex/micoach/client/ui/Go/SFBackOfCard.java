package com.lorvidex.micoach.client.ui.Go;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.AdidasDividerDrawable;
import com.lorvidex.micoach.client.ui.common.HackImageView;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

/**
 * Back face of a movement card: a rounded grey panel with a header (close button and movement
 * name) and a two-row list, the set table first and the coach text second. Call init after
 * inflation, since onFinishInflate installs the list adapter that reads the state init fills.
 */
public class SFBackOfCard extends RelativeLayout {

    private SfMovementInfoEntry moveInfo;

    @Inject
    private SfMovementInfoService movementInfoService;

    private int setIdx;
    private int movementIdx;
    private Circuit circuit;

    private boolean scale = false;

    private float scaleFactor;

    private UnitsOfMeasurement units;

    /**
     * Constructor used by Android.
     * 
     * @param context Context of the current running application
     * @param attrs attribute set specified in the xml.
     */
    public SFBackOfCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Members are injected here so movementInfoService is set before init runs; init throws a
        // NullPointerException without it.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The super call still measures the children; only this view's own size is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout params must hold exact pixel sizes, because a MATCH_PARENT or WRAP_CONTENT value
        // here would be passed on as a negative dimension.
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Use the size from the layout params instead of the measured size.
        setMeasuredDimension(params.width, params.height);
    }

    /**
     * Initializes the card.
     * 
     * @param tc TrainingComponent used by the recording screen
     * @param circuitIdx Target circuit index for the information
     * @param movementIdx Index of the movement inside the target circuit
     * @param setIdx Set within the movement
     * @param cardSize used for scaling
     * @param units used in set info
     * @throws DataAccessException when load of movement info fails
     */
    public void init(final TrainingComponent tc, final int circuitIdx, final int movementIdx, final int setIdx,
            int cardSize, final UnitsOfMeasurement units) throws DataAccessException {
        this.units = units;
        // The density is captured before any scaling, so the corner radius and inset follow the
        // screen density as well as the card size.
        float density = getResources().getDisplayMetrics().density;

        // This radius is used for the outermost layer
        float outerRadius = 10 + density;

        // A cardSize of 0 means no scaling: the layout keeps its XML sizes and the scale flag
        // stays false for the list rows.
        if (0 != cardSize) {
            scale = true;

            // scale the main body
            ViewGroup.LayoutParams params = getLayoutParams();
            // The width from the XML is the reference size. For example, 300 px laid out and a
            // cardSize of 150 give 0.5, and every margin, height and text size below is multiplied
            // by it. A width of 0 gives Infinity.
            scaleFactor = (float) cardSize / params.width;
            outerRadius *= scaleFactor;

            // set the same dimension to the view
            params.height = cardSize;
            // The card is forced square, so any non-square XML height is dropped.
            params.width = cardSize;
            setLayoutParams(params);

            // scale the header portion
            View view = getChildAt(0); // this is the LinearLayout containing
                                       // the header
            RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // use the same top margin for list, they'll align
            int headerHeight = Math.round(rlparams.topMargin * scaleFactor);
            // The header margin is stored once, already scaled, so the header row height and the
            // list top margin can reuse it and stay aligned.
            rlparams.topMargin = headerHeight;
            rlparams.leftMargin = rlparams.rightMargin = Math.round(rlparams.leftMargin * scaleFactor);
            view.setLayoutParams(rlparams);

            // scale children of the header row
            ViewGroup vg = (ViewGroup) getChildAt(1); // RL holding the close x
                                                      // and title
            params = vg.getLayoutParams();
            // linearlayou force a height, set the header height
            params.height = headerHeight;
            vg.setLayoutParams(params);

            // the image view with the X to close
            HackImageView closeButton = (HackImageView) vg.getChildAt(0); // ImageView
                                                                          // with
                                                                          // the
                                                                          // Close
                                                                          // X
            rlparams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            rlparams.height = Math.round(rlparams.height * scaleFactor);
            rlparams.width = Math.round(rlparams.width * scaleFactor);
            // The close button is given the factor as well, because resizing its params alone
            // would not scale its drawing.
            closeButton.setScaleFactor(scaleFactor);
            closeButton.setLayoutParams(rlparams);

            // the text view with the card name in the title bar
            TextView tv = (TextView) vg.getChildAt(1); // TV inside header
            rlparams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            rlparams.leftMargin = Math.round(rlparams.leftMargin * scaleFactor);
            rlparams.topMargin = Math.round(rlparams.topMargin * scaleFactor);
            // getTextSize returns pixels, so the unit must be PX; otherwise the value would be
            // scaled by density a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
            tv.setLayoutParams(rlparams);

            // scale the list (set behind header, doesn't have margins on the
            // left and right)
            view = getChildAt(2);
            rlparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            rlparams.topMargin = headerHeight; // use same margin as header
            rlparams.height = Math.round(rlparams.height * scaleFactor);
            view.setLayoutParams(rlparams);

        }

        // set the radius only to the outermost radius
        float[] rads = new float[] { outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius,
                outerRadius, outerRadius, };
        // The inset is at least 1 px so a border stays visible on ldpi screens, where the density
        // rounds to 0.
        int dipsize = Math.max(1, Math.round(density));
        // the background is inset by dipsize on every side
        final MyShapeDrawable sd = new MyShapeDrawable(new RoundRectShape(rads, null, null), dipsize);
        sd.getPaint().setColor(0xffd9d9d9);
        sd.getPaint().setStyle(Paint.Style.FILL);

        // Every rounded corner uses the outer radius; no inner cut-out is drawn.
        setBackgroundDrawable(sd);

        // Circuits and movements are copied into lists only to allow access by index. An index out
        // of range throws here.
        circuit = new ArrayList<Circuit>(tc.getCircuits()).get(circuitIdx);
        this.movementIdx = movementIdx;
        final Movement movement = new ArrayList<Movement>(circuit.getMovements()).get(movementIdx);

        // The header title comes from the stored entry, so a null entry throws on the next lines.
        // The adapter also checks moveInfo for null, because it may run before init.
        moveInfo = movementInfoService.findMovementInfoEntryById(movement.getMovementId());
        this.setIdx = setIdx;
        TextView tv = (TextView) findViewById(android.R.id.text1);
        tv.setText(moveInfo.getName());
        tv.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
    }

    /**
     * Shrinks its drawing bounds by dp on every side, so the grey rounded fill sits inside the
     * view edge.
     */
    static class MyShapeDrawable extends ShapeDrawable {

        private final int dp;

        public MyShapeDrawable(final RoundRectShape roundRectShape, final int dipsize) {
            super(roundRectShape);
            dp = dipsize;
        }

        @Override
        public void setBounds(final int left, final int top, final int right, final int bottom) {
            super.setBounds(dp + left, dp + top, right - dp, bottom - dp);
        }
    }

    /**
     * Exposes forceLayout, which is protected on View, so callers outside this view can request a
     * relayout.
     */
    public void myForceLayout() {
        forceLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The close button only detaches the card when it is hosted by RecordingScreenSF; in any
        // other context it does nothing.
        findViewById(android.R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Context c = getContext();
                if (c instanceof RecordingScreenSF) {
                    ((RecordingScreenSF) c).removeBackOfCard(SFBackOfCard.this);
                }

            }
        });

        ListView lv = (ListView) findViewById(android.R.id.list);

        // set divider color
        float density = getResources().getDisplayMetrics().density;
        // The divider is 2 dp tall, with a floor of 2 px, so both colour bars stay at least 1 px
        // on low-density screens.
        int dividerHeight = Math.round(2 * density);
        if (dividerHeight < 2) {
            dividerHeight = 2;
        }
        // divider is a color bar on top, and white bar on bottom
        lv.setDivider(new AdidasDividerDrawable(0xffa6a6a6, 0xffffffff));
        lv.setDividerHeight(dividerHeight);
        Utilities.preventExcessScrollHack(lv);

        // The list always has two rows: row 0 is the set table and row 1 is the tips text. Both
        // rows are rebuilt on every call, and convertView is not reused.
        lv.setAdapter(new BaseAdapter() {

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View view = null;
                Context cxt = getContext();
                // A non-Activity context, or a card whose init has not run yet, returns a null
                // view.
                if (cxt instanceof Activity && moveInfo != null) {
                    LayoutInflater li = ((Activity) cxt).getLayoutInflater();
                    if (position == 0) {
                        // The row is built by the circuit preview adapter, so both screens show
                        // the same set table.
                        final SFCircuitPreviewCard.MovementSetListAdapter mover = new SFCircuitPreviewCard.MovementSetListAdapter(
                                movementInfoService, getResources(), li, circuit, units);
                        ViewGroup vg = (ViewGroup) mover.getView(movementIdx, null, parent);
                        view = vg;
                        // make the row of the current set bold
                        vg.removeViewAt(0);
                        ViewGroup setRow = (ViewGroup) vg.getChildAt(setIdx);

                        for (int i = 0; i < setRow.getChildCount(); ++i) {
                            View childView = setRow.getChildAt(i);
                            if (!(childView instanceof TextView)) {
                                continue;
                            }
                            TextView tv = (TextView) childView;
                            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                        }
                        if (scale) {
                            SFCircuitPreviewCard.scaleChildren(vg, scaleFactor);
                        }

                    }

                    else if (1 == position) {
                        ViewGroup vg = (ViewGroup) li.inflate(R.layout.old_sf_back_of_card_list_item2, parent, false);
                        view = vg;
                        // set fonts Coach tip, Feel ti, description
                        for (int i = 0; i < vg.getChildCount(); ++i) {
                            // The layout must hold only TextViews in label/value pairs: even
                            // children are headings that get the HDB font, and odd children take
                            // the text. Six children are expected, because child 5 is read below.
                            TextView tv = (TextView) vg.getChildAt(i);
                            if (0 == i % 2) {
                                tv.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
                            }
                            if (scale) {
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
                            }

                        }

                        TextView tv = (TextView) vg.getChildAt(1);
                        tv.setText(moveInfo.getCoachTips());
                        tv = (TextView) vg.getChildAt(3);
                        tv.setText(moveInfo.getFeelItText());
                        tv = (TextView) vg.getChildAt(5);
                        tv.setText(moveInfo.getDescription());

                        if (scale) {
                            // scale the vertical padding on top and bottom end
                            // of list
                            vg.setPadding(0, Math.round(vg.getPaddingTop() * scaleFactor), 0,
                                    Math.round(vg.getPaddingBottom() * scaleFactor));
                        }

                    }

                }

                return view;
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public Object getItem(final int position) {
                return position;
            }

            @Override
            public int getCount() {
                // Must stay in step with the two branches in getView; any extra position would
                // yield a null view.
                return 2;
            }
        });

    }

}
