package com.lorvidex.micoach.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.ColorBar;
import com.lorvidex.micoach.client.ui.common.ColorBarBase;
import com.lorvidex.micoach.client.ui.common.SFColorBar;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.client.util.UtilsAndroidString;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** 
 * Custom View class - Enables us to provide custom drawing of various UI element.
 */

public class WidgetWorkoutBubble extends View
{
	public static final String LOGID = "WorkoutBubble";
	private boolean fBlankWidgetBubble = false;
	
	// Class constants
	static public final int kBubbleBlue = 1; 
	static public final int kBubbleLtBlue = 2; 
	static public final int kBubbleGrey = 3; 
	static public final int kBubbleBlue_HeaderFontColor = 0xffffff; 
	static public final int kBubbleLtBlue_HeaderFontColor = 0x1b80c3;  
	static public final int kBubbleGrey_HeaderFontColor = 0xffffff; 
	
	// Layout offsets
	private int fLeftMargin = 15;
	private int fRightMargin = 23;
	private int fRunnerRightMargin = 21;
	private int fRunnerIconY = 5;
	private int fColorBarHeight = 10;
	private int fColorBarTopOffset = 42;
	private int fHeaderLineTopOffset = 15;
	private int fHeaderRightMargin = 38;
	private int fHeaderLeftAreaTitleOffset = 40; // Where the title starts when an order number is shown
	private int fLine1TopOffset = 42;
	private int fLine2TopOffset = 60;
	private int fLine2SoloTopOffset = 60; // If Line2 all by it's lonesome..
	private int fLine2IntraGap = 24;
	
	// Horizontal margin space subtracted from the screen width, based on a 320 pixel wide device.
	private int fBubbleWidthMarginSpace = 19;
	 
	// Bubble height and top Y coordinate
	private int fBubbleHeight = 91;
	private int fTopY = 0;
	
	// Font sizeing
	private int fHeaderFontSizeInPixels = 14;
	private int fLine1and2FontSizeInPixels = 12;
	 
	// Baseline corrections added to the line top offsets.
	private int fHeaderFontOffsetAdjustment = 11;
	private int fLine1and2FontOffsetAdjustment = 9;
	
	// Position of the divider line after the order number (e.g. '01 |')
	private int fDividerXOffset = 34;
	private int fDividerYHeight = 28;
	private int fDividerYOffset = 7;
	private int fTrippleDigitsOffset = 10; // Extra indent when the order number is too wide
	
    // WO Status to use and apply
	private int fBubbleColor = kBubbleBlue;
	private boolean fIsSelected = false; // Selection border in place?
	
	// Header Content
	private String fLeftHeaderMsg = null;
	private String fHeaderTitle = null;
	
	// Line 1 Contnet - Can be a COLOR BAR or a MESSAGE string
	private ColorBarBase fContentLine1_bar = null;
	private String fContentLine1_msg = null;
	
	// Line 2 Content
	private String fContentLine2L_msg = null;
	private String fContentLine2R_msg = null;

	// Current Template Image Resource ID
	private int fBubbleTemplateID = 0;
	private Bitmap fRunnerIcon = null;
	private Context fContext = null;
	private Typeface m_TypeFace = null;
	NinePatch kBackgroundBitmap = null;
	boolean fCurrLangCodeIsUS = false;
	
	// Screen Width
	private int mScreenWidth = 0;
	private float mScreenDensity = 0.0f;

	
	/**
	 * The constructor function for this class. 
	 */
	public WidgetWorkoutBubble(Context context) {
		super(context);
	}

