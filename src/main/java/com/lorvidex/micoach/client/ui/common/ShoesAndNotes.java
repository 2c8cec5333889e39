/*
 * Custom view that draws up to four rows, each a bold label with its value placed to its right: a
 * total-weight row shown only when setIsSfWorkout(true) was called, then shoes, activity and
 * notes. The attribute constructor reads screen size and density from the client's display metrics
 * service, loads the label strings and scales every layout constant once. doLayout serves both
 * measuring and drawing. onMeasure calls it with a null canvas, so only positions are computed and
 * fViewTargetHeight can grow to fit wrapped notes, and onDraw calls it again with the real canvas.
 * The setters only store text and neither invalidate nor request layout.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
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

import java.util.List;

public class ShoesAndNotes extends View {
	
    // Controls to define the layout as % of the screen width and height  
    private int fViewTargetHeight = 145;  // this will be adjusted if content requires it
    /**
     * Sizes are in pixels of a baseline 320-pixel-wide screen at density 1;
     * adjustUIGivenScreenSize rescales them in place once, so afterwards they hold device pixels.
     */
    private int fLeftMargin = 18;
    private int fRightMargin = 18;
    private int fTopLineTopOffset = 18;
    private int fVertGapBetweenShoesAndNotes = 15;
    private int fGapBetweenNotesLines = 6;
    private int fBigTextFontSize = 20;
    private int fSmallTextFontSize = 14;
    private int fBigFontOffsetAdjustment = 17;
    private int fSmallFontOffsetAdjustment = 11;
    private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private float mScreenDensity = 0;
    

    private Typeface m_bold_typeface             = null;
    private Typeface m_norm_typeface             = null;
	/**
	 * When true, an extra weight row is laid out first and every other row moves down by one row
	 * step.
	 */
	private boolean  m_isSfWorkout               = false;
	private String   m_shoeText                  = null;
	private String   m_notesText                 = null;
	private String   m_activityText              = null;
	private String   m_weightText                = null;
	private String   m_shoePrefixText            = null;
	private String   m_notesPrefixText           = null;
	private String   m_activityPrefixText        = null;
	private String   m_weightPrefixText        = null;
   
    
    
    public ShoesAndNotes(Context context) {
		super(context);
	}
	
	public ShoesAndNotes(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// Only this constructor reads metrics, scales the constants and loads the label text;
		// views built with the one-argument constructor keep the unscaled constants and no label
		// strings.
		Client client = Client.getInstance();
      
		DisplayMetricsService displayMetricsService = client.getDisplayMetricsService();
		mScreenHeight = displayMetricsService.getScreenHeight();
		mScreenWidth = displayMetricsService.getScreenWidth();
		mScreenDensity = displayMetricsService.getScreenDensity();

		// Get the embedded fonts
		m_bold_typeface = Typeface.create("sans", Typeface.BOLD);
		m_norm_typeface = Typeface.create("sans", Typeface.NORMAL);
		
		// Initialize text strings	
		m_shoePrefixText = client.getContext().getString(R.string.kHistoryWorkoutSummaryShoesPrefixText);
		m_notesPrefixText = client.getContext().getString(R.string.kHistoryWorkoutSummaryNotesPrefixText);
		m_activityPrefixText = client.getContext().getString(R.string.kHistoryWorkoutSummaryActivityPrefixText);
		// The weight label is built from a shared string with a colon appended, while the other
		// three prefixes are used as loaded.
		m_weightPrefixText = client.getContext().getString(R.string.kTotalWeightLiftedStr) + ":";
		 
		// Must run after the metrics are read, since both correction helpers use them; it
		// overwrites the fields, so a second call would scale them twice.
		adjustUIGivenScreenSize();
      
	}
	
    // correct for changes in screen width
    private int correctForWidth ( int pixels )
    {
        // 320 pixels is the width of the baseline screen
        double incrementSizePercent = (double)mScreenWidth / 320.00000;
        // Example: on a 720-pixel-wide screen the factor is 2.25, so an 18-pixel margin becomes
        // 40.5, truncated to 40.
        double scaledUpSize = incrementSizePercent * pixels;
        return  ((int) scaledUpSize);
    }
    
	// correct for changes in screen height
    private int correctForHeight(int pixels)
	{
      // Use the screen density factor rather than the height
      final double scaledUpSize = (double)mScreenDensity * (double)pixels;
      // Example: at density 1.5 the 145 target height becomes 217.5, truncated to 217.
      return ((int) scaledUpSize);
	}
   
	// Adjust the UI based on the screen density factor
	private void adjustUIGivenScreenSize() {
      
      // correct for screen height size changes	  
      fViewTargetHeight = correctForHeight(fViewTargetHeight);
      fBigTextFontSize = correctForHeight(fBigTextFontSize);
      fSmallTextFontSize = correctForHeight(fSmallTextFontSize);
      fBigFontOffsetAdjustment = correctForHeight(fBigFontOffsetAdjustment);
      fSmallFontOffsetAdjustment = correctForHeight(fSmallFontOffsetAdjustment);
      fTopLineTopOffset = correctForHeight(fTopLineTopOffset);
      fVertGapBetweenShoesAndNotes = correctForHeight(fVertGapBetweenShoesAndNotes);
      fGapBetweenNotesLines = correctForHeight(fGapBetweenNotesLines);
      
      // correct for screen width size changes
      fLeftMargin = correctForWidth(fLeftMargin);
      fRightMargin = correctForWidth(fRightMargin);
      
      if ( m_isSfWorkout == false ) {
   	  
          // Grow the view by any screen height beyond 480 density-independent pixels

    	  final int screenAdjust = (int)(mScreenHeight - (480 * mScreenDensity));
          // Example: a 1280-pixel-tall screen at density 2 leaves 1280 - 960 = 320 extra pixels,
          // added to the scaled 290 for 610; a shorter screen gives a negative value and leaves
          // the height unchanged.
          if ( screenAdjust > 0 ){
              fViewTargetHeight = fViewTargetHeight + screenAdjust;	  
          }
       }	   
	}
	
	public void setIsSfWorkout( boolean isSfWorkout ){
	   m_isSfWorkout = isSfWorkout ;	
	}
	
	public void setShoeText( String shoeText ){
		   m_shoeText = shoeText ;	
		}
	
	public void setNotesText( String notesText ){
		   m_notesText = notesText ;	
	}
	public void setActivityText( String activityText ){
		   m_activityText = activityText ;	
	}
	public void setWeightText( String weightText ){
		   m_weightText = weightText ;	
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		doLayout( canvas ) ;		// Use this to do both the layout and the drawing.
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   // Run the layout without drawing so fViewTargetHeight
	   // reflects the content before it is measured.
       doLayout(null) ;
	   // Width is always the full screen width and height the possibly grown target height; the
	   // measure specs passed in are ignored.
	   int w = mScreenWidth;
	   int h = fViewTargetHeight;
	   setMeasuredDimension( w, h );
	   }
	
	/**
	 * Walks the rows top to bottom with a running baseline; with a null canvas every drawText is
	 * skipped, but measuring, text fitting and the height update still run. A fresh Paint is built
	 * on each call and switched from the big bold label style to the small normal value style
	 * partway through, so all label widths are measured before that switch.
	 */
	void doLayout( Canvas canvas ){
	      int leftX = 0;
	      int viewTopY = 0;
	      int leftMargin  = fLeftMargin;
	      int rightMargin = fRightMargin;
	      Paint p = new Paint();
	      p.setAntiAlias(true); 
	      p.setColor(Color.BLACK);
	      float widthOfWeightTitleText = 0;
	      float widthOfShoesTitleText = 0;
	      float widthOfActivityTitleText = 0;
	      float widthOfNotesTitleText = 0;
	      p.setTextSize(fBigTextFontSize);
	      p.setTypeface(m_bold_typeface);
	      // Fixed 10-pixel gap between a label and its value; unlike the field constants it is not
	      // scaled by screen size.
	      final int gapForValueText = 10;
	      
	      // Constants to help with the layout of the text 
	   
	      final int gapBetweenNotesLines = fGapBetweenNotesLines;
	      
	      int leftMarginShifted = leftX + leftMargin;
	      	      
	      int notesTitleLineYPos = 0; 
	      int weightTitleLineYPos = 0;
	      int currentVerticlePosition = 0;
	      int shoesTitleLineYPos = 0;
	      int activityTitleLineYPos = 0;

	      // Initialize the baseline of the first line
	      currentVerticlePosition =  viewTopY + fTopLineTopOffset + fBigFontOffsetAdjustment;
	      // Example at density 2: the first baseline is 36 + 34 = 70 and each later row adds 40 +
	      // 30 = 70, so with the weight row the baselines are 70, 140, 210 and 280; without it
	      // shoes, activity and notes sit at 70, 140 and 210.
	      weightTitleLineYPos = currentVerticlePosition;
	      	      
	      if (m_isSfWorkout && canvas != null){
	            //First Line: Total weight Lifted title
         	    final String str = m_weightPrefixText;
         	    leftMarginShifted = leftX + leftMargin;
         	    canvas.drawText( str, leftMarginShifted , weightTitleLineYPos , p );
	      }
	      // Measured even when the weight row is hidden; the width is only used when m_isSfWorkout
	      // is true.
	      widthOfWeightTitleText = p.measureText(m_weightPrefixText);
	      
	      if (m_isSfWorkout ){
	         // The shoes title goes below the weight line
	         currentVerticlePosition = currentVerticlePosition + fBigTextFontSize + fVertGapBetweenShoesAndNotes; 
	      }
	      shoesTitleLineYPos = currentVerticlePosition;
	      if( canvas != null ){
	         //Second/First Line: Shoes: Title
             leftMarginShifted = leftX + leftMargin;
             final String str = m_shoePrefixText;
	         canvas.drawText( str, leftMarginShifted , shoesTitleLineYPos, p );
	        }
	      widthOfShoesTitleText = p.measureText(m_shoePrefixText);
	     
	      
	      // Activity title
	      currentVerticlePosition = currentVerticlePosition + fBigTextFontSize + fVertGapBetweenShoesAndNotes;
	      activityTitleLineYPos = currentVerticlePosition;	         
	      if( canvas != null ){
	    	  leftMarginShifted = leftX + leftMargin;
               final String str = m_activityPrefixText;
               canvas.drawText( str, leftMarginShifted , activityTitleLineYPos, p );
	      }
	      widthOfActivityTitleText = p.measureText(m_activityPrefixText);

	      // Notes prefix
	      currentVerticlePosition = currentVerticlePosition + fBigTextFontSize + fVertGapBetweenShoesAndNotes;
	      notesTitleLineYPos = currentVerticlePosition;
	      if( canvas != null ){
	    	 leftMarginShifted = leftX + leftMargin;
             final String str = m_notesPrefixText;
             canvas.drawText( str, leftMarginShifted , notesTitleLineYPos, p );
	      }
	      widthOfNotesTitleText = p.measureText(m_notesPrefixText);
	     
	      // Value for the weight text 
	      if (m_isSfWorkout ){
	    	  
	    	  // Use the small text size for the data
	    	  p.setFakeBoldText(false);
	          p.setTextSize(fSmallTextFontSize);
	          p.setTypeface(m_norm_typeface);	    	
	    	  
	    	  // Each value starts at the left margin plus its own label's width plus the gap, so
	    	  // the values do not share a column; its maximum width is whatever remains before the
	    	  // right margin.
	    	  final int weightTextXPos = (int) (leftX + leftMargin + widthOfWeightTitleText + gapForValueText);
	          int _weightTextMaxWidth = mScreenWidth - rightMargin - weightTextXPos;
		      // A null value is replaced in the field itself by an empty string, so later layouts
		      // see the empty string too.
		      if ( m_weightText == null ) { m_weightText = ""; } 
		      String wTxt = m_weightText;
		      // The text goes through fitString with the room left before the right margin and the
		      // value paint, and the returned string is drawn on the label's baseline.
		      wTxt = UtilsAndroidString.fitString(wTxt, _weightTextMaxWidth, p);
              if( canvas != null  ){
	        	 canvas.drawText( wTxt, leftX + leftMargin + widthOfWeightTitleText + gapForValueText, weightTitleLineYPos, p ); 	  
              }
	      }
	      
	      // Use the small normal font for the values
	      p.setFakeBoldText(false);
          p.setTextSize(fSmallTextFontSize);
          p.setTypeface(m_norm_typeface);
          
	      
          // Shoe value text 
	      final int shoeValueTextXPos = (int) (leftX + leftMargin + widthOfShoesTitleText + gapForValueText); 
	      int _shoesTextMaxWidth = mScreenWidth - rightMargin - shoeValueTextXPos;
		  if ( m_shoeText == null ) { m_shoeText = ""; } 
		  String sTxt = m_shoeText;
		  sTxt = UtilsAndroidString.fitString(sTxt, _shoesTextMaxWidth, p);
	      if( canvas != null ) {
	    	 canvas.drawText( sTxt, leftX + leftMargin + widthOfShoesTitleText + gapForValueText, shoesTitleLineYPos, p ); 
	      }
	      
	      // Small normal font for the activity value
          p.setFakeBoldText(false);
          p.setTextSize(fSmallTextFontSize);
          p.setTypeface(m_norm_typeface);
          
 	      final int activityValueTextXPos = (int) (leftX + leftMargin + widthOfActivityTitleText + gapForValueText); 
 	      int _activityTextMaxWidth = mScreenWidth - rightMargin - activityValueTextXPos;
 	      
	      if ( m_activityText == null ) { m_activityText = ""; } 
		  String aTxt = m_activityText;
		  
		  aTxt = UtilsAndroidString.fitString(aTxt, _activityTextMaxWidth, p);
	      if( canvas != null ) {
	          canvas.drawText( aTxt, leftX + leftMargin + widthOfActivityTitleText + gapForValueText, activityTitleLineYPos, p );	  
	      }
	  	      
	      // Notes text
  	      final int notesValueXPos = (int) (leftX + leftMargin + widthOfNotesTitleText + gapForValueText) ;
	      int _notesTextMaxWidth = mScreenWidth - rightMargin - notesValueXPos;
		  String nTxt = m_notesText;
		  
	      // Notes are first wrapped against the narrow width beside the label; only the first
	      // resulting line is drawn there, on the notes label's baseline.
	      List<String> lines = UtilsAndroidString.wordWrapString ( nTxt, _notesTextMaxWidth, p); 

	      int notesTextOffset = notesTitleLineYPos;
	      if (!lines.isEmpty()) {
	    	  String firstLineStr = lines.get(0);
	    	  if ( canvas != null ) {
	    	    canvas.drawText(firstLineStr , notesValueXPos, notesTitleLineYPos, p);
	    	    }   

	      // Get the remaining text to draw and render it
	      String remainingTXT = "";              
	      // Lines after the first are joined back into one string and wrapped again against the
	      // full width from the left margin, so the continuation can use the space under the
	      // label.
	      for(int qq=0;qq<lines.size(); qq++){
	    	if ( qq != 0 ){
	           	remainingTXT += lines.get(qq);
	            }
	       }
	      
	      //draw the remaining text , if any 
	      final String secondaryNotesText = remainingTXT;
	      // Nothing below runs when the notes fit on the first line, so the height only grows when
	      // there is continuation text.
	      if ( secondaryNotesText.length() > 0 ){
	         // Reset the left position as this text is below the first line
		     // and is left-justified with the prefix text
		     final int secondaryNotesLineXPos = leftX + leftMargin; 
		     _notesTextMaxWidth = mScreenWidth - rightMargin - secondaryNotesLineXPos;
  		     lines = UtilsAndroidString.wordWrapString ( secondaryNotesText, _notesTextMaxWidth, p); 
      
             for(int qq=0;qq<lines.size(); qq++){	      
                 // Each continuation baseline moves down by the line gap plus the small-font
                 // offset, 6 + 11 = 17 pixels before scaling, or 34 at density 2.
                 notesTextOffset = notesTextOffset + gapBetweenNotesLines;
                 notesTextOffset = notesTextOffset + fSmallFontOffsetAdjustment;
                 final String secondLineStr = lines.get(qq);
                 if ( canvas != null ){
                    canvas.drawText( secondLineStr, secondaryNotesLineXPos, notesTextOffset, p);
                    }
                 }
                
	         // Grows the target height to the last notes baseline plus 25 unscaled pixels; nothing
	         // shrinks it, so it keeps its largest value across later layouts with shorter notes.
	         int det1 = notesTextOffset + 25;
	         if ( fViewTargetHeight < det1 ) { fViewTargetHeight = det1 ; }
		  }
	      }
		}
	
	}
