/*
 * Draws one workout card as a custom View: a header with an optional order number, a divider and a
 * fitted title, an optional runner icon, a first content line (colour bar or text) and a second
 * line split into left and right texts. Each configure method reads a workout domain object,
 * builds every display value in locals, then commits them to the shared fields and calls
 * setBubbleColor, which swaps the background drawable. onDraw only reads those fields, so a
 * configure call must come before the view is drawn. Layout sizes are scaled once to the screen in
 * the constructor, before any measuring or drawing.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.util.UtilsAndroidString;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Paints all content itself on one reused Paint. The background resource chosen by bubble colour
 * supplies the card image and also the minimum size that onMeasure honours.
 */
public class WorkoutBubble extends View 
{
	/**
	 * Bubble colour codes passed to setBubbleColor. Grey also selects the grey divider and lets
	 * the colour bar be drawn dimmed. Any code outside these four gets the grey background.
	 */
	public static final int kBubbleBlue    				  = 1; 
	public static final int kBubbleLtBlue  				  = 2;
	public static final int kBubbleGrey    				  = 3;
	public static final int kBubbleGreen      			  = 4;
	
	public static final int kBubbleBlue_HeaderFontColor   = 0xFFFFFF;
	public static final int kBubbleLtBlue_HeaderFontColor = 0x1B80C3;
	public static final int kBubbleGrey_HeaderFontColor   = 0xFFFFFF;
	
	/**
	 * When true, onDraw stops after the header, so icons and both content lines are skipped even
	 * if they are still set. Edit mode and configureForEmpty set it, and each workout configure
	 * method clears it.
	 */
	private boolean fBlankWidgetBubble =  false;
	
	// Layout values in base units, scaled to the screen in adjustUIGivenScreenSize().
	private int fLeftMargin 					= 15;
	private int fRightMargin				 	= 23;
	private int fRunnerRightMargin				= 21;
	private int fRunnerIconY              	    =  5;
	private int fColorBarHeight 				= 10;	
	private int fColorBarTopOffset 				= 42;
	private int fHeaderLineTopOffset 			= 15;
	private int fHeaderRightMargin				= 38;
	private int fHeaderLeftAreaTitleOffset      = 40;
	private int fLine1TopOffset					= 42;
	private int fLine2TopOffset					= 60;
	private int fLine2SoloTopOffset				= 60;
	private int fLine2IntraGap					= 24;
	private int fBubbleWidthMarginSpace			= 19;
	private int fBubbleHeight 					= 91;
	private int fTopY							= 0;
	private int fHeaderFontSizeInPixels			= 14;
	private int fLine1and2FontSizeInPixels		= 12;
	private int fHeaderFontOffsetAdjustment		= 11;
	private int fLine1and2FontOffsetAdjustment	= 9;
	/**
	 * Serves both as the divider's x position and as the limit for deciding whether the order
	 * number is too wide for the space left of the divider.
	 */
	private int fDividerXOffset					= 34;
	private int fDividerYHeight					= 28;
	private int fDividerYOffset					= 7;
	/**
	 * Extra x shift added to both the divider and the title when the order number is wider than
	 * the space before the divider, for example three digits.
	 */
	private int fTrippleDigitsOffset            = 10;
	
	private Paint fPaint;	// Don't allocate on draw, and this is really single threaded so one is fine.
	private int   fBubbleColor 		  = kBubbleBlue; 
	private boolean fIsSelected 		  = false;
	private String fLeftHeaderMsg	      = null;
	private String fHeaderTitle			  = null;
	private ColorBarBase fContentLine1_bar = null;
	private String fContentLine1_msg	  = null;
	private String fContentLine2L_msg	  = null;
	private String fContentLine2R_msg	  = null;
	/**
	 * Drawable id last applied as the background, recomputed on every setBubbleColor call.
	 */
	private int  fBubbleTemplateID		  = 0;
	private Bitmap fRunnerIcon             = null;
	private Bitmap hrmIcon                 = null;

	/**
	 * Comes from the font loader service at runtime, or the default typeface in the layout editor.
	 * initPaint copies it into fPaint.
	 */
	private Typeface m_TypeFace = null;

	// Screen data
    private int mScreenWidth = 0;  
    /**
     * Both screen values must be set before adjustUIGivenScreenSize runs, because the correctFor
     * methods read them. If they stay 0, every scaled size becomes 0.
     */
    private float mScreenDensity = 0.0f;

	public WorkoutBubble(Context context, AttributeSet attrs ) 
	{
		super(context, attrs);
		
        // The layout editor has no running Client, so framework display metrics and the default
        // typeface are used, and the bubble is shown blank with only its header.
        if (isInEditMode())
        {
            m_TypeFace = Typeface.DEFAULT;

            DisplayMetrics dm = getResources().getDisplayMetrics();

            mScreenWidth = dm.widthPixels;
            mScreenDensity = dm.density;

            fBlankWidgetBubble = true;
        }
        else
        {
            Client client = Client.getInstance();
        	
        	// set the font
        	m_TypeFace = client.getFontLoaderService().getHdbFont();
        	
            DisplayMetricsService displayMetricsService = client.getDisplayMetricsService();
      
            // Let's do all of the unit conversion at the beginning so we can quickly draw things!
            mScreenWidth = displayMetricsService.getScreenWidth();            
            mScreenDensity = displayMetricsService.getScreenDensity();
        }
        
        // Order matters: scaling needs the metrics read above, and it multiplies the fields in
        // place, so a second call would scale them twice. setBubbleColor then installs the default
        // blue background before the Paint is built.
        adjustUIGivenScreenSize();
		setBubbleColor(fBubbleColor);

		initPaint();

	}
	
