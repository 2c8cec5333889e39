/*
 * Renders the end-of-workout card: a white rounded panel whose FakeListView shows a title row and
 * a message row giving how many movements are done out of the total. setTrainingComponents derives
 * both counts from the training components and installs a new two-row adapter only when they
 * change, and update repeats that using the stored list. setCardSize resizes the card and records
 * a scale factor that the rows read when they are built.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.FakeListView;
import com.lorvidex.utils.UtilsString;

import java.util.List;

public class SFCaboose extends RelativeLayout {

    /**
     * The counts last shown, compared with fresh counts so the adapter is only replaced when the
     * numbers change.
     */
    private int movements_complete;
    private int movements_total;

    private ShapeDrawable sd;

    /**
     * Relative to the layout width before setCardSize; 1.0 leaves rows at density-only sizes.
     */
    private float scaleFactor = 1.0f;
    /**
     * Without this flag, a first call whose counts are both 0 would match the defaults and never
     * install an adapter.
     */
    private boolean initialized = false;

    private List<TrainingComponent> trainingComponents;

    public SFCaboose(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // For example, density 2 gives a 22 px corner radius.
        float density = getResources().getDisplayMetrics().density;
        // all corners are rounded except the bottom right one
        float radius = 20 + density;
        float[] outerRad = new float[] { radius, radius, radius, radius, 0, 0, radius, radius, };
        sd = new ShapeDrawable(new RoundRectShape(outerRad, null, null));
        sd.getPaint().setColor(0xffffffff);
        sd.getPaint().setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears whatever object was kept as the view tag once the card leaves the window.
        setTag(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The shape is re-bounded to the drawing rect on every draw, so it follows any size
        // change; super.onDraw is not called.
        Rect outRect = new Rect();
        getDrawingRect(outRect);
        sd.setBounds(outRect);
        sd.draw(canvas);
    }

    private String getEndOfWorkoutMessage() {
        String text = getResources().getString(R.string.kEndOfWorkoutInfoStr);
        // Fills the %1 placeholder with the done count and %2 with the total.
        text = UtilsString.paramText(text, "%1", Integer.toString(movements_complete));
        text = UtilsString.paramText(text, "%2", Integer.toString(movements_total));
        return text;
    }

    /**
     * Re-reads the counts from the list passed earlier, for when the components have changed in
     * place.
     */
    public void update() {
        setTrainingComponents(trainingComponents);
    }

    public void setTrainingComponents(final List<TrainingComponent> trainingComponents) {

        this.trainingComponents = trainingComponents;

        // getDoneInfo returns the done count at index 0 and the total at index 1.
        int[] info = SFTrainingComponentsAdapter.getDoneInfo(trainingComponents);
        int done = info[0];
        int total = info[1];

        if (!initialized || done != movements_complete || total != movements_total) {

            initialized = true;
            movements_complete = done;
            movements_total = total;

            FakeListView l = (FakeListView) findViewById(android.R.id.list);
            l.setAdapter(new BaseAdapter() {

                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    float density = getResources().getDisplayMetrics().density;
                    TextView tv = new TextView(getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(params);
                    // Row 0 is the large title in the header font and row 1 is the bold progress
                    // message.
                    float size = position == 0 ? 32 : 13;

                    float top_padding = position == 0 ? 35 : 15;

                    // modify to be the proper size
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * density * scaleFactor);
                    tv.setTextColor(0xff1e80c4);
                    tv.setTypeface(position == 0 ? Client.getInstance().getFontLoaderService().getHdbFont()
                            : Typeface.DEFAULT_BOLD);
                    if (position == 0) {
                        tv.setText(R.string.kEndOfWorkoutStr);
                    } else {
                        tv.setText(getEndOfWorkoutMessage());
                    }
                    // top padding scaled by density and card scale
                    tv.setPadding(0, Math.round((top_padding * density) * scaleFactor), 0, 0);

                    return tv;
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
                    return 2;
                }
            });
        }
    }

    /**
     * The scale factor is the new size divided by the current layout width, e.g. 100 / 200 = 0.5;
     * a repeated call therefore measures against the previously set size.
     */
    public void setCardSize(final int cardSize) {
        ViewGroup.LayoutParams params = getLayoutParams();
        float ogCardSize = params.width;
        scaleFactor = cardSize / ogCardSize;

        params.width = cardSize;
        params.height = cardSize;
        setLayoutParams(params);
        View fakeListView = getChildAt(0);
        // A left padding of 20 at 0.5 becomes 10 on both sides; top and bottom padding are set to
        // zero.
        int sidePadding = Math.round(fakeListView.getPaddingLeft() * scaleFactor);
        fakeListView.setPadding(sidePadding, 0, sidePadding, 0);
    }
}
