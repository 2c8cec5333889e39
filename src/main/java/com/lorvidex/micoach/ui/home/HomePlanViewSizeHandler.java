/*
 * Fits a top and a bottom view into one container by hooking the container's pre-draw pass.
 * Whenever the measured container height changes, it offers the top view the container height
 * minus the bottom view's height. If the top fits, the bottom is expanded; otherwise the bottom is
 * shrunk and the top is tried again. Returning false from onPreDraw cancels that frame, so the
 * adjusted layout is measured before anything is drawn.
 */
package com.lorvidex.micoach.ui.home;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Class for handling and updating correct sizes for the views inside {@link HomePlanFragment}
 */
public class HomePlanViewSizeHandler implements ViewTreeObserver.OnPreDrawListener
{

    public interface HomePlanView
    {
        /**
         * Called to handle change in sizes and update it's content
         * 
         * @param height
         *            available height
         * @return true if required height was achieved, false if more height is requested
         */
        boolean updateLayout(int height);
    }

    /**
     * Bottom part that the handler shrinks or expands, and whose current height is subtracted from
     * the container's height.
     */
    public interface HomePlanViewBottom
    {
        void shrink();

        void expand();

        int getViewHeight();
    }

    private View container;
    private HomePlanView topView;
    private HomePlanViewBottom bottomView;
    private int lastContainerHeight;

    private boolean topSizeInitialized = false;
    private boolean bottomSizeInitialized = false;

    /**
     * Counts failed top fits for the current container height; after the third failure the top is
     * accepted as it is.
     */
    private int topInitializeCounter = 0;

    public HomePlanViewSizeHandler(View container, HomePlanView top, HomePlanViewBottom bottom)
    {
        this.container = container;
        this.topView = top;
        this.bottomView = bottom;

        init();
    }

    private void init()
    {
        container.getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Remove the pre draw listener
     */
    public void destroy()
    {
        container.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw()
    {
        boolean result = true;

        int containerHeight = container.getMeasuredHeight();
        // Since the last height starts at 0, the first measured non-zero height also takes this
        // path; any later change restarts sizing.
        if (lastContainerHeight != containerHeight)
        {
            topSizeInitialized = false;
            bottomSizeInitialized = false;
            topInitializeCounter = 0;
        }

        lastContainerHeight = containerHeight;

        if (!topSizeInitialized || !bottomSizeInitialized)
        {
            int availableSpace = containerHeight - bottomView.getViewHeight();

            if (topView.updateLayout(availableSpace))
            {
                topSizeInitialized = true;
                if (!bottomSizeInitialized)
                {
                    bottomView.expand();
                    bottomSizeInitialized = true;
                }
            }
            else
            {
                topInitializeCounter++;
                // Trace: the first failure shrinks the bottom, and the next frame retries with the
                // smaller bottom height. A success then keeps the bottom shrunk, since expand runs
                // only when the very first try fits. A third failure ends the loop with the top
                // left as it is.
                if (topInitializeCounter > 2)
                {
                    topSizeInitialized = true;
                }

                bottomView.shrink();
                bottomSizeInitialized = true;
            }

            result = false;
        }

        return result;
    }
}