	/**
	 * Horizontal sizes scale by screen width over a 320 base, and vertical sizes and font sizes
	 * scale by display density. Each field is overwritten with its pixel value, so this must run
	 * exactly once. fTopY starts at 0 and stays 0.
	 */
	private void adjustUIGivenScreenSize() // Widths are in base screen width of 320
	{
		fLeftMargin 				= correctForWidth(fLeftMargin);
		fRightMargin 				= correctForWidth(fRightMargin);
		fHeaderRightMargin 			= correctForWidth(fHeaderRightMargin);
		fHeaderLeftAreaTitleOffset  = correctForWidth(fHeaderLeftAreaTitleOffset);
		fLine2IntraGap				= correctForWidth(fLine2IntraGap);
		fBubbleWidthMarginSpace		= correctForWidth(fBubbleWidthMarginSpace);
		
		fTopY = correctForHeight(fTopY);
		fBubbleHeight = correctForHeight(fBubbleHeight);
		fColorBarHeight = correctForHeight(fColorBarHeight);
		fColorBarTopOffset = correctForHeight(fColorBarTopOffset);
		fHeaderLineTopOffset = correctForHeight(fHeaderLineTopOffset);
		fLine1TopOffset	= correctForHeight(fLine1TopOffset);
		fLine2TopOffset	= correctForHeight(fLine2TopOffset);
		fLine2SoloTopOffset	= correctForHeight(fLine2SoloTopOffset);
		fRunnerIconY = correctForHeight(fRunnerIconY);
		fHeaderFontSizeInPixels = correctForHeight(fHeaderFontSizeInPixels);
		fLine1and2FontSizeInPixels = correctForHeight(fLine1and2FontSizeInPixels);
		fHeaderFontOffsetAdjustment = correctForHeight(fHeaderFontOffsetAdjustment);
		fLine1and2FontOffsetAdjustment = correctForHeight(fLine1and2FontOffsetAdjustment);
		fDividerXOffset = correctForWidth(fDividerXOffset);
		fDividerYHeight = correctForHeight(fDividerYHeight);
		fDividerYOffset = correctForHeight(fDividerYOffset);
		fTrippleDigitsOffset        = correctForWidth(fTrippleDigitsOffset);
		fRunnerRightMargin			= correctForWidth(fRunnerRightMargin);
	}
	
	/**
	 * Truncates toward zero. On a 480 px wide screen the factor is 1.5, so fRightMargin 23 gives
	 * 34.5 and becomes 34, and fLeftMargin 15 gives 22.5 and becomes 22.
	 */
	private int correctForWidth(int in)
	{
		double correctionScaler = (double)mScreenWidth/(double)320;
		double dblVal = (double)in * correctionScaler;
		return (int)dblVal;
	}
	
	/**
	 * Multiplies by display density and truncates. At density 1.5, fBubbleHeight 91 gives 136.5
	 * and becomes 136. At density 2.0 it becomes 182.
	 */
	private int correctForHeight(int in)
	{
		double correctionScaler = (double)mScreenDensity;
		double dblVal = (double)in * correctionScaler;
		return (int)dblVal;
	}
	
