package com.lorvidex.micoach.client.ui.Go;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;

/**
 * Super class for the SFCard. Contains common functionality such as locking and done marking the card.
 * 
 */
public abstract class SFCardBase extends RelativeLayout {
    /** Color of the card. */
    protected int cardColor;

    /** If the card is currently locked */
    protected boolean locked = false;

    /**
     * Constructor.
     * @param context activity context
     */
    public SFCardBase(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context context of the current activity.
     * @param attrs attributes set in the xml.
     */
    public SFCardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context context of the current activity.
     * @param attrs attributes set in the xml.
     * @param defStyle style of the view.
     */
    public SFCardBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Locks / unlocks the card.
     * @param lock true to lock the card, false to unlock it.
     */
    protected void lock(boolean lock) {
        // This only records the flag; subclasses decide what locking does.
        locked = lock;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The tag is cleared on detach so it does not keep its object referenced through this
        // view.
        setTag(null);
        super.onDetachedFromWindow();
    }

    /**
     * Marks the MovementComponent as done, this adds the "Check" icon with a
     * semi transparent background over the card.
     * @param owner Activity owning the layout. Used to inflate the old_card_done_layer
     */
    protected void markDone(final Activity owner) {

        // The done layer, once added, is always the last child. Its identity is checked by id, so
        // a second call only shows it again instead of adding a duplicate. An empty card throws
        // here.
        View donelayer = getChildAt(getChildCount() - 1);
        if (R.id.doneLayer != donelayer.getId()) {
            // inflate the done layer
            donelayer = owner.getLayoutInflater().inflate(R.layout.old_card_done_layer, this, false);
            // make it the same size as this object
            final ViewGroup.LayoutParams params = donelayer.getLayoutParams();
            final int size = getLayoutParams().width;
            // The layer is resized whenever the card width differs, including when the card is
            // larger.
            boolean scale = size != params.width; // don't use max, if size is
                                                  // smaller
            final float scaleFactor = size / (float) params.width;
            if (scale) {
                params.height = size;
                params.width = size;
                donelayer.setLayoutParams(params);
            }

            // set the proper image in the imageview
            ImageView check = (ImageView) donelayer.findViewById(R.id.ImageView01);
            int resource = 0;
            // Only colour codes 1, 2, 4 and 5 have a check image. Any other code sets resource 0,
            // which clears the image.
            switch (cardColor) {
            case 4: // red
                resource = R.drawable.large_complete_check_mark_red;
                break;
            case 1: // green
                resource = R.drawable.large_complete_check_mark_green;
                break;
            case 5: // blue
                resource = R.drawable.large_complete_check_mark_blue;
                break;
            case 2: // yellow
                resource = R.drawable.large_complete_check_mark_yellow;
                break;
            default:
                break;
            }
            check.setImageResource(resource);

            if (scale) {
                // for scaling set balloon background to null and use our own
                // background color
                check.setBackgroundDrawable(null);
                // The translucent black replaces the balloon background, which would not scale
                // with the card.
                donelayer.setBackgroundColor(0x80000000);
                final Drawable cd = check.getDrawable();
                // now set the size to the scaled value
                RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) check.getLayoutParams();
                // The size comes from the drawable's intrinsic size, so for example a 200 px check
                // on a card at 0.5 becomes 100 px. FIT_XY then stretches the image to fill it.
                rlparams.height = Math.round(cd.getIntrinsicHeight() * scaleFactor);
                rlparams.width = Math.round(cd.getIntrinsicWidth() * scaleFactor);
                rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);

                // set the scale type flag.
                check.setScaleType(ImageView.ScaleType.FIT_XY);
                ((RelativeLayout) donelayer).updateViewLayout(check, rlparams);
            }
            addView(donelayer);
        } else {
            // Reusing the existing layer keeps any scaling applied when it was first added.
            donelayer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Marks the MovementComponent as not done.
     */
    protected abstract void onMarkedNotDone();

    /**
     * @return whether the card has been "marked" as done.
     */
    protected boolean isMarkedDone() {
        // This mirrors markDone's rule that the done layer is the last child. A hidden layer
        // counts as not done.
        View donelayer = getChildAt(getChildCount() - 1);
        if (R.id.doneLayer == donelayer.getId()) {
            return donelayer.getVisibility() == View.VISIBLE;
        }

        return false;
    }

    /**
     * Set card size for the card.
     * @param cardsize card width and height in pixels
     */
    public abstract void setCardSize(int cardsize);
}