	/**
	 * The constructor for this class given a default initialized 
	 * set of bubble's View attributes
	 * 
	 * @param context    Parent Context handler.
	 * @param attributes    Property Set for the widget.
	 */
	public WidgetWorkoutBubble(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	/**
	 * Correct our odd Numeric UI Param for Width
	 * given Screen Size
	 */
    private int correctForWidth(int num)
    {
    	double temp;
    	
		// ANDROID BASE: Scale up/down, normalize to our Magic 320 pixel wide
    	// Android Device, the fetched UI's from the sketch are based upon.
    	// Based upon the current screen size, adjust the 'correction'
    	// into play - all we are really doing here is making sure the lines
    	// drawn hit the same percentage of our boundaries as prescribed
    	// by the UI that was set up.
    	temp = (double)mScreenWidth / (double)320; // 'temp' is our correction here...
    	temp *= num;
    	num = (int)temp;

    	return num;
    }
    
	/**
	 * Correct our odd Numeric UI Param for Height 
	 * given ScreenSize
	 */
    private int correctForHeight(int num)
    {
    	double temp;

		// Adjust by screen density to keep us uniformly scaled
    	temp = (double)mScreenDensity * num;
    	num = (int)temp;
    	return  num;
    }
    
    /**
     * Our window size has been fixed against an assuption of a 320
     * wide phone.  Adjust those default Margins, Indents, etc
     * out FINALLY to what we need them to be...
     */
    private void adjustUIGivenScreenSize()
    {
    	fLeftMargin = correctForWidth(fLeftMargin);
    	fRightMargin = correctForWidth(fRightMargin);
    	fHeaderRightMargin = correctForWidth(fHeaderRightMargin);
    	fHeaderLeftAreaTitleOffset = correctForWidth(fHeaderLeftAreaTitleOffset);
    	fLine2IntraGap = correctForWidth(fLine2IntraGap);
    	fBubbleWidthMarginSpace = correctForWidth(fBubbleWidthMarginSpace);

    	fTopY = correctForHeight(fTopY);
    	fBubbleHeight = correctForHeight(fBubbleHeight);
    	fColorBarHeight = correctForHeight(fColorBarHeight);
    	fColorBarTopOffset = correctForHeight(fColorBarTopOffset);
    	fHeaderLineTopOffset = correctForHeight(fHeaderLineTopOffset);
    	fLine1TopOffset = correctForHeight(fLine1TopOffset);
    	fLine2TopOffset = correctForHeight(fLine2TopOffset);
    	fLine2SoloTopOffset = correctForHeight(fLine2SoloTopOffset);
    	fRunnerIconY = correctForHeight(fRunnerIconY);

    	fHeaderFontSizeInPixels = correctForHeight(fHeaderFontSizeInPixels);
    	fLine1and2FontSizeInPixels = correctForHeight(fLine1and2FontSizeInPixels);
    	fHeaderFontOffsetAdjustment = correctForHeight(fHeaderFontOffsetAdjustment);
    	fLine1and2FontOffsetAdjustment = correctForHeight(fLine1and2FontOffsetAdjustment);
    	fDividerXOffset = correctForWidth(fDividerXOffset);
    	fDividerYHeight = correctForHeight(fDividerYHeight);
    	fDividerYOffset = correctForHeight(fDividerYOffset);
    	fTrippleDigitsOffset = correctForWidth(fTrippleDigitsOffset);
    	fRunnerRightMargin = correctForWidth(fRunnerRightMargin);
    }
	
    /** 
     * Drops the reference to the context. 
     */
    public void shutdown() {
    	
    	// After this, the configureFor methods that read strings or build a ColorBar through
    	// fContext cannot be used until init runs again.
    	fContext = null;
    }
    
    /**
     * Initialize this bubble's layout dimensions.
     */
	public void init(Context context, int screenWidth, float screenDensity, boolean currLangCodeIsUS) {

		fContext = context;
 		// Loads the header and line font from the app's assets for each bubble; every Paint in
 		// onDraw uses this typeface.
 		m_TypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/adihdb__.ttf");
		mScreenWidth = screenWidth;
		mScreenDensity = screenDensity;
		fCurrLangCodeIsUS = currLangCodeIsUS;
		
		// Bring our larger scale UI definitions to bear given the
		// user's displays physical screen size
		adjustUIGivenScreenSize();
		
    	// Workout Bubble template that encapsulates/frames this all
        setBubbleColor(fBubbleColor);
 	}    
	    

	/**
     * Draws the bubble contents on top of the background template.
     * 
	 * @see android.view.View#onDraw(android.graphics.Canvas) 
     */
	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int line2TopOffset;
		int x, y, line2_intragap, line2L_adjustedMaxWidth, line2R_adjustedMaxWidth;
		String fittedString;
		Paint pen;
		 
		x = 0; // LTR
		y = fTopY;
		// See if we are selected...
		fIsSelected = isPressed();
		
    	// Margins
		int leftMargin = fLeftMargin;;
		int rightMargin = fRightMargin;
   
		int width = getWidth(); // LeftToRight
		int headerLineTopOffset = fHeaderLineTopOffset;
		int runnerIconY = fRunnerIconY;
		int headerRightMargin = fHeaderRightMargin;
		int fontHeightAdjustment = 0;
		
    	// Paint for the header text
		pen = new Paint();
		pen.setAntiAlias(true); // smooths the font
		pen.setColor(0xffffffff);

		pen.setTypeface(m_TypeFace);
		pen.setTextSize(fHeaderFontSizeInPixels);
		fontHeightAdjustment = fHeaderFontOffsetAdjustment;
		
		// This check comes after the header Paint is built, so an empty bubble only ever shows its
		// background; configureForEmpty sets this flag and setBubbleColor clears it.
		if (fBlankWidgetBubble == true) {
			return; // Empty bubble - background only
		}
		
		// Header Row
		if (fLeftHeaderMsg != null) {
			
			// Order number on the left, title after the divider
			int headerLeftAreaTitleOffset = fHeaderLeftAreaTitleOffset;
			
			canvas.drawText(fLeftHeaderMsg, (x + leftMargin), y + headerLineTopOffset + fontHeightAdjustment, pen);

			// Does our left hand number go past the '|'? If so fix
			// the indent
		    float numberAreaWidth = pen.measureText(fLeftHeaderMsg);
		    int xOffsetExtraSpace = 0;
		    // The space before the divider is fDividerXOffset minus the left margin, so an order
		    // number wider than that (e.g. three digits) pushes both the title and the divider
		    // right by fTrippleDigitsOffset.
		    if (numberAreaWidth > (fDividerXOffset - (x + leftMargin))) {
		    	// Too wide - OK time to shift
		    	xOffsetExtraSpace += fTrippleDigitsOffset;
		    }
		    
		    headerLeftAreaTitleOffset += xOffsetExtraSpace;
				 
			// Fit the title string inside the space between
			// this nad the Right Margin
			fittedString = UtilsAndroidString.fitString(fHeaderTitle, (width - headerLeftAreaTitleOffset - headerRightMargin), pen);
			canvas.drawText(fittedString, (x + headerLeftAreaTitleOffset), y + headerLineTopOffset + fontHeightAdjustment, pen);
			 
			// '|' like rectangle
			// Draw as a line - Use a different shade per wo color
			if (fBubbleColor == kBubbleGrey) {
				pen.setARGB(255, 101, 101, 101);
			}
			else {
				pen.setARGB(255, 96, 156, 206);
			}
		    // The divider's Y offsets are not added to y; this is the same only because fTopY
		    // starts at 0 and scaled 0 stays 0.
		    canvas.drawLine(fDividerXOffset + xOffsetExtraSpace, fDividerYOffset, fDividerXOffset + xOffsetExtraSpace, fDividerYOffset + fDividerYHeight, pen);
		}
		else {
			fittedString = UtilsAndroidString.fitString(fHeaderTitle, (width - leftMargin - headerRightMargin), pen);
			canvas.drawText(fittedString, (x + leftMargin), y + headerLineTopOffset + fontHeightAdjustment, pen);
		}
		    	
		// Runner?	
		if (fRunnerIcon != null) {
			 
	 		runnerIconY = fRunnerIconY;
			// Move out to inside right hand margin inset
	 		int bitmapWidth = fRunnerIcon.getWidth();
			int bitmapM_LTR_XPos = width - bitmapWidth - fRunnerRightMargin;
			canvas.drawBitmap(fRunnerIcon, (x + bitmapM_LTR_XPos), runnerIconY, null);
		}
			
		// Line 1 Row
		int line1TopOffset;
	    Paint hdr = new Paint();
	    fontHeightAdjustment = 0;

	    hdr.setAntiAlias(true); // smooths the font
	    hdr.setARGB(255, 65, 65, 65);
		hdr.setTypeface(m_TypeFace);
		hdr.setTextSize(fLine1and2FontSizeInPixels);
		fontHeightAdjustment = fLine1and2FontOffsetAdjustment;
		if (fContentLine1_bar != null) {
			
			// A color bar/intervals obj
			line1TopOffset = fColorBarTopOffset;
			
			// Draw it now - a grey bubble draws a grey color bar unless selected
			int barHeight = fColorBarHeight;
			int barGapWidth = 2;
			boolean forceGreyColorBar = false;
			// Grey bubbles normally force a grey color bar, but a pressed grey bubble keeps the
			// bar's own colors.
			if (fBubbleColor == kBubbleGrey) {
				if (fIsSelected == false) {
					forceGreyColorBar = true; // Selection Borders force Color bars to Blue Hues...
				}
			}
			// The bar spans the content width between both margins at fColorBarHeight, with a
			// fixed 2 pixel gap between segments.
			fContentLine1_bar.drawColorBar(canvas, x + leftMargin, y + line1TopOffset, width - leftMargin - rightMargin, barHeight, barGapWidth, forceGreyColorBar);
		}
		else if (fContentLine1_msg != null) {
			
			// A text message
			line1TopOffset = fLine1TopOffset;
 			fittedString = UtilsAndroidString.fitString(fContentLine1_msg, (width - leftMargin - rightMargin), hdr);
			canvas.drawText(fittedString, (x + leftMargin), y + line1TopOffset + fontHeightAdjustment, hdr);
		}
		
		// Line 2 Row
		// Text only - One or Two Message Cells (L/R aligned)
		line2TopOffset = fLine2TopOffset;
		int line2SoloTopOffset = fLine2SoloTopOffset;
		line2_intragap = fLine2IntraGap;

		// Measure both sides of line 2
		int line2L_desiredWidth = 0;
		int line2R_desiredWidth = 0;
		int line2_totalDesiredWidth = 0;
		if (fContentLine2L_msg != null) {
			line2L_desiredWidth = (int)hdr.measureText(fContentLine2L_msg); // NOTE - truncated to whole pixels
		}
		
		if (fContentLine2R_msg != null) {
			line2R_desiredWidth = (int)hdr.measureText(fContentLine2R_msg); // NOTE - truncated to whole pixels
		}
		
		// Total up against our width and see if our content fits?
		line2_totalDesiredWidth = leftMargin + line2L_desiredWidth + line2_intragap + line2R_desiredWidth + rightMargin;
		
		// If we are long, find the half way point with the widths we require, if one side is
		// under that point, then let the other line2 take the unused space
		line2L_adjustedMaxWidth = line2L_desiredWidth;
		line2R_adjustedMaxWidth = line2R_desiredWidth;
		if (line2_totalDesiredWidth > width) {
		 
			// We exceed our width - to have a match we can't have it both ways
			int equalSplit = (width - leftMargin - line2_intragap - rightMargin) / 2;
			
			// The left side is checked first; if it fits inside half, the right gets half plus
			// whatever the left leaves, e.g. left 80 of 129 gives the right 129+49 = 178.
			if (line2L_desiredWidth < equalSplit) {
				// Left have empty space...
				line2L_adjustedMaxWidth = line2L_desiredWidth;
				line2R_adjustedMaxWidth = equalSplit + (equalSplit - line2L_desiredWidth);
			}
			else if (line2R_desiredWidth < equalSplit) {
				// Right hand has extra room - Recalc...
				line2R_adjustedMaxWidth = line2R_desiredWidth;
				line2L_adjustedMaxWidth = equalSplit + (equalSplit - line2R_desiredWidth);
			}
			else {
				// Both sides are too wide - split evenly
				line2L_adjustedMaxWidth = equalSplit;
				line2R_adjustedMaxWidth = equalSplit;
			}
		}

		  
		// Draw any Left Hand Side message Cell content
		if (fContentLine2L_msg != null) {
    
			int startingY;  // When line1 is missing, use the solo offset
			// With no line 1 (neither bar nor message), line 2 moves up to the solo offset; both
			// offsets start at 60, so they match until one of them is changed.
			if ((fContentLine1_msg == null) && (fContentLine1_bar == null)) {
				startingY = line2SoloTopOffset;
			}
			else {
    			startingY = line2TopOffset;
			}
    
			// Fit a String to this segment
    		fittedString = UtilsAndroidString.fitString(fContentLine2L_msg, line2L_adjustedMaxWidth, hdr);
			canvas.drawText(fittedString, (x + leftMargin), y + startingY + fontHeightAdjustment, hdr);		}		
			
		// Draw any Right HandSide message Cell content
		if (fContentLine2R_msg != null) {
			
			int startingY = y + line2TopOffset;
			// The right cell is placed so its allowed width ends at the right margin, so the
			// text's left edge depends on the adjusted width, not on the fitted text's own width.
			int startingX = (x + width - rightMargin - line2R_adjustedMaxWidth);

			// Fit a String to this segment
    		fittedString = UtilsAndroidString.fitString(fContentLine2R_msg, line2R_adjustedMaxWidth, hdr);
			// The baseline correction is added only when line 1 is present; the solo branch
			// replaces startingY with no correction, unlike the left cell, which always adds it.
			if ((fContentLine1_msg != null) || (fContentLine1_bar != null)) {
				startingY += fontHeightAdjustment;
			}
			else {
				startingY = y + line2SoloTopOffset;
			}
			canvas.drawText(fittedString, startingX, startingY, hdr);		}		
	}
    