	private void initPaint()
	{
        fPaint = new Paint();
        // Anti-aliasing smooths the text edges and the divider line drawn with this Paint.
        fPaint.setAntiAlias(true);
        fPaint.setTypeface(m_TypeFace);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
	    super.onDraw(canvas);		// Call the parent method...
		
	    int leftX 					    = 0;	// We are always drawing in the context of the canvas. no need to adjust for absolute position.
	    int topY  					    = fTopY;
	    int leftMargin 				    = fLeftMargin;
	    int rightMargin 			    = fRightMargin;
	    int bubbleWidth				    = this.getWidth();
	    int widthAvail 			        = 0;
	    int headerLineTopOffset 	    = fHeaderLineTopOffset;
	    int headerRightMargin		    = fHeaderRightMargin;

	    // Pressed state is read at draw time. It only decides whether a grey bubble's colour bar
	    // is drawn dimmed, and the background template is not recomputed here.
	    fIsSelected = this.isPressed();
	    
	    
	    	
	    // White header text at the header font size. fontHeightAdjustment moves the text baseline
	    // down from the line's top offset.
	    fPaint.setColor(0xFFFFFFFF);	// Opaque white
	    fPaint.setTextSize(fHeaderFontSizeInPixels);
	    int fontHeightAdjustment = fHeaderFontOffsetAdjustment;

	    String fittedString = null;

	    // Draw the header.
	    if (fLeftHeaderMsg != null)
	    {
	    	int headerLeftAreaTitleOffset = fHeaderLeftAreaTitleOffset;
	    	
	        canvas.drawText( fLeftHeaderMsg, leftX + leftMargin, topY + headerLineTopOffset + fontHeightAdjustment, fPaint );
	        // The measured width of the order-number text, in pixels, decides below whether the
	        // title and divider must shift right.
	        float hdrDigitsAreaWidth = fPaint.measureText(fLeftHeaderMsg);
	        
	        int xOffsetExtraSpace = 0;
	        // The space left of the divider is fDividerXOffset minus the left margin. On a 480 px
	        // screen that is 51 - 22 = 29 px. Text wider than that, such as "100", shifts the
	        // title and divider by fTrippleDigitsOffset.
	        if(hdrDigitsAreaWidth > (fDividerXOffset - (leftX + leftMargin)))
	        {
	        	// This is displaying more than 2 digits
	        	xOffsetExtraSpace = fTrippleDigitsOffset;
	        }
	        
	        headerLeftAreaTitleOffset = headerLeftAreaTitleOffset + xOffsetExtraSpace;
	        
	        // The title gets the width from its shifted start to the header right margin.
	        // fitString then fits it into that pixel width using the current header Paint.
	        widthAvail = bubbleWidth - headerLeftAreaTitleOffset - headerRightMargin;
	        fittedString = UtilsAndroidString.fitString(fHeaderTitle, widthAvail, fPaint);
	        
	        canvas.drawText( fittedString, leftX + headerLeftAreaTitleOffset, topY + headerLineTopOffset + fontHeightAdjustment, fPaint );
	        
	        // Draw a divider between the headers.
	        if (fBubbleColor == kBubbleGrey){
	        	fPaint.setARGB(255, 101, 101, 101);	// grey opaque
	        }else{
	        	fPaint.setARGB(255, 96, 156, 206);	// light blue opaque
	        }
	        
	        // A vertical line from fDividerYOffset down by fDividerYHeight, at the same extra
	        // shift as the title.
	        canvas.drawLine(fDividerXOffset + xOffsetExtraSpace, fDividerYOffset, fDividerXOffset + xOffsetExtraSpace, 
	        		        fDividerYOffset + fDividerYHeight, fPaint);
	    }
	    else
	    {
	    	// With no order number, the title starts at the left margin and may use the width the
	    	// number and divider would have taken.
	    	if(fHeaderTitle != null)
	    	{
		        int topY4Header = topY + headerLineTopOffset + fontHeightAdjustment;
		        widthAvail = bubbleWidth - leftMargin - headerRightMargin;
		        fittedString = UtilsAndroidString.fitString(fHeaderTitle, widthAvail, fPaint);
		        canvas.drawText( fittedString, leftX + leftMargin, topY4Header, fPaint );
	    	}
	    }
	    
	    // Everything below is content area. Blank bubbles from edit mode or configureForEmpty show
	    // only their header.
	    if (!fBlankWidgetBubble)
	    {
	    	// Draw the icons if we have them.
	    	if (fRunnerIcon != null)
	    	{
	    		int iconY = fRunnerIconY;
	    		int w = fRunnerIcon.getWidth();
	    		// Right-aligned: the icon's right edge sits fRunnerRightMargin px from the card's
	    		// right side, whatever the bitmap width.
	    		int iconX = leftX + bubbleWidth - w - fRunnerRightMargin;
	    		canvas.drawBitmap(fRunnerIcon, iconX, iconY, null);
	    	}
	    	if (hrmIcon != null)
	    	{
	    		int iconY = hrmIcon.getHeight();
	    		int w = hrmIcon.getWidth();
	    		int iconX = leftX + bubbleWidth - w - fRunnerRightMargin;
	    		canvas.drawBitmap(hrmIcon, iconX, iconY, null);
	    	}

	    	// Draw first content line - either color bar, or plain text. 65 is a darkish gray...
	    	fPaint.setARGB(255, 65, 65, 65);	// dark gray
	    	fPaint.setTextSize(fLine1and2FontSizeInPixels);
	    	fontHeightAdjustment = fLine1and2FontOffsetAdjustment;
	    	if (fContentLine1_bar != null)
	    	{	    		
	    		int barHeight = fColorBarHeight;
	    		int blockGap = 2;	// Gap between the color bar zones.
	    		int barTopOffset = fColorBarTopOffset;
	    		
	    		// The bar spans the card's inner width between the margins, with an unscaled 2 px
	    		// gap between zones. The last flag is true only for a grey bubble that is not
	    		// pressed.
	    		fContentLine1_bar.drawColorBar(canvas, leftX + leftMargin, topY + barTopOffset, bubbleWidth - leftMargin - rightMargin,
	    								   barHeight, blockGap, (fBubbleColor==kBubbleGrey) && !fIsSelected );
	    	}
	    	else if (fContentLine1_msg != null)
	    	{
	    		int line1Offset = fLine1TopOffset;
	    		widthAvail = bubbleWidth - leftMargin - rightMargin;
	    		fittedString = UtilsAndroidString.fitString(fContentLine1_msg, widthAvail, fPaint);
	    		canvas.drawText(fittedString, leftX + leftMargin, topY + line1Offset + fontHeightAdjustment, fPaint);

	    	}
	    	
	    	// Do the line 2 left and/or right.
	    	// In this we have a dynamic gap to worry about.
	    	int line2Offset = fLine2TopOffset;
	    	int line2SoloOffset = fLine2SoloTopOffset;
	    	int gap = fLine2IntraGap;

        	// Despite the names, these hold pixel widths from measureText, and they are later
        	// passed to fitString as width limits.
        	int numRightChars = 0;
        	int numLeftChars = 0;
        	int maxLineLen = 0;
	    	// A missing message keeps its width at 0, which lets the other side claim the space it
	    	// leaves.
	    	if (fContentLine2L_msg != null)
	    	{
	    		numLeftChars = (int)fPaint.measureText(fContentLine2L_msg);
	    	}
	    	
	    	if (fContentLine2R_msg != null)
	    	{
	    		numRightChars = (int)fPaint.measureText(fContentLine2R_msg);
	    	}
	    	
	    	// See if we can accommodate them both first
	    	if ((leftMargin + numLeftChars + gap + numRightChars + rightMargin) > bubbleWidth)
	    	{
	    		// Need to adjust both. Get the max we have to work with.
	    		maxLineLen = (bubbleWidth - leftMargin - gap - rightMargin)/2;
	    		// If both texts do not fit, each side gets half of the inner width minus the gap,
	    		// and a short side passes its leftover to the other. Example: width 300, margins
	    		// 22 and 34, gap 36 gives maxLineLen 104. A left text of 60 px leaves the right
	    		// side 104 + 44 = 148 px, so 208 px in total. If both are wider than 104, each is
	    		// capped at 104.
	    		if (numLeftChars < maxLineLen)
	    		{
	    			numRightChars = maxLineLen + (maxLineLen - numLeftChars);
	    		}
	    		else if(numRightChars < maxLineLen)
	    		{
	    			numLeftChars = maxLineLen + (maxLineLen - numRightChars);
	    		}
	    		else
	    		{
	    			numLeftChars = maxLineLen;
	    			numRightChars = maxLineLen;
	    		}
	    	}
	    	
	    	// The left text is fitted to the width it was allotted above, then drawn at the left
	    	// margin.
	    	if (fContentLine2L_msg != null)
	    	{
	    		int line2TopOffset = topY + (((fContentLine1_msg == null) && (fContentLine1_bar == null)) ? line2SoloOffset : line2Offset);
	    		fittedString = UtilsAndroidString.fitString(fContentLine2L_msg, numLeftChars, fPaint);
	    		canvas.drawText(fittedString, leftX + leftMargin, line2TopOffset + fontHeightAdjustment, fPaint);
	    	}
	    	
	    	if (fContentLine2R_msg != null)
	    	{
	    		fittedString =  UtilsAndroidString.fitString(fContentLine2R_msg, numRightChars, fPaint);
	    		// The start x reserves numRightChars pixels before the right margin, using the
	    		// allotment computed above.
	    		float line2RightStart = (float)(leftX + bubbleWidth - rightMargin - numRightChars);
	    		canvas.drawText(fittedString, line2RightStart, topY + ((fContentLine1_msg != null || (fContentLine1_bar != null)) ? line2Offset + fontHeightAdjustment : line2SoloOffset), fPaint);
	    	}
	    }	    
	}
	
