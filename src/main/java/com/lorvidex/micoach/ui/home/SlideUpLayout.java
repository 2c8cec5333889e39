/*
 * Provides a bottom panel that moves its content container vertically through translationY. When
 * closed, the container is shifted down so that only the pull button and internalStartShowHeight
 * pixels show; when open, its translation is 0. SlideTouchListener on the pull button turns taps
 * and drags into openCloseView calls or snap-back animations. openCloseView flips the open flag,
 * animates the container and the arrow icon, and notifies the OpenCloseListener. shrink and expand
 * switch the visible strip between zero and startShowHeight and relayout.
 */
package com.lorvidex.micoach.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

public class SlideUpLayout extends FrameLayout implements HomePlanViewSizeHandler.HomePlanViewBottom {

    /**
     * openCloseView reports true when opening starts and false when closing ends; the touch
     * listener also reports on press and after a snap-back.
     */
    public interface OpenCloseListener {
        void onOpenClose(boolean open);
    }
    
    private OpenCloseListener openCloseListener;
    private FrameLayout layoutContainer;
    private ImageView arrowIcon;
    /**
     * Set from this layout's height in onSizeChanged and from the container's last laid-out height
     * in onMeasure.
     */
    private int containerHeight;
    private int internalStartShowHeight = 0; // height shown at least, used by the layout logic
    private int startShowHeight = 0; // height set from outside, shown while not shrunk
    private boolean open = false;
    private boolean isShrinked = false;
    /**
     * True while an openCloseView animation runs; touches are ignored meanwhile.
     */
    private boolean animating = false;
    /**
     * Pull button height in pixels, subtracted when computing the closed translation.
     */
    private final float homeMoreButtonHeight;


    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this layout as root attaches the pull-up content as its children.
        LayoutInflater.from(getContext()).inflate(R.layout.more_workouts_pullup, this);
        homeMoreButtonHeight = context.getResources().getDimension(R.dimen.home_more_button_height);
        layoutContainer = (FrameLayout)findViewById(R.id.pullup_content_layout);
        arrowIcon = (ImageView)findViewById(R.id.home_more_arrow_icon);
        // Only the pull button receives the drag and tap handling.
        findViewById(R.id.home_more_pull_button).setOnTouchListener(new SlideTouchListener());
    }

    public boolean isOpened() {
        return open;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        containerHeight = h;
        layoutContainer.setTranslationY(calcHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getHeight returns the size from the previous layout pass, so it is 0 until the container
        // has been laid out once.
        containerHeight = layoutContainer.getHeight();
        // An open panel keeps translation 0; only a closed one is repositioned to the new closed
        // offset.
        if (!open)
            layoutContainer.setTranslationY(calcHeight());
    }

    public void setStartShowHeight(int startShowHeight) {
        this.startShowHeight = startShowHeight;
        // While shrunk, the value is only stored and becomes active on expand.
        if (!isShrinked) {
            internalStartShowHeight = startShowHeight;
        }
    }

    public void setOpenCloseListener(OpenCloseListener openCloseListener) {
        this.openCloseListener = openCloseListener;
    }

    public void openCloseView() {
        // The state is captured before open is flipped below, because the animator callbacks run
        // after the flip.
        final boolean fOpen = open;
        // Closed position, for example 800 - 100 - 200 = 500 pixels down; opening targets 0
        // instead.
        float value = calcHeight();
        if (!open)
            value = 0;

        animateArrowIcon();

        // animate container movement
        final ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(layoutContainer, "translationY", value);
        slideAnimation.setInterpolator(new DecelerateInterpolator());
        slideAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Opening notifies at the start so the content changes before it is revealed,
                // while closing notifies only at the end.
                if (openCloseListener != null && !fOpen)
                    openCloseListener.onOpenClose(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (openCloseListener != null && fOpen)
                    openCloseListener.onOpenClose(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        // Flipped before the animation starts, so isOpened and the touch handler already see the
        // target state.
        open = !open;
        slideAnimation.start();
    }

    private float calcHeight() {
        return containerHeight - homeMoreButtonHeight - internalStartShowHeight;
    }

    private void animateArrowIcon() {
        final RotateAnimation a;
        // Rotates the arrow 0 to 180 degrees when opening and back when closing, about its centre;
        // fillAfter keeps the final angle.
        if (!open)
            a = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        else
            a = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(300);
        a.setRepeatCount(0);
        a.setFillAfter(true);
        arrowIcon.startAnimation(a);
    }

    @Override
    public int getViewHeight() {
        // Height the closed panel occupies: visible strip plus pull button.
        return internalStartShowHeight + (int)homeMoreButtonHeight;
    }

    @Override
    public void shrink() {
        isShrinked = true;
        // Zero visible strip, then requestLayout so onMeasure moves a closed container to the new
        // offset.
        internalStartShowHeight = 0;
        // update view
        requestLayout();        
    }

    @Override
    public void expand() {
        isShrinked = false;
        // Restores the height last given to setStartShowHeight and relayouts.
        internalStartShowHeight = startShowHeight;
        // update view
        requestLayout();
    }

    private final class SlideTouchListener implements OnTouchListener {
        /**
         * A press released within this many milliseconds counts as a tap regardless of distance.
         */
        private static final long MIN_MOVE_TIME = 200;
        private long startMoveTime = 0;
        private float lastY;
        /**
         * Net pixels dragged since ACTION_DOWN; negative means upward.
         */
        private int moved;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false everywhere lets the button's own touch handling still run.
            if (animating)
                return false;

            // record the Y value here
            int action = motionEvent.getAction();
            final int Y = (int)motionEvent.getRawY();
            if (action == MotionEvent.ACTION_DOWN) {
                lastY = Y;
                moved = 0;
                startMoveTime = System.currentTimeMillis();
                // Pressing a closed panel tells the listener it is open right away, so the full
                // content shows while dragging.
                if (openCloseListener != null && !open)
                    openCloseListener.onOpenClose(true);
            }
            else if (action == MotionEvent.ACTION_UP) {
                long moveTime = System.currentTimeMillis();
                final int movedAbs = Math.abs(moved);
                // Under 5 pixels of travel or under 200 ms is treated as a click and toggles the
                // panel.
                if (movedAbs < 5 || moveTime - startMoveTime < MIN_MOVE_TIME) // simulate onClick
                    SlideUpLayout.this.openCloseView();
                else if (movedAbs > SlideUpLayout.this.getHeight() / 4) { // moved more than 1/4 of the view height, so close or open depending on current state
                    SlideUpLayout.this.openCloseView();
                } else {
                    // A shorter drag snaps back to the current state's position, computed as in
                    // calcHeight, or 0 when open.
                    float value =
                        (float)SlideUpLayout.this.containerHeight
                            - SlideUpLayout.this.getResources().getDimension(R.dimen.home_more_button_height)
                            - (float)SlideUpLayout.this.internalStartShowHeight;
                    if (SlideUpLayout.this.open)
                        value = 0;

                    final ObjectAnimator slideAnimation =
                        ObjectAnimator.ofFloat(layoutContainer, "translationY", value);
                    slideAnimation.setInterpolator(new DecelerateInterpolator());
                    slideAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Reports the unchanged state, so a snap-back of a closed panel sends
                            // false after the true sent on press.
                            if (SlideUpLayout.this.openCloseListener != null)
                                SlideUpLayout.this.openCloseListener.onOpenClose(SlideUpLayout.this.open);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}
                    });
                    slideAnimation.start();
                }
            }
            else if (action == MotionEvent.ACTION_MOVE) {
                // Absolute distance since the last event; the direction comes from comparing Y
                // with lastY.
                final int dY = (int)Math.abs(this.lastY - Y);
                if (Y < this.lastY) {
                    // pull up
                    int newY = (int)(SlideUpLayout.this.layoutContainer.getTranslationY() - dY);
                    // Upward movement stops at translation 0, and clamped steps are not added to
                    // moved.
                    if (newY < 0)
                        newY = 0;
                    else
                        this.moved -= dY;
                    SlideUpLayout.this.layoutContainer.setTranslationY(newY);
                }
                else {
                    // pull down
                    int newY = (int)(SlideUpLayout.this.layoutContainer.getTranslationY() + dY);
                    // Downward drag stops before containerHeight minus internalStartShowHeight,
                    // which is homeMoreButtonHeight below the closed offset from calcHeight.
                    if (newY < SlideUpLayout.this.containerHeight - internalStartShowHeight) {
                        this.moved += dY;
                        SlideUpLayout.this.layoutContainer.setTranslationY(newY);
                    }
                }
            }
            // Updated for every action so each MOVE measures from the previous event.
            this.lastY = Y;

            return false;
        }
    }
}
