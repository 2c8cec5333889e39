/*
 * Custom view that draws two lines of white text over a drawable background with a bitmap icon,
 * sized to nearly the full screen width. The attribute constructor reads width and density from
 * the client's display metrics service, takes its font from the font loader service, sets the
 * background and rescales every layout constant once. setTextItems stores the two lines, onMeasure
 * caps the preferred size by the parent's specs, and onDraw fits each line to the view's actual
 * width before drawing it. setTextItems does not invalidate, so a redraw must be requested
 * separately.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.util.UtilsAndroidString;

public class SolidWorkoutBubble extends View {

	public static final String LOGID = "SolidWorkoutBubble";

	//colors for text
   public static final int kBubbleBlue_HeaderFontColor = 0x00FFFFFF;
   
   // Controls to define the layout as % of the screen width and height
   private int fLeftMargin = 15;
   /**
    * These constants are pixel sizes for a 320-pixel-wide, density-1 screen;
    * adjustUIGivenScreenSize rescales horizontal ones by width and vertical ones by density, once,
    * in place.
    */
   private int fRightMargin = 22;
   private int fLine1TopOffset  = 25;
   private int fLine2TopOffset  = 47;
   private int fBubbleWidthMarginSpace = 20;
   private int fBubbleHeight = 91;
   private int fTopY = 0 ;
   private int fLine1FontSize = 14;
   private int fLine2FontSize = 12;
   private int fLine1FontOffsetAdjustment = 11;
   private int fLine2FontOffsetAdjustment = 9;
   
   /**
    * Edges of a region and the icon position in the same baseline pixels; x values scale with
    * width and y values with density.
    */
   private int fLeftEdgeOfGreaterThan = 266;
   private int fRightEdgeOfGreaterThan = 273;
   private int fTopEdgeOfGreaterThan = 35;
   private int fBottomEdgeOfGreaterThan =50;
   private int fCarrotIconX = 264;
   private int fCarrotIconY = 30;
   
   /**
    * Kept as a float so density scaling keeps its fraction: 4.0 at density 1.33 becomes 5.32
    * rather than being truncated.
    */
   private float fGreaterThanLineThickness =(float)4.0;
   
   private String  fContentLine1_msg = null;
   private String  fContentLine2_msg = null;
   
   private Typeface m_TypeFace   = null;
   private int mScreenWidth = 0;
   private float mScreenDensity = 0;
   
   public SolidWorkoutBubble(Context context) {
		super(context);
	}
	
	public SolidWorkoutBubble(Context context, AttributeSet attrs) {
		super(context, attrs);

		Client client = Client.getInstance();
         
		DisplayMetricsService displayMetricsService = client.getDisplayMetricsService();
		mScreenWidth = displayMetricsService.getScreenWidth();
		mScreenDensity = displayMetricsService.getScreenDensity();
		m_TypeFace = client.getFontLoaderService().getHdbFont();
        
		// Set only here, so views built with the one-argument constructor have no background and
		// keep unscaled sizes.
		setBackgroundResource(R.drawable.adidas_bluegradient_text_view_solid);
		
		adjustUIGivenScreenSize();
      
	}
	
    
    // correct for changes in screen width
    private int correctForWidth ( int pixels )
    {
        // 320 pixels is the width of the baseline screen
        double incrementSizePercent = (double)mScreenWidth / 320.00000;
        double scaledUpSize = incrementSizePercent * pixels;
        return  ((int) scaledUpSize);
    }
    
	// correct for changes in screen height
    private int correctForHeight(int pixels)
	{
      // Use the screen density factor rather than the height
	  double incrementSizePercent = (double)mScreenDensity;
      double scaledUpSize = incrementSizePercent * pixels;
      return ((int) scaledUpSize);
	}
   
    // correct for changes in screen height
    private float correctForHeight(float pixels)
    {
      // Use the screen density factor rather than the height
      float incrementSizePercent = mScreenDensity;
      // Float overload, used only for the line thickness; unlike the int version it does not
      // truncate.
      float scaledUpSize = incrementSizePercent * pixels;
      return (scaledUpSize);
    }
	
    // Adjust the UI based on the screen density factor
	private void adjustUIGivenScreenSize() {

		
      // correct for screen height size changes	  
      fTopY = correctForHeight(fTopY);
      // Example at density 2: the bubble height 91 becomes 182, and the first-line baseline topY +
      // 25 + 11 becomes 0 + 50 + 22 = 72.
      fBubbleHeight = correctForHeight(fBubbleHeight);
      fLine1TopOffset = correctForHeight(fLine1TopOffset);
      fLine2TopOffset = correctForHeight(fLine2TopOffset);
      fLine1FontSize = correctForHeight(fLine1FontSize);
      fLine2FontSize = correctForHeight(fLine2FontSize);
      fLine1FontOffsetAdjustment = correctForHeight(fLine1FontOffsetAdjustment);
      fLine2FontOffsetAdjustment = correctForHeight(fLine2FontOffsetAdjustment);
      // Example on a 720-pixel-wide screen: 266 becomes 598.5 and 273 becomes 614.25, truncated to
      // 598 and 614.
      fLeftEdgeOfGreaterThan = correctForWidth( fLeftEdgeOfGreaterThan);
      fRightEdgeOfGreaterThan = correctForWidth( fRightEdgeOfGreaterThan);
      fTopEdgeOfGreaterThan = correctForHeight(fTopEdgeOfGreaterThan);
      fBottomEdgeOfGreaterThan = correctForHeight(fBottomEdgeOfGreaterThan);
      fGreaterThanLineThickness = correctForHeight(fGreaterThanLineThickness);
      fCarrotIconX = correctForWidth(fCarrotIconX);
      fCarrotIconY = correctForHeight(fCarrotIconY);
      
      // correct for screen width size changes
      fLeftMargin = correctForWidth(fLeftMargin);
      fRightMargin = correctForWidth(fRightMargin);
      fBubbleWidthMarginSpace = correctForWidth(fBubbleWidthMarginSpace);
      
      
	   
	}
	
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/*********************************************************************
		 *  Text Elements below
		 *********************************************************************/
        int leftX = 0;
        int topY =  fTopY;
        int leftMargin  = fLeftMargin;
        int rightMargin = fRightMargin;
        // Uses the laid-out width rather than the screen width, so the text fits whatever size
        // onMeasure and the parent settled on.
        int bubbleWidth = getWidth();
        final Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true); 
        contentPaint.setColor(Color.WHITE);
        contentPaint.setTypeface(m_TypeFace);
        String fittedString = null;
        
        contentPaint.setTextSize(fLine1FontSize);
        final int line1TopOffset = fLine1TopOffset;
        int fontHeightAdjustment = fLine1FontOffsetAdjustment;
        // Each line is skipped when null; otherwise it is fitted to the width between the two
        // margins before it is drawn.
        if ( fContentLine1_msg != null ){
           fittedString = UtilsAndroidString.fitString( fContentLine1_msg, bubbleWidth - leftMargin - rightMargin, contentPaint );
           canvas.drawText( fittedString, leftX + leftMargin , topY + line1TopOffset + fontHeightAdjustment, contentPaint );
          }
        
        contentPaint.setTextSize(fLine2FontSize);
        if ( fContentLine2_msg != null ){
          final int line2TopOffset = fLine2TopOffset;
          fontHeightAdjustment = fLine2FontOffsetAdjustment;
          fittedString = UtilsAndroidString.fitString( fContentLine2_msg, bubbleWidth - leftMargin - rightMargin, contentPaint );
          canvas.drawText( fittedString, leftX + leftMargin, topY + line2TopOffset + fontHeightAdjustment, contentPaint );
         }		   
		
		/*********************************************************************
		 *  Graphic Elements
		 *********************************************************************/
        Bitmap arrowImg = BitmapFactory.decodeResource(getResources(), R.drawable.right_carrot);
        // The icon is placed at the scaled icon position, independent of the view width measured
        // above.
        canvas.drawBitmap(arrowImg, this.fCarrotIconX + leftX , this.fCarrotIconY, null);
	}
	
	/**
	 * The size is capped by the sizes the measure specs carry.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   // Example: 720 wide at density 2 gives 720 - 45 = 675 and a height of 182; a width spec of
	   // 600 caps w to 600, then the suggested minimums from the background or minimum attributes
	   // raise either value if they are larger.
	   int w = mScreenWidth - this.fBubbleWidthMarginSpace;
       int h = this.fBubbleHeight;
	   if ( w > MeasureSpec.getSize(widthMeasureSpec) ) { w = MeasureSpec.getSize(widthMeasureSpec) ; }
	   if ( h > MeasureSpec.getSize(heightMeasureSpec) ) { h = MeasureSpec.getSize(heightMeasureSpec) ; }
       int minW = this.getSuggestedMinimumWidth();
       int minH = this.getSuggestedMinimumHeight();
       if ( w < minW ) { w = minW ; }
       if ( h < minH ) { h = minH ; }
	   setMeasuredDimension( w, h );
	}    
	
	/**
	 * Either string may be null, which leaves that line empty.
	 */
	public void setTextItems( String Line1, String Line2){
		fContentLine1_msg = Line1;
		fContentLine2_msg = Line2;
		
	}
	
 }