	/**
	 * After the AT_MOST handling, the desired size is the screen width minus the scaled margin
	 * space and the scaled bubble height.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
		// Use the screen width less a margin and the fixed bubble height.
		// An at-most spec caps by its size; an exact one (the list rows' 60dp) leaves the full bubble.
		int wIn = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.getSize(widthMeasureSpec) : widthMeasureSpec;
		int hIn = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.getSize(heightMeasureSpec) : heightMeasureSpec;
		// Example: on a 480 px screen with the margin space 19 scaled to 28, the desired width is
		// 452 px.
		int w = mScreenWidth  - fBubbleWidthMarginSpace;
		int h = fBubbleHeight;
		
		// Don't return more than we were given.
		if(w > wIn)
		{
			w = wIn;
		}
		if(h > hIn)
		{
			h = hIn;
		}
		
		// Make sure we are at least as big as the background is.
		int bgWidth = getSuggestedMinimumWidth();
		// Raising the size to the background's minimum happens after the cap, so the background's
		// minimum wins over the parent's limit.
		int bgHeight = getSuggestedMinimumHeight();
		if(w < bgWidth)
		{
			w = bgWidth;
		}
		if(h < bgHeight)
		{
			h = bgHeight;
		}
		// onMeasure must end with setMeasuredDimension, or the framework throws an
		// IllegalStateException.
		setMeasuredDimension(w, h);
    }
	
    /**
     * Sets only the header title. The other displayed fields keep their current values.
     */
    public void setWorkoutName(String name)
    {
        fHeaderTitle = name;
    }
	
    public String getWorkoutName()
    {
    	return fHeaderTitle;
    }

    public String getLeftHeaderMsg()
    {
    	return fLeftHeaderMsg;
    }

    /* Sets the workout bubble color as per bubble class type defined above. */
    public void setBubbleColor(int bubbleColor) 
	{
		// The template is chosen by colour alone. Setting the background resource also changes the
		// suggested minimum size that onMeasure reads.
		fBubbleColor  = bubbleColor;
		fBubbleTemplateID = loadWorkoutTemplateImageID(fBubbleColor, fLeftHeaderMsg != null, fIsSelected );
		setBackgroundResource(fBubbleTemplateID);
	}

	/* Pass the information of planned workout to be displayed as workout bubble on workouts calendar page. */
	public void configureForPlannedWorkout( BaseIntervalWorkout pwo, boolean useEnglishDistUnits, boolean showDate, String languageCode )
	{	
		// Builds every value in locals and commits them to the fields only at the end, so an
		// exception part-way leaves the previous content intact. The colour is light blue when
		// completed, grey when scheduled before today, and blue otherwise.
		fBlankWidgetBubble = false;
		
		int bubbleColor = 0;
	    String leftHeaderMsg = null; 
	    String headerTitle = null;
	    ColorBar contentLine1_bar = null;
        String contentLine1_msg			= null;
        String contentLine2_msg			= null;
        String contentLine2R_msg		= null;
        
        
        int nowYear = 0;
        int nowMonth = 0; // Let's do 0 based months for simplicity.
        int nowDay = 0;
        // Today's year, month and day in the device time zone, with the month 0-based as Calendar
        // returns it.
        Calendar gc = Calendar.getInstance();	// Gets it in current default time zone.
        gc.setTimeZone(TimeZone.getDefault());
        nowYear = gc.get(Calendar.YEAR);
        nowMonth = gc.get(Calendar.MONTH);
        nowDay = gc.get(Calendar.DATE);
        
        int pwoYear = 0;
        int pwoMonth = 0;
        int pwoDay = 0;
        // The schedule date is split into fields in GMT, taken from the first entry of
        // getScheduleDates. If the list is null or empty, the calendar keeps its creation time, so
        // the workout counts as today and is not grey.
        gc = Calendar.getInstance();	// Now let's get the PWO time. They are in GMT.
        gc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Only set the start date if there is one; otherwise the default of now is used.
        List<Date> scheduleDates = pwo.getScheduleDates();
        if(scheduleDates != null && !scheduleDates.isEmpty())
        {
            gc.setTime(scheduleDates.get(0));
        }
        
        // Comparing year, month and day fields, rather than timestamps, ignores the time of day.
        pwoYear = gc.get(Calendar.YEAR);
        pwoMonth = gc.get(Calendar.MONTH);
        pwoDay = gc.get(Calendar.DATE);

		
        // If completed/synched it is done. If not it is blue, unless it was scheduled before today.
		if (pwo.getIsCompleted())
		{
			bubbleColor = kBubbleLtBlue;
		}
		else 
		{
			// As used here, a negative result marks a date before today.
			int cmpRV = UtilsMath.compareDate(pwoYear, pwoMonth, pwoDay, nowYear, nowMonth, nowDay);
			if (cmpRV < 0)
			{	
				bubbleColor = kBubbleGrey;
			}
			else 
			{
				bubbleColor = kBubbleBlue;
			}
		}
        
        // Now grab the various strings we need.
		leftHeaderMsg = Integer.toString(pwo.getWorkoutOrderNumber());
		// Order numbers are padded to at least two digits: 7 becomes "07" and 12 stays as is.
		// Three digits, such as "123", trigger the wider header offset in onDraw.
		if (leftHeaderMsg != null)
        {
        	if (leftHeaderMsg.length() < 2) leftHeaderMsg = "0" + leftHeaderMsg;
        }
		else
		{
			leftHeaderMsg = "";
		}
    
		headerTitle = pwo.getWorkoutName();
		if (headerTitle == null) headerTitle = "";

        // Show the runner icon when the refcon is 1.
		boolean hasRunnerIcon = false;		
        // The ref-con object is cast to Integer, so any other type throws a ClassCastException
        // here. Only the value 1 shows the runner icon.
        Integer refcon = (Integer) pwo.getRefCon();
        if (refcon != null && refcon.intValue() == 1) hasRunnerIcon = true;
            
	    // Figure out line 1,2 content.
            
	    // Grab the interval and duration.
        IntervalDefinition iw = pwo.getIntervalDefinition();
        if (iw != null)
        {
	        contentLine1_bar = new ColorBar(new ArrayList<Interval>(iw.getIntervals()), false, true, getContext());
            contentLine2_msg = UtilsString.durationToString(iw.getWorkoutDuration(), false);
        }
            
            
		// Draw the date if we were requested. Only for non-completed ones.
		if (showDate && !pwo.getIsCompleted())
		{
	    	// The date text comes from getScheduledDate, not from the first schedule date used for
	    	// the colour. It is shown only when requested and the workout is not completed.
	    	Date schedDate = new Date(pwo.getScheduledDate().getTime());
	    	contentLine2R_msg = UIHelper.getShortFormattedDateByLocale( schedDate, languageCode );
		}
	            
		// Our real stuff is done, save the data
		fBubbleColor = bubbleColor;
		// Resets the selection flag. onDraw refreshes it from the pressed state on every draw
		// anyway.
		fIsSelected = false;
		fLeftHeaderMsg = leftHeaderMsg;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
		fContentLine1_msg = contentLine1_msg;
		fContentLine2L_msg = contentLine2_msg;
		fContentLine2R_msg = contentLine2R_msg;
		// The runner bitmap is decoded again on every configure call that needs it.
		if (hasRunnerIcon)
		{
			fRunnerIcon = BitmapFactory.decodeResource(getResources(),
					          R.drawable.spec_runner_man);
		}
		else
		{
			fRunnerIcon = null;
		}
	
		// Apply the bubble color and its background.
		setBubbleColor(fBubbleColor);

	}
	
