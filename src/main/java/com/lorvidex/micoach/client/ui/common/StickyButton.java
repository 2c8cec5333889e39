/*
 * Toggle-style view that draws centred white text over one of four background drawables, chosen by
 * its stuck state and a focus flag. setStickyButtonState and setFocus both end in the same
 * drawable choice, so the background follows the latest pair of values; the caller decides when
 * the state flips.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;

public class StickyButton extends View {

	public static int STUCK_DOWN = 0;
    public static int STUCK_UP = 1;
	private String fButtonText = "";
	private int fFontSizeInPixels = 18;
	private float mScreenDensity = 0;
	private boolean mFocused = false;

	/**
	 * Any int is stored as given, but only STUCK_DOWN selects the pressed drawables; every other
	 * value draws as up.
	 */
	private int mState = StickyButton.STUCK_UP; // 1 = up, 0 = down
	
	public StickyButton(Context context) {
		super(context);
	}

	public StickyButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		Client client = Client.getInstance();
         
		DisplayMetricsService displayMetricsService = client.getDisplayMetricsService();
		mScreenDensity = displayMetricsService.getScreenDensity();
		
		// The font size is scaled by density only in this constructor, so 18 becomes 27 at density
		// 1.5.
		fFontSizeInPixels = correctForHeight(fFontSizeInPixels);
		
		setStickyButtonState(STUCK_UP);
		
	}

	/**
	 * Stores the text without invalidating, so the change shows on the next redraw.
	 */
	public void setText(String String) {
		fButtonText = String;
	}
	
	public void setStickyButtonState(int state) {
		int resourceID;
		mState = state;
		if(mFocused)
		{
			if(state == STUCK_DOWN)
			{
				resourceID = R.drawable.footer_button_active_focus;
			}
			else
			{
				resourceID = R.drawable.footer_button_focus;
			}
		}
		else
		{
			if(state == STUCK_DOWN)
			{
				resourceID = R.drawable.footer_button_active;
			}
			else
			{
				resourceID =  R.drawable.footer_button;
			}
		}
		
		setBackgroundResource(resourceID); 
		invalidate();
	}
	
	public void setFocus(boolean focus)
	{
		mFocused = focus;
		// Re-applies the current state so the background switches between the focused and
		// unfocused drawables.
		setStickyButtonState(getState());
	}
	
	public int getState() {
		return mState;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Paint p = new Paint();
		p.setAntiAlias(true);
		final int kWhite = 0xFFFFFFFF;
		p.setColor(kWhite);
		p.setTextSize(fFontSizeInPixels);
		if (fButtonText != null) {
			final int height = getHeight();
			final int width = getWidth();

			final float textWidth = p.measureText(fButtonText);
			// Example: a width of 200 and text 80 wide give a left offset of 60.
			final int leftOffset = ((int) (width - textWidth)) / 2;
			final Paint.FontMetrics fm = p.getFontMetrics();
			final float aboveBaseline = fm.top;
			final float belowBaseline = fm.bottom;
			final float biggestGlyphheight = (belowBaseline - aboveBaseline) / 4;
			// The baseline sits a quarter of the font's full height below the centre: a top of -19
			// and a bottom of 5 give 24 / 4 = 6, so in a 50-pixel view the baseline is at 31.
			final int topOffset = (int) ((height / 2) + biggestGlyphheight);
			 canvas.drawText(fButtonText, leftOffset, topOffset, p);
		}
	}

    // Scale a size by the screen density factor
	private int correctForHeight(int pixels) {
		final double incrementSizePercent = (double) mScreenDensity;
		final double scaledUpSize = incrementSizePercent * pixels;
		return ((int) scaledUpSize);
	}
}
