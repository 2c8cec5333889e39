/*
 * Extends the platform Gallery with a lock flag that swallows left and right keys and every touch,
 * a delayed step to the next card, and a tap route to the done layer of the touched card. The
 * delayed step fakes a right key press, so it passes the same lock check as a real key and does
 * nothing while locked.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Horizontal row of the strength workout's cards, one card centred at a time. A locked gallery
 * (while a card is being edited or its back is shown) does not move.
 */
@SuppressWarnings("deprecation")
public class SFCardsGallery extends Gallery {

    /** Pause before moving on after a card has been marked done, in milliseconds. */
    private static final int NEXT_CARD_DELAY = 700;

    private boolean locked;

    private final Runnable moveToNextCard = new Runnable() {
        @Override
        public void run() {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    };

    /**
     * Constructor used when inflating from XML.
     * @param context the context
     * @param attrs the XML attributes
     */
    public SFCardsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Locks or unlocks the gallery.
     * @param lock true to keep the current card in place
     */
    public void lock(boolean lock) {
        locked = lock;
    }

    /**
     * Moves to the next card after a short pause, unless the gallery is locked by then.
     */
    public void moveToNextCardDelayed() {
        // Removing a pending step first keeps at most one queued, so quick repeated calls restart
        // the 700 ms wait instead of moving several cards.
        removeCallbacks(moveToNextCard);
        postDelayed(moveToNextCard, NEXT_CARD_DELAY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (locked && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, every touch is reported as handled without reaching the base class, so
        // neither flings nor taps move the cards.
        return locked || super.onTouchEvent(event);
    }

    /**
     * A tap on the check mark of a done card marks it not done again.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit rectangles and the event both use the gallery's coordinates, so this finds the
            // touched card. The tap then still goes on to the base class.
            child.getHitRect(frame);
            if (child instanceof SFExerciseCard && frame.contains((int) e.getX(), (int) e.getY())) {
                ((SFExerciseCard) child).singleTapOnDoneLayer(e);
            }
        }
        return super.onSingleTapUp(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A step still queued is dropped, so it cannot run after the gallery has left the window.
        removeCallbacks(moveToNextCard);
        super.onDetachedFromWindow();
    }
}
