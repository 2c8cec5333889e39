/*
 * Lays out the preview's top content with unbounded height and turns a motion event's raw Y into
 * press and click simulation on the equipment text view. doPress marks that view pressed, and
 * doClick unpresses and clicks it, each only when Y falls within the view's vertical span.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.IButtonSimulation;

public class PreflightSFTopContentRelativeLayout extends RelativeLayout implements IButtonSimulation
{

	public PreflightSFTopContentRelativeLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// The UNSPECIFIED height spec lets the children take their full natural height whatever
		// the parent offers, while the width spec is passed through unchanged.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	public void doPress(MotionEvent ev)
	{
		int[] imageLocationInWindow = null;
		View child = findViewById(R.id.TextViewLightGymEquipment);
		if (child != null)
		{
			imageLocationInWindow = new int[2];
			child.getLocationInWindow(imageLocationInWindow);
			int top = imageLocationInWindow[1];
			int y = (int) ev.getRawY();

			// does the Y coordinate lie within the item's vertical confines
			if ((y >= top) && y <= (top + child.getHeight()))
			{
				child.setPressed(true);
			}
		}
	}

	@Override
	public void doClick(MotionEvent ev)
	{
		int[] imageLocationInWindow = null;
		View child = findViewById(R.id.TextViewLightGymEquipment);
		if (child != null)
		{
			imageLocationInWindow = new int[2];
			child.getLocationInWindow(imageLocationInWindow);
			int top = imageLocationInWindow[1];
			int y = (int) ev.getRawY();

			// does the Y coordinate lie within the item's vertical confines
			if ((y >= top) && y <= (top + child.getHeight()))
			{
				child.setPressed(false);
				// This fires whatever click listener the view has, which in the preview's top
				// content opens the equipment list.
				child.performClick();
			}
		}
	}
}
