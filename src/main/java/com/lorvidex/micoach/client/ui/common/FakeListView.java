package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;

/**
 * This represents a fake listview with an optional divider between items.  It also has
 * the capability to ignore all touches. This way it will pass touches on
 * up to the parent when it is inside of a scrollview in use by a user
 * 
 */
public class FakeListView extends ScrollView
{
	private int dividerColorTop, dividerColorBottom;
	private boolean hasDivider;
	
	public FakeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Utilities.setOverScrollModeNever(this);
	}

	public void setDivider( final int dividerColorTop, final int dividerColorBottom )
	{
		this.hasDivider = true;
		this.dividerColorTop = dividerColorTop;
		this.dividerColorBottom = dividerColorBottom;
	}

	
	public void awakenScrollbarsPublic()
	{
		awakenScrollBars();
		
	}
	
	/**
	 * Builds every item at once with no view recycling, and puts a two-pixel divider before each
	 * item except the first. An empty adapter just clears the list.
	 */
	public void setAdapter( final SpinnerAdapter adapter )
	{
		LinearLayout ll = (LinearLayout)getChildAt(0);
		ll.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		for ( int i = 0 ; i < adapter.getCount() ; i++ )
		{
			if ( this.hasDivider && i > 0 )
			{
				AdidasDividerView div = new AdidasDividerView( this.getContext(), 2, this.dividerColorTop, this
				        .dividerColorBottom );
				ll.addView( div, params );
			}
			
			View view = adapter.getView( i, null, ll );
			ll.addView( view );
		}
	}
	
	/**
	 * Touch events are ignored so the parent scroll view receives them.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		return false;
	}
	
	/**
	 * Gives callers that forward events explicitly a way to reach normal ScrollView touch
	 * handling.
	 */
	public boolean realOnTouchEvent(final MotionEvent ev)
	{
		return super.onTouchEvent(ev);
	}
}