	public void configureForCustomWorkout( CustomWorkoutWrapper w , boolean useEnglishDistUnits )
    {    	
    	  // Prefers the interval instance. Only when it is null is the strength instance tried,
    	  // and if both are null no field changes.
    	  BaseIntervalWorkout pw = w.getCustomWorkoutInstance();
    	  if(pw != null)
    	  {
			  configureForCustomWorkout(pw, useEnglishDistUnits);
    	  }
    	  else
    	  {
    		  BaseSfWorkout sfpw = w.getSfCustomWorkoutInstance();
    		  if(sfpw != null)
    		  {
    			  configureForCustomWorkout(sfpw, useEnglishDistUnits);
    		  }
    	  }
    }
	
	public void configureForPlannedWorkout( PlannedWorkoutWrapper w , boolean useEnglishDistUnits, boolean showDate, String languageCode )
    {    	
    	  // Same dispatch for planned workouts: the cardio instance first, then the strength
    	  // instance, and nothing changes when both are null.
    	  BaseIntervalWorkout pw = w.getCardioWorkoutInstance();
    	  if(pw != null)
    	  {
			  configureForPlannedWorkout(pw, useEnglishDistUnits, showDate, languageCode);
    	  }
    	  else
    	  {
    		  BaseSfWorkout sfpw = w.getSfWorkoutInstance();
    		  if(sfpw != null)
    		  {
    			  configureForPlannedWorkout(sfpw, useEnglishDistUnits, showDate, languageCode);
    		  }
    	  }
    }
	
	public void configureForPlannedWorkout( BaseSfWorkout pwo, boolean useEnglishDistUnits, boolean showDate, String languageCode )
	{	
		fBlankWidgetBubble = false;
		int bubbleColor = 0;
	    String leftHeaderMsg = null; 
	    String headerTitle = null;
	    SFColorBar contentLine1_bar = null;
        String contentLine1_msg			= null;
        String contentLine2_msg			= null;
        String contentLine2R_msg		= null;
        
        
        int nowYear = 0;
        int nowMonth = 0; // Let's do 0 based months for simplicity.
        int nowDay = 0;
        Calendar gc = Calendar.getInstance();	// Gets it in current default time zone.
        gc.setTimeZone(TimeZone.getDefault());
        nowYear = gc.get(Calendar.YEAR);
        nowMonth = gc.get(Calendar.MONTH);
        nowDay = gc.get(Calendar.DATE);
        
        int pwoYear = 0;
        int pwoMonth = 0;
        int pwoDay = 0;
        gc = Calendar.getInstance();	// Now let's get the PWO time. They are in GMT.
        gc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Unlike the interval version, getScheduledDate is read without a check, so it must be
        // non-null here.
        gc.setTime(new Date(pwo.getScheduledDate().getTime()));
        pwoYear = gc.get(Calendar.YEAR);
        pwoMonth = gc.get(Calendar.MONTH);
        pwoDay = gc.get(Calendar.DATE);

		
        // If completed/synched it is done. If not it is blue, unless it was scheduled before today.
		if (pwo.getIsComplete())
		{
			bubbleColor = kBubbleLtBlue;
		}
		else 
		{
			// Same past, today or future rule as the interval version: only an incomplete workout
			// before today turns grey.
			int cmpRV = UtilsMath.compareDate(pwoYear, pwoMonth, pwoDay, nowYear, nowMonth, nowDay);
			if (cmpRV < 0)
			{	
				bubbleColor = kBubbleGrey;
			}
			else 
			{
				bubbleColor = kBubbleBlue;
			}
		}
        
        // Now grab the various strings we need.
		leftHeaderMsg = Integer.toString(pwo.getWorkoutOrderNumber());
		if (leftHeaderMsg != null)
        {
        	if (leftHeaderMsg.length() < 2) leftHeaderMsg = "0" + leftHeaderMsg;
        }
		else
		{
			leftHeaderMsg = "";
		}
    
		headerTitle = pwo.getWorkoutName();
		if (headerTitle == null) headerTitle = "";

        // Show the runner icon when the refcon is 1.
		boolean hasRunnerIcon = false;		
        Integer refcon = (Integer) pwo.getRefCon();
        if (refcon != null && refcon.intValue() == 1) hasRunnerIcon = true;
            
	    // Figure out line 1,2 content.
            
	    // Grab the training components and duration.

        List<TrainingComponent> vtc = new ArrayList<TrainingComponent>(pwo.getTrainingComponents());
        // The copy made above is never null. Copying throws a NullPointerException if
        // getTrainingComponents returns null.
        if (vtc != null)
        {
	        contentLine1_bar = new SFColorBar(vtc, mScreenDensity);
	        contentLine2_msg = UtilsString.durationToString(getTotalTCDuration(vtc), false);
        }
            
            
		// Draw the date if we were requested. Only for non-completed ones.
		if (showDate && !pwo.getIsComplete())
		{
	    	// As in the interval version, the date is shown only when requested and the workout is
	    	// not completed.
	    	Date schedDate = new Date(pwo.getScheduledDate().getTime());
	    	contentLine2R_msg = UIHelper.getShortFormattedDateByLocale( schedDate, languageCode );
		}
	            
		// Our real stuff is done, save the data
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fLeftHeaderMsg = leftHeaderMsg;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
		fContentLine1_msg = contentLine1_msg;
		fContentLine2L_msg = contentLine2_msg;
		fContentLine2R_msg = contentLine2R_msg;
		if (hasRunnerIcon)
		{
			fRunnerIcon = BitmapFactory.decodeResource(getResources(),
					          R.drawable.spec_runner_man);
		}
		else
		{
			fRunnerIcon = null;
		}
	
		// Apply the bubble color and its background.
		setBubbleColor(fBubbleColor);

	}
	
