/*
 * Shows a title card for a training component. setTrainingComponent sets a background from the
 * component's colour id and fills the three TextViews in child 0 with the name, exercise count and
 * recommended time built by getTrainingComponentStrings. setCardSize rescales the card and stores
 * the factor in scaleFactor, which showArrow later reads to size and place an arrow image.
 * showArrow posts a runnable that adds the arrow after a delay and fades it in. The pending
 * runnable is held in arrowDisplayRunnable so onDetachedFromWindow can cancel it.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.utils.UtilsString;

/**
 * Custom view for a component title screen within Strength and Function. Contains the name of the component, the number of
 * exercises, and the recommended time.
 */
public class SFComponentTitleCard extends SFCardBase
{
    /**
     * Holds the posted arrow runnable. It is null before showArrow, after the fade-in ends, or
     * after a detach cancels it.
     */
    private Runnable arrowDisplayRunnable = null;

    /**
     * Stays 1.0 until setCardSize runs; showArrow only resizes the arrow when the value differs
     * from exactly 1.0.
     */
    private float scaleFactor = 1.0f;

    public SFComponentTitleCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Apply the hdb font to the necessary text views
        ViewGroup vg = (ViewGroup) getChildAt(0);
        // Every child of child 0 is cast to TextView, so that group must contain only TextViews.
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            TextView tv = (TextView) vg.getChildAt(i);
            tv.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
        }
    }

    /**
     * Set the {@link TrainingComponent} to init the card
     * @param tc the component to show.
     */
    public void setTrainingComponent(TrainingComponent tc)
    {
        String[] strings = getTrainingComponentStrings(tc, getResources());

        int bgid = 0;

        cardColor = tc.getColorId();

        // Ids 1, 2, 4 and 5 select a bubble drawable. Other ids leave bgid at 0, which clears the
        // background.
        switch (cardColor)
        {
            case 1:
                bgid = R.drawable.component_card_bubble_green;
                break;

            case 2:
                bgid = R.drawable.component_card_bubble_yellow;
                break;

            case 4:
                bgid = R.drawable.component_card_bubble_red;
                break;

            case 5:
                bgid = R.drawable.component_card_bubble_blue;
                break;

            default:
                break;
        }

        setBackgroundResource(bgid);

        // The three TextViews in child 0 take array entries 0, 1 and 2 in that order.
        ViewGroup vg = (ViewGroup) getChildAt(0);

        // Set the name
        TextView nameView = (TextView) vg.getChildAt(0);
        nameView.setText(strings[0]);

        // Set the number of exercises
        TextView countView = (TextView) vg.getChildAt(1);
        countView.setText(strings[1]);

        // Set the duration text
        TextView durationView = (TextView) vg.getChildAt(2);
        durationView.setText(strings[2]);
    }

    /**
     * @param tc the component to query
     * @param r resources to load strings from
     * @return an array of strings with indexes: <br>
     * 0 - component name<br>
     * 1 - number of exercises<br>
     * 2 - recommended time
     */
    public static String[] getTrainingComponentStrings(TrainingComponent tc, Resources r)
    {
        String[] ret = new String[3];

        int count = 0;

        // Counts movements across all circuits of the component, not distinct movement ids.
        for (Circuit c : tc.getCircuits())
        {
            count += c.getMovements().size();
        }

        ret[0] = tc.getName();

        int msgid;

        // The singular string is used only for exactly 1, so 0 uses the plural. Example: circuits
        // with 3 and 4 movements give 7, and the plural string has %1 replaced by 7.
        if (1 == count)
        {
            msgid = R.string.kExercise;
        }
        else
        {
            msgid = R.string.kExercises;
        }

        ret[1] = UtilsString.paramText(r.getString(msgid), "%1", Integer.toString(count));

        ret[2] = UtilsString.sf_durationToString(tc.getRecommendedTime());

        return ret;
    }

    @Override
    protected void onMarkedNotDone()
    {
        // Do nothing
    }

    @Override
    public void setCardSize(int size)
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Stored in the field because showArrow scales the arrow and its margin by this value
        // later.
        scaleFactor = (float) size / params.width; // We scale everything by this

        params.width = size;
        params.height = size;
        setLayoutParams(params);

        ViewGroup vg = (ViewGroup) getChildAt(0);
        params = vg.getLayoutParams();
        // Child 0's width is scaled, but only the text sizes of its direct TextView children are
        // changed.
        params.width = Math.round(params.width * scaleFactor);
        vg.setLayoutParams(params);

        // Change textSize of the text views

        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);

            if (child instanceof TextView)
            {
                TextView tv = (TextView) child;
                tv.setTextSize(0, tv.getTextSize() * scaleFactor);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Remove pending animation
        if (null != arrowDisplayRunnable)
        {
            // Cancels the arrow if it has not been added yet, so it is not added to a detached
            // card.
            removeCallbacks(arrowDisplayRunnable);
            arrowDisplayRunnable = null;
        }
    }

    /**
     * Show the arrow on the card
     */
    public void showArrow()
    {
        // A second call before the first runnable runs replaces the field, so only the latest
        // runnable is tracked for cancelling.
        arrowDisplayRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(R.drawable.start_workout_arrow);

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                float density = getResources().getDisplayMetrics().density;
                // A right margin of 20 dp, scaled. Example: density 1.5 and factor 0.8 give 1.5 ×
                // 20 × 0.8 = 24 px.
                params.rightMargin = Math.round(density * 20 * scaleFactor);

                if (1.0f != scaleFactor)
                {
                    // Need to scale the arrow

                    Drawable d = iv.getDrawable();
                    params.height = Math.round(scaleFactor * d.getIntrinsicHeight());
                    params.width = Math.round(scaleFactor * d.getIntrinsicWidth());

                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // The arrow starts GONE and is made visible when the fade starts, so it never
                // appears at full opacity first. The listener expects it to sit at child index 1.
                iv.setVisibility(View.GONE);

                SFComponentTitleCard.this.addView(iv, params);

                // We need a fade in animation
                AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                // Fades in over 600 ms after the 1000 ms delay set by postDelayed below.
                fadeIn.setDuration(600);
                fadeIn.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        View v = SFComponentTitleCard.this.getChildAt(1);
                        if (v instanceof ImageView)
                        {
                            v.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Clearing the field after the fade means a later detach has no runnable
                        // left to remove.
                        if (null != arrowDisplayRunnable)
                        {
                            arrowDisplayRunnable = null;
                        }
                    }
                });

                iv.startAnimation(fadeIn);
            }
        };

        // Fade it in after a delay
        postDelayed(arrowDisplayRunnable, 1000);
    }
}