	// Request our own size: the screen width less margins, and the scaled bubble height.
    @Override
    	protected void onMeasure(  int widthMeasureSpec, int  heightMeasureSpec){
    		
    		// Desired width is the screen width passed to init less the scaled side margin, capped
    		// by the parent's offered size and then raised to the suggested minimum; the spec mode
    		// is not checked.
    		int screenWidth = mScreenWidth - fBubbleWidthMarginSpace; // Edge to edge..
    		int desiredHeight = fBubbleHeight;
     		
    		// Don't exceed the size offered by the parent
    		if (screenWidth > MeasureSpec.getSize(widthMeasureSpec)) {
    			screenWidth = MeasureSpec.getSize(widthMeasureSpec);
    		}
    		 
    		if (desiredHeight > MeasureSpec.getSize(heightMeasureSpec)) {
    			desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
    		}

    		// Respect the suggested minimum sizes
    		int minW = getSuggestedMinimumWidth();
    		int minH = getSuggestedMinimumHeight();
    		
    		if (screenWidth < minW) {
    			screenWidth = minW;
    		}
    		
    		if (desiredHeight < minH) {
    			desiredHeight = minH;
    		}
    		
    		setMeasuredDimension(screenWidth, desiredHeight);
    	}

    //  ===========================================================================================
    // WRAP UPS OF INTERNAL INITIALIZATION & CONFIGURATION ROUTINES - These routines
    // adjust the members of this class, and then those member configuration values
    // kick in the next time our widget is drawn.
    // ===========================================================================================
    