	/**
	 * Configures the bubble as an empty placeholder with the given title.
	 */
	public void configureForEmpty(String title){
		// A blank bubble keeps the previous colour and content fields, but onDraw skips everything
		// below the header.
		fBlankWidgetBubble = true;
		// Clearing the order number makes the title start at the left margin with no divider.
		fLeftHeaderMsg = null;
		fRunnerIcon = null;
		setWorkoutName(title);
		setBubbleColor(fBubbleColor);
	}
    

    public void configureForCustomWorkout( BaseIntervalWorkout cwo, boolean useEnglishDistUnits )
	{
		fBlankWidgetBubble = false;
		Client client = Client.getInstance();
		Context context = client.getContext();

        int bubbleColor = kBubbleBlue;
        String contentLine1_msg = null;
        ColorBar contentLine1_bar = null;
        String contentLine2_msg	= null;
        
        String headerTitle = cwo.getWorkoutName();
        if (headerTitle == null) headerTitle = "";

        
		// Show the runner icon when the refcon is 1.
		boolean hasRunnerIcon = false;		
		Integer refcon = (Integer) cwo.getRefCon();
		if (refcon != null && refcon.intValue() == 1) hasRunnerIcon = true;
	       
		// Figure out line 1,2 content.
		
	    // Grab the interval and duration.
        IntervalDefinition iw = cwo.getIntervalDefinition();
        // iw is used without a null check, so a custom interval workout must carry an interval
        // definition.
        int duration = iw.getWorkoutDuration();
        
          
        // The line content depends on the workout type.
        int workoutType = iw.getWorkoutType();
        

    	// Both val and units are assigned inside each case before use. Cases not listed leave both
    	// lines empty.
    	float val;
    	String units;
    	switch(workoutType)
    	{            
	        case 2:
	        	// Type 2 shows a duration, plus an assessment-style bar built from no interval
	        	// list when the workout is an assessment.
	        	if (cwo.getIsAssessment())
	        	{
	        		contentLine1_bar  = new ColorBar(null, true, true, getContext());
	        	}
	    	    contentLine2_msg = UtilsString.durationToString(duration, false);
	          	break;
	            
	        case 3:
	    	    if (useEnglishDistUnits)
	    	    {
					 // Distance cases treat duration as meters, converted to miles through feet or
					 // divided by 1000 for kilometres. For example, 5000 becomes 5.0 km before
					 // rounding to two places.
					 val = UtilsMath.feetToMiles(UtilsMath.metersToFeet(duration));
					 units = context.getString(R.string.kMilesAbbrevStr);
		         }
	    	    else
	    	    {
		    	    val = (float) duration / 1000.0f;
	                units = context.getString(R.string.kKilometersAbbrevStr);   	                
	    	    }
		          
	    	    val = UtilsMath.round(val, 2);
	    	    contentLine2_msg = new StringBuilder()
	    	    				.append(UtilsString.distanceToString(val, true))
	    	    				.append(" ").append(units).toString();
	    	    break;
	    	    
		    case 4:
	    	    // Types 4, 7 and 11 show the raw number followed by the kCaloriesStr label.
	    	    contentLine2_msg = Integer.toString(duration);
	    	    contentLine2_msg = new StringBuilder()
	    	    					.append(contentLine2_msg)
	    	    					.append(" ").append(context.getString(R.string.kCaloriesStr)).toString();
	    	    break;

	        case 5:
	        case 6:
	        case 7:
	        case 8:
	    	    List<Interval> intervals = new ArrayList<Interval>(iw.getIntervals());
	    	    contentLine1_bar = new ColorBar(intervals, false, true, getContext());
		
		        if (workoutType == 5)
		        {
	        	    contentLine2_msg = UtilsString.durationToString(duration, false);
	            }
	            else if (workoutType == 6)
	            {
		    	    if (useEnglishDistUnits)
		    	    {
						 val = UtilsMath.feetToMiles(UtilsMath.metersToFeet(duration));
						 units = context.getString(R.string.kMilesAbbrevStr);
			         }
		    	    else
		    	    {
			    	    val = (float) duration / 1000.0f;
		                units = context.getString(R.string.kKilometersAbbrevStr);   	                
		    	    }
			          
		    	    val = UtilsMath.round(val, 2);
		    	    contentLine2_msg = new StringBuilder()
		    	    					.append(UtilsString.distanceToString(val, true))
		    	    					.append(" ").append(units).toString();
	            }
	            else if (workoutType == 7)
	            {
			    	contentLine2_msg = Integer.toString(duration);
			    	contentLine2_msg = new StringBuilder()
			    						.append(contentLine2_msg)
			    						.append(" ").append(context.getString(R.string.kCaloriesStr)).toString();	            	
	            }
	            break;

	        case 9:
	        case 10:
	        case 11:
	        case 12:
	        	
	    	    int actTypeID = iw.getActivityTypeId();
	    	    boolean speedDisplayIsPace = false;
		    	if (client.getGlobalSettings().getSpeedDisplayPrefForActivityID(actTypeID) == 1) speedDisplayIsPace = true;
		       
		    	// Get the speed/pace. 
		    	List<Interval> fVec = new ArrayList<Interval>(iw.getIntervals());
		    	// An empty interval list leaves targetVal at 0, which is still converted and
		    	// shown.
		    	Interval intvl = null;
		    	if (fVec.size() > 0) intvl = fVec.get(0);	// The list may be empty.

		    	int targetVal = 0;
		        if (intvl != null)
		            targetVal = intvl.getSpeedTarget();
		            
		    	float ftpaceVal = 0;
		    	float lorHpVal = 0;
		    	if(useEnglishDistUnits)
		    	{
		    		// The units string matches the chosen form: minutes per mile or per kilometre
		    		// for pace, miles or kilometres per hour for speed.
		    		if(speedDisplayIsPace)
		    		{
		    			ftpaceVal  = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(targetVal));
		    			units = context.getString(R.string.kMinPerMileAbbrevStr);
		    		}
		    		else
		    		{
		    			lorHpVal  = UtilsMath.thousandthMetersPerSecToMph(targetVal);
		    			units = context.getString(R.string.kMilesPerHourAbbrevStr);
		    		}
		    	}
		    	else
		    	{
		    		if(speedDisplayIsPace)
		    		{
		    			ftpaceVal = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(targetVal));
		    			units = context.getString(R.string.kMinPerKilometerAbbrevStr);
		    		}
		    		else
		    		{
		    			lorHpVal = UtilsMath.thousandthMetersPerSecToKph(targetVal);
		    			units = context.getString(R.string.kKilometersPerHourAbbrevStr);   	                   	    		
		    		}
		    	}            
		    	// Pace is formatted as it is, while speed is rounded to one decimal place before
		    	// formatting.
		    	if(speedDisplayIsPace)
		    	{
		    		contentLine1_msg = new StringBuilder()
		    							.append(UtilsString.paceToString(ftpaceVal))
		    							.append(" ").append(units).toString();
		    	}
		    	else
		    	{
		    		contentLine1_msg = new StringBuilder()
		    							.append(UtilsString.speedToString(UtilsMath.round(lorHpVal,1)))
		    							.append(" ").append(units).toString();
		    	}
	        	
