package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CustomExpandableListChildView 
    extends FrameLayout 
    implements IButtonSimulation
{    
    private View mContent;
    private boolean mbExpanded = false;   // The "definitive" knowledge of expanded state.
    
    // constructors
    public CustomExpandableListChildView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    
    
    ////////////////////////////////
    // override onMeasure() method 
    ////////////////////////////////
    
    //
    // handle layout management for expand/collapse
    //
    //
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // define height of this layout based on layout parameters set by caller
        // unless caller has set visibility as gone
        int tempHeight = (View.GONE==mContent.getVisibility()) 
            ? 0
            : getLayoutParams().height;

        // height valid?
        if( tempHeight>=0 )
        {
            // A non-negative layout height is enforced exactly, which lets setExpanded and scrollY
            // drive the visible height. WRAP_CONTENT and MATCH_PARENT are negative and fall
            // through to an unbounded measure.
            super.onMeasure(
                widthMeasureSpec, 
                MeasureSpec.makeMeasureSpec(
                    tempHeight, MeasureSpec.EXACTLY));
        }
        else
        {
            // height not valid - use "WRAP CONTENT"
            super.onMeasure(
                widthMeasureSpec, 
                MeasureSpec.makeMeasureSpec(
                    0, MeasureSpec.UNSPECIFIED));
        }

        setMeasuredDimension(
            getMeasuredWidth(), 
            getMeasuredHeight());
    }
    
    
    
    ///////////////////////////
    // define how to open layout
    ///////////////////////////
    
    //
    // called by parent class on inflation
    //
    @Override
    protected void onFinishInflate()
    {
        // must call super
        super.onFinishInflate();
        
        // get child view
        mContent = getChildAt(0);
    }
    
    
    
    ///////////////////////////
    // define how to open layout
    ///////////////////////////
    
    //
    // expand the view
    //
    public void setExpanded(
        boolean bExpandNotCollapse,     // flag to access expand/collapse
        boolean bWillAnimate)           // expansion will be animated via scrollY()
    {
            // will expand?
            // (coming from whatever initial state)
            if(    (true == bExpandNotCollapse)
                && (0 == mContent.getHeight()) )
            {
                // views will not be laid out if parent view is not visible
                mContent.setVisibility(View.VISIBLE);

                // measure child in its new state
                mContent.measure(
                    MeasureSpec.makeMeasureSpec(
                        0, 
                        MeasureSpec.UNSPECIFIED), 
                    MeasureSpec.makeMeasureSpec(
                        0, 
                        MeasureSpec.UNSPECIFIED));

                // set child's height
                ViewGroup.LayoutParams lp  =
                    mContent.getLayoutParams();
                lp.height = mContent.getMeasuredHeight();
                mContent.setLayoutParams(lp);
            }

            // modify this layout
            ViewGroup.LayoutParams vgp =
                getLayoutParams();      // "vgp" = "this" layout parameters

            // expanding to see full view?
            int expand_height = 0; // closed view is height == 0
            // When animating, the layout starts at height 0 and scrollY grows it. The content is
            // scrolled down by its full height so that it appears to slide in.
            if(    (true == bExpandNotCollapse)
                && (false == bWillAnimate) )
            {
                // expand fully
                expand_height = mContent.getMeasuredHeight();
            }    

            // needs to be set back to its family?
            if(vgp.height != expand_height)
            {
                // height differs.
                // update the height in the layout.
                vgp.height = expand_height;
                // request layout manager to force a new layout      
                setLayoutParams(vgp);
            }

            // scroll the content now or during an animation intervals?
            if(true == bExpandNotCollapse)
            {
                // Example: content 200 px tall and animated starts at scrollY 200. Each scrollY()
                // call with a negative distance then reduces the scroll and raises the layout
                // height by the same amount.
                mContent.scrollTo(
                    0, 
                    (bWillAnimate) 
                        ? mContent.getMeasuredHeight()
                        : 0);
            }

            // content validated.
            // now set as visible or invisible.
            mContent.setVisibility(
                (false != bExpandNotCollapse) 
                    ? View.VISIBLE 
                    : View.GONE);

            // save current expand state
            mbExpanded = bExpandNotCollapse;
    }
    
    
    ///////////////////////////
    // animate expand/close
    ///////////////////////////
    
    //
    // called for each animation step:
    //
    //  returns total pixes scrolled
    //
    //
    public
    float scrollY(float distanceY)   // pixels to translate view
    {
        // The return value is the distance actually applied, which is clamped. Callers can compare
        // it with what they asked for to detect that an end was reached.
        float scrolled_dist_amt = 0.0f;                // total pixels scrolled to return to caller
        if(View.GONE != getVisibility())                // validate the view
        {
            int idistanceY = 0;                         // pixels moved on this scroll step
            ViewGroup.LayoutParams lp = getLayoutParams();
            if(distanceY > 0) // down (scroll finger up)
            {
                // Scrolling down is limited so that the scroll never goes past the content height,
                // at which point the layout height is 0.
                int max_distanceY = 
                    mContent.getHeight() - mContent.getScrollY();
                if(max_distanceY > 0)
                {
                    idistanceY = 
                        Math.min(max_distanceY, (int)distanceY);       
                }
            }
            else
            if(distanceY < 0) // up (scroll finger down)
            {
                // Scrolling up is limited so that scrollY never goes below 0, at which point the
                // content is fully shown.
                int max_distanceY = -mContent.getScrollY();
                if(max_distanceY < 0)
                {
                    idistanceY = 
                        Math.max(max_distanceY, (int)distanceY);       
                }
            }

            // pixels moved?
            if(0 != idistanceY)
            {
                // move the view.
                mContent.scrollBy(0, idistanceY);
                scrolled_dist_amt = (float)idistanceY;

                // mark the new height.
                lp.height = mContent.getHeight() - mContent.getScrollY();
                setLayoutParams(lp);
            }
        }
        
        return scrolled_dist_amt;
    }
    
    
    ///////////////////////////
    // state queries
    ///////////////////////////

    //
    // content is shown and this layout has a positive height
    //
    public boolean isVisible()
    {
        return (View.GONE != mContent.getVisibility())
            && (getLayoutParams().height > 0);
    }

    public boolean isExpanded()
    {
        return mbExpanded;
    }

    public int getContentHeight()
    {
        return mContent.getMeasuredHeight();
    }
    
    
    ////////////////////
    // phase 1:  PRESS
    ////////////////////

    public void doPress(MotionEvent ev)
    {
        // No pressed state is applied here; child views handle their own
        // pressed state when they are clicked.
    }
    
    
    ///////////////////////
    // utility
    ///////////////////////
  
    //
    // return top-most child-most view that contains the x/y coordinate of the motion event
    // returns null if no child contains it. 
    //
    private 
    static
    View getChildAtXY(ViewGroup vg, MotionEvent ev)
    {
        View r = null;

        // check each child that it contains the x,y
        int[] loc = new int[2];
        int x = (int)ev.getRawX();
        int y = (int)ev.getRawY();
        Rect bound = new Rect();
        // Children are tested in index order and the first hit wins. Overlapping children later in
        // the order are never reported.
        for(int i = 0; i < vg.getChildCount(); i++)
        {
            // child contain the click?
            // must get window coordinates to be relative to the same system
            r = vg.getChildAt(i);
            // Raw coordinates are screen-relative while these bounds are window-relative. The two
            // only agree when the window sits at the screen origin.
            r.getLocationInWindow(loc);
            bound.set(
                loc[0], 
                loc[1], 
                loc[0] + r.getWidth(), 
                loc[1] + r.getHeight());
            if(true == bound.contains(x,y))
            {
                break;
            }

            // keep checking
            r = null;
        }
        
        // return any child containing the press

        return r;
    }
    
    
    
    ////////////////////////////////
    // phase 2:  BUTTON CLICK
    ////////////////////////////////
    
    //
    // iterate down the view tree to find the deepest child that contains the x/y,
    // and click the deepest clickable view on that path.
    //
    public void doClick(MotionEvent ev)
    {
        // find the child-most clicked view
        View r = null;
        View p = this;
        View c = null;  // deepest clickable view found so far
        // The loop stops at the first child that is not a ViewGroup, or at null. A clickable
        // ViewGroup is remembered while the search goes deeper.
        while(true)
        {
            // get the deepest view containing x/y
            r = getChildAtXY((ViewGroup)p, ev);
            if(    (null     != r)
                && (true     == r.isClickable())
                && (true     == r.isEnabled()) )
            {
                c = r;
            }

            // continue scanning?
            // r should be descendent of p?
            if(r instanceof ViewGroup)
            {
                // try one level deeper?
                p = ((ViewGroup)r);
            }
            else
            {
                // found deepest view
                break;
            }
        }
        
        // call clicked view?
        if(null != c)
        {
            c.performClick();
        }
    }
}