    /**
     * Sets the workout name shown in the header.
     */
   	public void setWorkoutName(String workoutName) {
   		
   		fHeaderTitle = workoutName;
  	}

   	/**
   	 * Returns the workout name shown in the header.
   	 */
   	public String getWorkoutName() {
   		
   		return fHeaderTitle;
   	}
   
    /**
     *  Forces coloring of the widget.
     */
    public void forceColor(int color) {
    	
    	// Set color and apply the corresponding template
    	fBubbleColor = color;
    	setBubbleColor(fBubbleColor);
    }
	
	/** 
	 * Converts milliseconds to a date string, month first for US and day first otherwise.
	 */
	public String ourDateToLocalizedString(long dateMilliSecs) {

		// The fifth and sixth arguments swap between US order (month first) and other locales (day
		// first), with "/" as the separator.
		return UtilsString.dateToString(dateMilliSecs, "/", true, true, fCurrLangCodeIsUS ? 2 : 1, fCurrLangCodeIsUS ? 1 : 2, 3);
	}
	
    /** Wrapup routine for our planned cardio workouts.
     * 
     * @param pwo the planned interval workout
     * @param showDate if true, then show the date.
     */
   	public void configureForPlannedWorkout(BaseIntervalWorkout pwo, boolean useEnglishDistUnits, boolean showDate) {
   		
		// Color information
		int bubbleColor;
		
		// Headder Cell
		String leftHeaderMsg = null;
		String headerTitle = null;
   		
		// Content line 1 - it can me a text messages or a color bar
		ColorBarBase contentLine1_bar = null;
		String contentLine1_msg = null;
		
		// Content line 2, on the left and the right side, we put up TEXT messages
		String contentLine2L_msg = null;
		String contentLine2R_msg = null;
		
		Integer workoutRefcon;
		Calendar now = null;
		int nowMM_MONTH_0to11 = 0;
		int nowDD_DAY_OF_MONTH = 0;
		int nowYYYY = 0;
		Date date;
		
		// Time test against current time
		now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getDefault());
		nowYYYY = now.get(Calendar.YEAR);
		nowMM_MONTH_0to11 = now.get(Calendar.MONTH);
		nowDD_DAY_OF_MONTH = now.get(Calendar.DAY_OF_MONTH);
					
