package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Extension to TextView which automatically shrink the
 * text to fit the width of the container
 * NOTE: The text cannot contain more than one line
 *
 */
public class ShrinkableTextView extends TextView {  
	public ShrinkableTextView(Context context, AttributeSet attrs) {
	 super(context, attrs);
	}

	/**
	 * Shrinks the font 1 px at a time until the text fits; it never grows again after a resize to
	 * a wider view.
	 */
	@Override 
	protected void onSizeChanged (int w, int h, int oldw, int oldh) 
	{ 
		super.onSizeChanged(w, h, oldw, oldh); 

		Paint p = getPaint(); 

		// The cast assumes the text is a plain String.
		String text = (String)getText(); 
		if(text != null)
		{
			int padding = getPaddingLeft() + getPaddingRight(); 
		    int width = w - padding;
		    float textWidth = p.measureText(text);
		    float f = getTextSize();

		    // Stops when the width is not positive or the text measures zero, so an empty view
		    // cannot loop forever.
		    while( ( textWidth > width )&&( width > 0 )&&( textWidth > 0.0f ) )
		    {                
		    	f -= 1.0f; 
		    	setTextSize(TypedValue.COMPLEX_UNIT_PX , f);
		    	textWidth = p.measureText(text);
		    } 
		}
	} 
}