		    	if (workoutType == 9)
		    	{
		    		contentLine2_msg = UtilsString.durationToString( duration, false );
		    	}
		    	else if (workoutType == 10)
		    	{
		    	    if (useEnglishDistUnits)
		    	    {
						 val = UtilsMath.feetToMiles(UtilsMath.metersToFeet(duration));
						 units = context.getString(R.string.kMilesAbbrevStr);
			         }
		    	    else
		    	    {
			    	    val = (float) duration / 1000.0f;
		                units = context.getString(R.string.kKilometersAbbrevStr);   	                
		    	    }
			          
		    	    val = UtilsMath.round(val, 2);
		    	    contentLine2_msg = new StringBuilder()
		    	    					.append(UtilsString.distanceToString(val, true))
		    	    					.append(" ").append(units).toString();
		    	}
		    	else if (workoutType == 11)
		    	{
			    	contentLine2_msg = Integer.toString(duration);
			    	contentLine2_msg = new StringBuilder()
			    						.append(contentLine2_msg)
			    						.append(" ").append(context.getString(R.string.kCaloriesStr)).toString();
		    	}
	        	break;

	        default:
	        	break;
        }
    	        		
		// Our real stuff is done, save the data
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fLeftHeaderMsg = null;	// Custom does not have these.
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
		fContentLine1_msg = contentLine1_msg;
		fContentLine2L_msg = contentLine2_msg;
		fContentLine2R_msg = null;	// Custom does not have these.
		if (hasRunnerIcon)
		{
			fRunnerIcon = BitmapFactory.decodeResource(getResources(),
					          R.drawable.spec_runner_man);		
		}
		else
		{
			fRunnerIcon = null;
		}

		// Apply the bubble color and its background.
		setBubbleColor(fBubbleColor);

	}

    public void configureForCustomWorkout( BaseSfWorkout cwo, boolean useEnglishDistUnits )
    {
		fBlankWidgetBubble = false;
        int bubbleColor = kBubbleBlue;
        String contentLine1_msg = null;
        SFColorBar contentLine1_bar = null;
        String contentLine2_msg	= null;
        
        String headerTitle = cwo.getWorkoutName();
        if (headerTitle == null) headerTitle = "";

         
        // Show the runner icon when the refcon is 1.
        boolean hasRunnerIcon = false;		
        Integer refcon = (Integer) cwo.getRefCon();
        if (refcon != null && refcon.intValue() == 1) hasRunnerIcon = true;
            
        // Figure out line 1,2 content.
            
        // Grab the training components and duration.
        List<TrainingComponent> tcs = new ArrayList<TrainingComponent>(cwo.getTrainingComponents());
        // The copy is never null. getTrainingComponents must return a non-null collection, or the
        // copy above throws.
        if (tcs != null)
        {
            contentLine1_bar = new SFColorBar(tcs, mScreenDensity);
        }
        
        contentLine2_msg = UtilsString.durationToString(getTotalTCDuration(tcs), false);
            
        // Our real stuff is done, save the data
        fBubbleColor = bubbleColor;
        fIsSelected = false;
        fLeftHeaderMsg = null;	// Custom does not have these.
        fHeaderTitle = headerTitle;
        fContentLine1_bar = contentLine1_bar;
        fContentLine1_msg = contentLine1_msg;
        fContentLine2L_msg = contentLine2_msg;
        fContentLine2R_msg = null;	// Custom does not have these.
        if (hasRunnerIcon)
        {
        	fRunnerIcon = BitmapFactory.decodeResource(getResources(),
        	                  R.drawable.spec_runner_man);
        }
        else
        {
	    	fRunnerIcon = null;
        }
        
        // Apply the bubble color and its background.
        setBubbleColor(fBubbleColor);
    }

    
	public void configureFromWorkoutStore(CompletedWorkout workout, boolean useEnglishDistUnits, boolean showDate, String languageCode)
	{
		// Completed workouts are green when their status is the downloaded value and light blue
		// otherwise. They never show the runner icon.
		fBlankWidgetBubble = false;
        int bubbleColor = kBubbleBlue;
        
        String leftHeaderMsg = null; 
        String headerTitle = null;
        ColorBarBase contentLine1_bar = null;
        String contentLine1_msg			= null;
        String contentLine2L_msg		= null;
        String contentLine2R_msg		= null;
        
        WorkoutStatus status = workout.getWorkoutStatus();
        
        // The status comparison is by reference, which works for enum constants, and a null status
        // falls to light blue.
        if(WorkoutStatus.DOWNLOADED_FROM_BATELLI == status)
        {
        	// Downloaded workouts get the green bubble.
        	bubbleColor = kBubbleGreen;
        }
        else
        {
            bubbleColor = kBubbleLtBlue;
        }

        // The order number is shown only when it is positive, padded to two digits. Otherwise the
        // header shows the title alone.
        int workoutOrderNum = workout.getWorkoutOrderNumber();
        
		if (workoutOrderNum > 0 )
		{
			leftHeaderMsg = Integer.toString(workoutOrderNum);
				
			if (leftHeaderMsg != null && leftHeaderMsg.length() < 2) 
			{
				leftHeaderMsg = "0" + leftHeaderMsg;
			}
		}

		// Plan type 1 selects the cardio layout, and every other value selects the
		// training-component bar.
		boolean isCardioWO = (workout.getPlanType() == 1 ? true : false );
		
		Client client = Client.getInstance();
		Context context = client.getContext();	
		
		headerTitle = workout.getWorkoutName();
			
		if (headerTitle == null) 
		{
			headerTitle = "";
		}
		  
		// stats is dereferenced below for the duration, and also for the average text in cardio,
		// so it must be non-null.
		WorkoutStatistics stats = workout.getStatistics();
		
		
		if(isCardioWO){

	        // With no interval definition, intervals stays null, and only an assessment flag can
	        // still produce a bar.
	        IntervalDefinition id = workout.getIntervalWorkout();
	        List<Interval> intervals = null;
	        if ( id !=null){
	        	intervals = new ArrayList<Interval>(id.getIntervals());
	        }
	        boolean isAssessment = workout.isAssessmentWorkout();
	        if((intervals != null && intervals.size()>0) || isAssessment){
	        	contentLine1_bar  = new ColorBar(intervals, isAssessment , true, getContext());
	        }else{
		        // The speed-display preference for the workout's activity type picks pace when it
		        // equals 1. Metric output is requested by passing the inverse of
		        // useEnglishDistUnits.
		        int actTypeID = workout.getActivityTypeId();
		        boolean speedDisplayIsPace = false;
		        
		        String units;
		        if (client.getGlobalSettings().getSpeedDisplayPrefForActivityID(actTypeID) == 1)
		        {
		            speedDisplayIsPace = true;
		        }
		        
		    	if (speedDisplayIsPace)
		    	{
		            contentLine1_msg = stats.toStringTotalAvgPace( !useEnglishDistUnits, workout.getWorkoutDistanceCalibrationFactor());
		            
		            units = (useEnglishDistUnits ?
			                          context.getString(R.string.kMinPerMileAbbrevStr) :
			                          context.getString(R.string.kMinPerKilometerAbbrevStr));
		    	}
		    	else
		    	{
		    		contentLine1_msg = stats.toStringTotalAvgSpeed( !useEnglishDistUnits, workout.getWorkoutDistanceCalibrationFactor());
		    		
		    		units = (useEnglishDistUnits ?
			                 		   context.getString(R.string.kMilesPerHourAbbrevStr) :
			                           context.getString(R.string.kKilometersPerHourAbbrevStr));  		    		
		    	}
		            
		        // Joins the statistics text and the units with a single space.
		        contentLine1_msg = new StringBuilder().append(contentLine1_msg).append(" ").append(units).toString();	            
	    	}

		}
		else{
			
	        // getSfTrainingComponents must be non-null, or the copy throws.
	        List<TrainingComponent> vtc = new ArrayList<TrainingComponent>(workout.getSfTrainingComponents());
	        contentLine1_bar = new SFColorBar (vtc, mScreenDensity);
	        
		}

		contentLine2L_msg = UtilsString.durationToString(stats.getTotalWorkoutDurationSecs(), false);

		// Draw the date if we were requested.
		if (showDate )
		{
			// The workout timestamp is treated as milliseconds for Date, and the date is shown
			// whenever requested, regardless of completion.
			contentLine2R_msg =  UIHelper.getShortFormattedDateByLocale( new Date(workout.getWorkoutTs() ), languageCode );
		}

	    // Our real stuff is done, save the data
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fLeftHeaderMsg = leftHeaderMsg;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
		fContentLine1_msg = contentLine1_msg;
		fContentLine2L_msg = contentLine2L_msg;
		fContentLine2R_msg = contentLine2R_msg;
		// Any runner icon left by an earlier configure call is cleared.
		fRunnerIcon = null;

		// Apply the bubble color and its background.
        setBubbleColor(fBubbleColor);
	}
	
	private int loadWorkoutTemplateImageID(int bubbleColor, boolean hasLeftHeaderMsg, boolean isSelected)  
	{
		int imageID = 0; 
	    // Only bubbleColor is consulted. The header-message and selection arguments do not affect
	    // the chosen drawable.
	    switch (bubbleColor)
		{
			case kBubbleLtBlue: 
				imageID = R.drawable.adidas_cyantop_whitebottom;	
				break;
				
			case kBubbleBlue: 
				imageID = R.drawable.adidas_bluetop_whitebottom;
				break;
				
			case kBubbleGreen: 
				imageID = R.drawable.adidas_greentop_whitebottom;
				break;
			
			// Grey and any unrecognised colour code share the grey template.
			case kBubbleGrey:
			default:
				imageID = R.drawable.adidas_graytop_whitebottom;
				break;
		}
	    
		return imageID;     
	}
	
	/* Sums the recommended time of all training components. */
    public static int getTotalTCDuration(List<TrainingComponent> vtc)
    {
    	// The sum is in whatever unit getRecommendedTime returns, and callers format it as a
    	// duration. An empty list gives 0, a null list throws, and an int sum past
    	// Integer.MAX_VALUE wraps negative.
    	int totalTime = 0;
    	
        TrainingComponent tc;
        Iterator<TrainingComponent> it = vtc.iterator();
        // Each component's recommended time counts once, in list order, so duplicate entries are
        // counted again.
        while ( it.hasNext() )
        {
            tc = it.next();
            totalTime += tc.getRecommendedTime();       
        }
        
        return totalTime;
    }

}
