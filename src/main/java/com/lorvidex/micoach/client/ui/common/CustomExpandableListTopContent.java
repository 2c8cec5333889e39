package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CustomExpandableListTopContent 
    extends LinearLayout
    implements IButtonSimulation
{
    // constructor
    public CustomExpandableListTopContent(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }



    ///////////////////////////
    // define how to open layout
    ///////////////////////////

    //
    // handle layout management for measurment
    //
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // height of this layout is WRAPPED
        super.onMeasure(
            widthMeasureSpec, 
            MeasureSpec.makeMeasureSpec(
                0, 
                MeasureSpec.UNSPECIFIED));
    }


    ///////////////////////
    // get children
    ///////////////////////

    //
    // return top-most child-most view that contains the y coordinate of the motion event
    //
    // note: The following does not take into account the X of a pressed item.
    //
    public 
    static
    View getChildAtY(ViewGroup vg, MotionEvent ev)
    {
        // Only Y is tested, so a row is found even when the touch lies outside it horizontally.
        // Both edges are inclusive, so a touch on the boundary between two rows goes to the upper
        // one.
        int y = (int)ev.getRawY();

        // check each child that have y within range of the child
        int[] loc = new int[2];
        for(int i = 0; i < vg.getChildCount(); i++)
        {
            // does this child contain the press?
            View r = vg.getChildAt(i);
            r.getLocationInWindow(loc);
            if(    (y >=     loc[1])
                && (y <= (loc[1] + r.getHeight())) )
            {
                // return child
                return r;
            }
        }

        // no chidren?
        return null;
    }


    //
    // return top-most child-most view that contains the x/y coordinate of the motion event
    //
    // returns null if no child contains it.
    //
    public 
    static
    View getChild2(ViewGroup vg, MotionEvent ev)
    {
        // check each child that it contains the x,y
        int[] loc = new int[2];
        int x = (int)ev.getRawX();
        int y = (int)ev.getRawY();
        for(int i = 0; i < vg.getChildCount(); i++)
        {
            View r = vg.getChildAt(i);
            r.getLocationInWindow(loc);
            // Bounds are inclusive on all sides, so a touch one pixel past the right or bottom
            // edge still counts as a hit.
            if(    (y >=     loc[1])
                && (y <= (loc[1] + r.getHeight()))
                && (x >=     loc[0])
                && (x <= (loc[0] + r.getWidth())) )
            {
                // return child
                return r;
            }
        }

        return null;
    }



    ////////////////////
    // phase 1:  PRESS
    ////////////////////


    public void doPress(MotionEvent ev)
    {
        View r = getChildAtY(this, ev);

        // call pressed view?
        if(    (null != r)
            && (true == r.isEnabled()) 
            && (true == r.isClickable()) )
        {
            r.setPressed(true);
        }
    }


    ////////////////////////////////
    // phase 2:  BUTTON CLICK
    ////////////////////////////////
    
    //
    // do onClick for the row at the y coordinate of the motion event.
    //
    //  If the row itself is clickable, it gets the click. Otherwise iterate down
    //  the view tree to find clickable children that contain the x/y and click
    //  each of them (the view must be enabled at the top of the loop).
    //
    public void doClick(MotionEvent ev)
    {
        // find the first pressed view
        View p = getChildAtY(this, ev);
        View r = null;

        // got one?
        if(null != p)
        {
            // found child that is clickable?
            if(true == p.isClickable())
            {
                p.setPressed(false);
                p.performClick();
            }
            else
            {
                // presumed to be row view?
                // scan down the x & y until found 
                r = p;
                // Every clickable view met on the way down is clicked, so nested clickable groups
                // can each receive a click. The descent stops at a disabled view or at a view that
                // is not a ViewGroup.
                while(    (true          == r.isEnabled())
                       && (r instanceof ViewGroup) )
                {
                    // try one level deeper?
                    r = getChild2((ViewGroup)r, ev);

                    if(null != r)
                    {
                        // found clickable?
                        if(    (true == r.isClickable())
                            && (true == r.isEnabled()) )
                        {
                            p.setPressed(false);
                            r.performClick();
                        }
                    }
                    else
                    {
                        //// no children
                        // stop scanning
                        break;
                    }
                }
            }
        }
    }
}