		// Check if the Scheduled workout Date is eariler then the
		// current date...
		now = Calendar.getInstance();
		now.setTimeZone( TimeZone.getTimeZone("GMT") ); // Scheduled dates are read in GMT
		date = pwo.getScheduledDate();
		now.setTime(date);
		int pwoYYYY = now.get(Calendar.YEAR);
		int pwoMM_MONTH_0to11 = now.get(Calendar.MONTH);
		int pwoDD_DAY_OF_MONTH = now.get(Calendar.DAY_OF_MONTH);
					
		// Completed? Then we are complete 
		if (pwo.getIsCompleted() == true) {
			
			// Completed Workout
			bubbleColor = kBubbleLtBlue;

		}
		else {

			// Today or in the future, or already in the past
			int cmp = UtilsMath.compareDate(pwoYYYY, pwoMM_MONTH_0to11, pwoDD_DAY_OF_MONTH, nowYYYY, nowMM_MONTH_0to11, nowDD_DAY_OF_MONTH);
			if (cmp < 0) {
				
				// Past workout - greyed out
				bubbleColor = kBubbleGrey;
			}
			else {
				
				// Good option
				bubbleColor = kBubbleBlue;
			}
		}
		
		// Header Line - set the header info
		leftHeaderMsg = Integer.toString(pwo.getWorkoutOrderNumber());
		if (leftHeaderMsg != null) {
			if (leftHeaderMsg.length() < 2) {
				leftHeaderMsg = "0" + leftHeaderMsg;
			}
		}   		
		else {
			leftHeaderMsg = "";
		}
			
		headerTitle = pwo.getWorkoutName();
		if (headerTitle == null) {
   	    	headerTitle = "";
   		}
		
		// Get our wrapper's REFCON info
		boolean hasRunnerIcon = false;
		// The runner icon is shown only when the refcon is the Integer 1; a null refcon leaves it
		// off. The cast fails if getRefCon returns a different type.
		workoutRefcon = (Integer)pwo.getRefCon();
		if (workoutRefcon != null) {
			if (workoutRefcon == 1) {
				hasRunnerIcon = true;
			}
			else {
				hasRunnerIcon = false;
			}
		}

		// Content Line 1 - color bar of the intervals
		IntervalDefinition iw = pwo.getIntervalDefinition();
		if (iw != null) {
	 		 
			// A null interval definition leaves line 1 empty and line 2L empty, so only the header
			// and maybe the date are drawn.
			contentLine1_bar = new ColorBar(new ArrayList<Interval>(iw.getIntervals()), false, true, fContext);
 
			// Content line 2 - the workout duration
			int workoutDuration = iw.getWorkoutDuration();
			contentLine2L_msg = UtilsString.durationToString(workoutDuration, false);
		}

		// Content line 2R_msg, if enabled and this is not a completed workout, then push
		// the workout date onto the bubble - else make sure it is empty...
		if ((showDate == true) && (pwo.getIsCompleted() == false)) {
			
			contentLine2R_msg = ourDateToLocalizedString(pwo.getScheduledDate().getTime());
		}
	   	
		// Save the High Level features up front
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fLeftHeaderMsg = leftHeaderMsg;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
	    fContentLine1_msg = contentLine1_msg;
	    fContentLine2L_msg = contentLine2L_msg;
	    fContentLine2R_msg = contentLine2R_msg;
	    
	    if (hasRunnerIcon == true) {
			// Set up our Runner Icon
			fRunnerIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spec_runner_man);
		}
		else {
			fRunnerIcon = null;
		}
	    
    	// Workout Bubble
    	setBubbleColor(fBubbleColor);
   	}
	
	/**
	 * For a custom SF workout.
	 */
	public void configureForCustomWorkout(BaseSfWorkout cwo, boolean useEnglishDistUnits){
    	
		// Color information
		int bubbleColor = kBubbleBlue;
		
		// Content line 1 - it can me a text message or a color bar
		SFColorBar contentLine1_bar = null;
		String contentLine1_msg = null;
		String contentLine2_msg = null;
		String headerTitle = null;
   		
   	    headerTitle = cwo.getWorkoutName();
		if (headerTitle == null) {
   	    	headerTitle = "";
   		}
		
		// Get our wrapper's REFCON info
		boolean hasRunnerIcon = false;
		Integer workoutRefcon = (Integer)cwo.getRefCon();
		if (workoutRefcon != null) {
			if (workoutRefcon == 1) {
				hasRunnerIcon = true;
			}
			else {
				hasRunnerIcon = false;
			}
		}
		
		// The copy constructor never gives null, so this check always passes; a null list from
		// getTrainingComponents fails on the copy first.
		List<TrainingComponent> tcs = new ArrayList<TrainingComponent>(cwo.getTrainingComponents());
		if (tcs != null) {
	 		
			// Brand new Color bar - had to as fully set up here
			contentLine1_bar = new SFColorBar(tcs, mScreenDensity);
 			
			//  Total training Component Durations..
			int totalDuration = WorkoutBubble.getTotalTCDuration(tcs);
			contentLine2_msg = UtilsString.durationToString(totalDuration, false);
		}			
		
		// Save the High Level features up front
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
	    fContentLine1_msg = contentLine1_msg;
	    fContentLine2L_msg = contentLine2_msg;
	    
	    // No date(s)
	    fContentLine2R_msg = null;
	    fLeftHeaderMsg = null;
			
	    if (hasRunnerIcon == true) {
			// Set up our Runner Icon
			fRunnerIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spec_runner_man);
		}
		else {
			fRunnerIcon = null;
		}
	    
    	// Workout Bubble
    	setBubbleColor(fBubbleColor);
  	}
 
	
	/**
	 * 
	 * Set a wrapper as the source for information pertaining to this bubble delegate to
	 * control the display of this Bubble.
	 */	
	public void configureForCustomWorkout(CustomWorkoutWrapper w, boolean useEnglishDistUnits) {
		
		BaseIntervalWorkout pw;
		BaseSfWorkout sfpw;

		// Use the cardio workout if present, otherwise the SF workout
		pw = w.getCustomWorkoutInstance();
		if (pw != null) {
			configureForCustomWorkout(pw, useEnglishDistUnits);	
		}
		else {
			sfpw = w.getSfCustomWorkoutInstance();
			if (sfpw != null) {
				configureForCustomWorkout(sfpw, useEnglishDistUnits);	
			}
		}	
	}
	
	/**
	 * Set a wrapper as the source for information pertaining to this bubble delegate to
	 * control the display of this Bubble.
	 */	
	public void configureForPlannedWorkout(PlannedWorkoutWrapper w, boolean useEnglishDistUnits, boolean showDate) {
		
		BaseIntervalWorkout pw;
		BaseSfWorkout sfpw;

		// Grab the core work order from the wrapper - then hand it off
		// to set up the UI given this wrapper was marked for a Planned Workout
		pw = w.getCardioWorkoutInstance();
		if (pw != null) {
			configureForPlannedWorkout(pw, useEnglishDistUnits, showDate);	
		}
		else {
			sfpw = w.getSfWorkoutInstance();
			if (sfpw != null) {
				configureForPlannedWorkout(sfpw, useEnglishDistUnits, showDate);	
			}
		}		
	}
	
    /** Wrapup routine for our planned SF workouts.
     * 
     * @param pwo the planned SF workout
     * @param showDate if true, then show the date.
     */
   	public void configureForPlannedWorkout(BaseSfWorkout pwo, boolean useEnglishDistUnits, boolean showDate) {
   		
		// Color information
		int bubbleColor;
		
		// Headder Cell
		String leftHeaderMsg = null;
		String headerTitle = null;
   		
		// Content line 1 - it can me a text messages or a color bar
		ColorBarBase contentLine1_bar = null;
		String contentLine1_msg = null;
		
		// Content line 2, on the left the duration, on the right the date
		String contentLine2_msg = null;
		String contentLine2R_date = null;
		List<TrainingComponent> vtc = null;
		
		Integer workoutRefcon;
		Calendar now = null;
		int nowMM_MONTH_0to11 = 0;
		int nowDD_DAY_OF_MONTH = 0;
		int nowYYYY = 0;
		Date date;
		
		// Time test against current time
		// First the current date
		now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getDefault()); // Switch back to client default
		nowYYYY = now.get(Calendar.YEAR);
		nowMM_MONTH_0to11 = now.get(Calendar.MONTH);
		nowDD_DAY_OF_MONTH = now.get(Calendar.DAY_OF_MONTH);
		
		// Check if the Scheduled workout Date is eariler then the
		// current date...
		now = Calendar.getInstance();
		now.setTimeZone( TimeZone.getTimeZone("GMT") ); // Scheduled dates are read in GMT
		// The clone keeps setTime from sharing the workout's own Date object.
		date = (Date)pwo.getScheduledDate().clone();	// Work on a copy of the scheduled date
		now.setTime(date);
		int pwoYYYY = now.get(Calendar.YEAR);
		int pwoMM_MONTH_0to11 = now.get(Calendar.MONTH);
		int pwoDD_DAY_OF_MONTH = now.get(Calendar.DAY_OF_MONTH);
		
		// Completed? Then we are complete 
		if (pwo.getIsComplete() == true) {
			bubbleColor = kBubbleLtBlue;
		}
		else {

			// Today or in the future, or already in the past
			int cmp = UtilsMath.compareDate(pwoYYYY, pwoMM_MONTH_0to11, pwoDD_DAY_OF_MONTH, nowYYYY, nowMM_MONTH_0to11, nowDD_DAY_OF_MONTH);
			if (cmp < 0) {
				
				// Past workout - greyed out
				bubbleColor = kBubbleGrey;
			}
			else {
				
				// Good option
				bubbleColor = kBubbleBlue;
			}
		}
		
		// Header Line - set the header info
		leftHeaderMsg = Integer.toString(pwo.getWorkoutOrderNumber());
		if (leftHeaderMsg != null) {
			if (leftHeaderMsg.length() < 2) {
				leftHeaderMsg = "0" + leftHeaderMsg;
			}
		}   		
		else {
			leftHeaderMsg = "";
		}
			
		headerTitle = pwo.getWorkoutName();
		if (headerTitle == null) {
   	    	headerTitle = "";
   		}
		
		// Get our wrapper's REFCON info
		boolean hasRunnerIcon = false;
		workoutRefcon = (Integer)pwo.getRefCon();
		if (workoutRefcon != null) {
			if (workoutRefcon == 1) {
				hasRunnerIcon = true;
			}
			else {
				hasRunnerIcon = false;
			}
		}
		
		vtc = new ArrayList<TrainingComponent>(pwo.getTrainingComponents());
		if (vtc != null) {
			
			contentLine1_bar = new SFColorBar(vtc, mScreenDensity);
			int totalDuration = WorkoutBubble.getTotalTCDuration(vtc);
			contentLine2_msg = UtilsString.durationToString(totalDuration, false);
		}			
		
		// Content line 2R_msg
		if ((showDate == true) && (pwo.getIsComplete() == false)) {
			contentLine2R_date = ourDateToLocalizedString(pwo.getScheduledDate().getTime());
		}
	   	
		// Save the High Level features up front
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fLeftHeaderMsg = leftHeaderMsg;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
	    fContentLine1_msg = contentLine1_msg;
	    fContentLine2L_msg = contentLine2_msg;
	    fContentLine2R_msg = contentLine2R_date;
	    
	    if (hasRunnerIcon) {
			// Set up our Runner Icon
			fRunnerIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spec_runner_man);
		}
		else {
			fRunnerIcon = null;
		}
	    
    	// Workout Bubble
    	setBubbleColor(fBubbleColor);
   	}
   	
   	
    /** 
     * An empty bubble that draws nothing but its background.
     */
    public void configureForEmpty() {
    	
    	// Skip all drawing, leave only the background
    	fBlankWidgetBubble = true;
    	
	    // Workout Bubble
		setBackgroundResource(R.drawable.widget_bubble_empty);
    }

   	
	/**
	 * Like the SF version, this clears fLeftHeaderMsg. iw must not be null here, unlike
	 * the planned cardio path, which checks it.
	 */
	public void configureForCustomWorkout(BaseIntervalWorkout cwo, boolean useEnglishDistUnits) {
		
		// Color information
		int bubbleColor = kBubbleBlue;
		
		// Headder Cell
		String headerTitle = null;
   		
		// Content line 1 - it can me a text messages or a color bar
		ColorBarBase contentLine1_bar = null;
		String contentLine1_msg = null;
		
		// Content line 2. Determined by Workout Type
		String contentLine2_msg = null;
		
		Integer workoutRefcon;

	    headerTitle = cwo.getWorkoutName();
		if (headerTitle == null) {
   	    	headerTitle = "";
   		}
		
		// Get our wrapper's REFCON info
		boolean hasRunnerIcon = false;
		workoutRefcon = (Integer)cwo.getRefCon();
		if (workoutRefcon != null) {
			if (workoutRefcon == 1) {
				hasRunnerIcon = true;
			}
			else {
				hasRunnerIcon = false;
			}
		}
		
		// Content Line 1. Determined by Workout Type
		IntervalDefinition iw = cwo.getIntervalDefinition();
 
		// Despite its name, this value holds the type's target: seconds, meters or calories
		// depending on workoutType.
		int duration = iw.getWorkoutDuration();
		int workoutType = iw.getWorkoutType();
		switch (workoutType) {
		   	
	   	case 2: {
	   		
	   		// Duration only
	   		if (cwo.getIsAssessment()) {
	   			// Assessment workouts get a plain color bar
	   			contentLine1_bar = new ColorBar(null, true, true, fContext);
	   		}
			
			// Line 2 - Time
			contentLine2_msg = UtilsString.durationToString(duration, false);
		   	break;
	   	}
	   	case 3: {
	   		
	   		// Distance only
   			float dist;
   			String unitStr;
	   		
   			if (useEnglishDistUnits) {
   				// Meters go to feet and then to miles for English units, or are divided by 1000
   				// for kilometers, then rounded to 2 places, e.g. 5000 m gives 5.0 km.
   				dist = UtilsMath.metersToFeet(duration);
   				dist = UtilsMath.feetToMiles(dist);
   				unitStr = fContext.getString(R.string.kMilesAbbrevStr);
   			}
   			else {
   				dist = (float)duration / (float)1000;
   				unitStr = fContext.getString(R.string.kKilometersAbbrevStr);
   			}
   			
   			dist = UtilsMath.round(dist, 2);
   			contentLine2_msg = UtilsString.distanceToString(dist, true);
			contentLine2_msg += (" " + unitStr);
			
	   		break;
	   	}
	   	case 4: {
	   		
	   		// Calories only
			contentLine2_msg = Integer.toString(duration);
			contentLine2_msg += (" " + fContext.getString(R.string.kCaloriesStr));
			
	   		break;
	   	}
	   	case 5:
	   	case 6: 
	   	case 7: 
	   	case 8:  {
	   		
	   		// Interval workouts - color bar of the intervals
	   		List<Interval> intervals = new ArrayList<Interval>(iw.getIntervals());
	   		contentLine1_bar = new ColorBar(intervals, false, true, fContext);
			
			// Line 2 - Varies based upon the training type
			if (workoutType == 5) {
				contentLine2_msg = UtilsString.durationToString(duration, false);
			}
			else if (workoutType == 6) {
	   			float dist;
	   			String unitStr;
		   		
	   			if (useEnglishDistUnits) {
	   				dist = UtilsMath.metersToFeet(duration);
	   				dist = UtilsMath.feetToMiles(dist);
	   				unitStr = fContext.getString(R.string.kMilesAbbrevStr);
	   			}
	   			else {
	   				dist = (float)duration / (float)1000;
	   				unitStr = fContext.getString(R.string.kKilometersAbbrevStr);
	   			}
	   			
	   			dist = UtilsMath.round(dist, 2);
	   			contentLine2_msg = UtilsString.distanceToString(dist, true);
				contentLine2_msg += (" " + unitStr);
			}
			else if (workoutType == 7) {
				contentLine2_msg = Integer.toString(duration);
				contentLine2_msg += (" " + fContext.getString(R.string.kCaloriesStr));
			}
	   		break;
	   	}
	   	case 9:
	   	case 10: 
	   	case 11:
	   	// Types 9 to 12 show the first interval's speed target as pace on line 1; with no
	   	// intervals the target is 0. Type 12 leaves line 2 empty.
	   	case 12:  {
	   		
			// Pace is always shown instead of speed
	   		boolean speedDisplayIsPace = true;
	   		
	   		// Get the first interval associated with this workout
	   		List<Interval> ai = new ArrayList<Interval>(iw.getIntervals());
	   		Interval intvl = null;
	   		if (ai.size() > 0)
	   		{
	   			intvl = ai.get(0);
	   		}
	   		
	   		int tst = (intvl != null) ? intvl.getSpeedTarget() : 0;
    		float pace = 0;
    		float speed = 0;
    		String unitStr;
    		if (useEnglishDistUnits) {
    			if (speedDisplayIsPace) {
    				// The target is in thousandths of meters per second; it is converted to mph or
    				// kph before becoming pace.
    				pace = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(tst));
    				unitStr = fContext.getString(R.string.kMinPerMileAbbrevStr);
    			}
    			else {
					speed = UtilsMath.thousandthMetersPerSecToMph(tst);
	   				unitStr = fContext.getString(R.string.kMilesPerHourAbbrevStr);
	   			}
    		}
    		else {
    			if (speedDisplayIsPace) {
    				pace = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(tst));
	   				unitStr = fContext.getString(R.string.kMinPerKilometerAbbrevStr);
	   			}
    			else {
    				speed = UtilsMath.thousandthMetersPerSecToKph(tst);
	   				unitStr = fContext.getString(R.string.kKilometersPerHourAbbrevStr);
	   			}
    		}

    		// Line 1 - target pace (or speed) of the first interval with its unit
    		String Line1MsgStr = "";
    		if (speedDisplayIsPace) {
    			contentLine1_msg = UtilsString.paceToString(pace);
    			Line1MsgStr = contentLine1_msg;
    			Line1MsgStr += (" ");
    			Line1MsgStr += unitStr;
	   		}
			else {
				contentLine1_msg = UtilsString.speedToString(UtilsMath.round(speed, 1));
				Line1MsgStr = contentLine1_msg;
				Line1MsgStr += (" ");
				Line1MsgStr += unitStr;
			}
			// Line 1 ends up as the formatted value plus a space plus the unit text.
			contentLine1_msg = Line1MsgStr;
			
			// Line 2 - Varies based upon the training type
			if (workoutType == 9) {
				contentLine2_msg = UtilsString.durationToString(duration, false);
			}
			else if (workoutType == 10) {
	   			float dist;
		   		
	   			if (useEnglishDistUnits) {
	   				dist = UtilsMath.metersToFeet(duration);
	   				dist = UtilsMath.feetToMiles(dist);
	   				unitStr = fContext.getString(R.string.kMilesAbbrevStr);
	   			}
	   			else {
	   				dist = (float)duration / (float)1000;
	   				unitStr = fContext.getString(R.string.kKilometersAbbrevStr);
	   			}
	   			
	   			dist = UtilsMath.round(dist, 2);
	   			contentLine2_msg = UtilsString.distanceToString(dist, true);
				contentLine2_msg += (" " + unitStr);
			}
			else if (workoutType == 11) {
				contentLine2_msg = Integer.toString(duration);
				contentLine2_msg += (" " + fContext.getString(R.string.kCaloriesStr));
			}
	   		break;
	   	}
		}
	   	
		// Save the High Level features up front
		fBubbleColor = bubbleColor;
		fIsSelected = false;
		fHeaderTitle = headerTitle;
		fContentLine1_bar = contentLine1_bar;
	    fContentLine1_msg = contentLine1_msg;
	    fContentLine2L_msg = contentLine2_msg;
	    fContentLine2R_msg = null;
	    fLeftHeaderMsg = null;
			
	    if (hasRunnerIcon == true) {
			// Set up our Runner Icon
			fRunnerIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.spec_runner_man);
		}
		else {
			fRunnerIcon = null;
		}
	    
    	// Workout Bubble Template Update
    	setBubbleColor(fBubbleColor);	
	}
	
    	
    /**
     * Set Bubble Color - Set the Template Image.
     */
    public void setBubbleColor(int bubbleColor) {
    	
		// Save our bubble color for painting
		fBubbleColor = bubbleColor;
		fBlankWidgetBubble = false;
		
		// Pick the template image for this color and use it as the background
		fBubbleTemplateID = loadWorkoutTemplateImageID(fBubbleColor, (fLeftHeaderMsg != null), fIsSelected);
		
		setBackgroundResource(fBubbleTemplateID);
    }
  
    /**
     * Load the template for this look and feel
     * @param bubbleColor
     * @param fIsSelected
     */
    private int loadWorkoutTemplateImageID(int bubbleColor, boolean hasLeftHeaderMsg, boolean fIsSelected) {
    	
    	// Only the bubble color selects the template image
    	int templeteID = 0;
    	switch(bubbleColor) {
    		
    	case kBubbleBlue: {
    		
    		   templeteID =  R.drawable.adidas_bluetop_whitebottom ; 

    		break;
    	}
    	case kBubbleLtBlue: {
    		
     		templeteID = R.drawable.adidas_cyantop_whitebottom ;
  
     		break;
    	}
    	default: {
    		
    		templeteID = R.drawable.adidas_graytop_whitebottom ;

    		break;
    	}
    	}
    	return templeteID;
    }
    	
}
