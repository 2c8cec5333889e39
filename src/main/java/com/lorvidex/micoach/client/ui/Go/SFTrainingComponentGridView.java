/*
 * Draws one row of square workout cards into a single custom View, placing up to numColumns cards
 * centred across the row's width. init supplies the adapter, row index, card size, margin and
 * units, and must run before the view is measured or drawn. The parent SFGridViewListView is then
 * used for its shared paints, its bitmap cache and the selected row and column. onDraw walks the
 * columns, asks the adapter for each card and clips to that card's square, and draw picks a title,
 * circuit-preview, movement or end-of-workout renderer by card type. Touches are turned into a
 * column index that the list reads back through getClickedIndex.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFTrainingComponentGridView extends View
{
	private static final Logger LOGGER = LoggerFactory
			.getLogger(SFTrainingComponentGridView.class);
	/**
	 * When true, onMeasure adds 14dp below the cards.
	 */
	private final boolean hasBottomPadding;
	/**
	 * Row width in pixels, set by init and used both for centring the cards and as the measured
	 * width.
	 */
	private int width;
	private int numColumns;
	private UnitsOfMeasurement units;
	private int thumbnailSize;
	private int thumbnailMargin;
	private SFTrainingComponentsAdapter sftAdapter;
	private int rowIndex;
	private Paint paintColor;
	private int color;
	/**
	 * Column of the highlighted card, or -1; onDraw overwrites it from the list adapter's
	 * selectedRow and selectedColumn on every pass.
	 */
	private int selected;
	/**
	 * Column under the last ACTION_DOWN, or -1 when the touch missed every card.
	 */
	private int clickedIdx = -1;
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Looks up movement names by movement id for the movement and circuit-preview cards.
	 */
	private SfMovementInfoService movementInfoService;
	
	/** 
	  	Layout parameters
	*/
	// where on card does the title block end (movement image begins)
	private static final float HEADER_PERCENT = 0.18309858f;	
	// where on card does the instruction block begin (movement image ends)
	private static final float BOTTOM_PERCENT = 0.28873238f;			
	// gap between the footer edit boxes
	private static final float FOOTER_TEXT_WIDTHS_MARGIN = 0.017605634f;
	// distance of footer edit boxes below the top of the footer
	private static final float FOOTER_WIDGETS_TOP_MARGIN = 0.045774646f;
	// height of instruction text edit boxes
	private static final float FOOTER_WIDGETS_PERCENT = 0.19366197f;
	/**
	 * left and right inset of the footer edit boxes and check box, as a fraction of the card's
	 * height
	 */
	private static final float FOOTER_SIDE_MARGINS_PERCENT = 0.0528169f;
	// defines target circle's inner circle
	private static final float TARGET_CIRCLE_INNER_RADIUS_MULTIPLIER = 0.22727273f;
	// width of the footer edit boxes as a percentage of the card's height
	private static final float EDIT_TEXT_WIDTHS_PERCENT=0.31690142f;
	// defines the size of the target circle
	private static final float TARGET_CIRCLE_RADIUS_MULTIPLIER   = 0.35454544f;
	// thicker stroke -> thicker rings in target circle look 
	private static final float TARGET_CIRCLE_STROKE_MULTIPLIER   = 0.14545454f;

		
	/**
	 * Keeps the movement lookup service and the bottom-padding flag; the view has nothing to draw
	 * until init is called.
	 */
	public SFTrainingComponentGridView(Context context,
			SfMovementInfoService movementInfoService, boolean hasBottomPadding)
	{
		super(context);
		this.hasBottomPadding = hasBottomPadding;
		this.movementInfoService= movementInfoService;
	}
	
	/**
	 * Resets paintColor to null, so the next card drawn picks the row colour again from its own
	 * colour id.
	 */
	public void init(SFTrainingComponentsAdapter adapter, int rowIdx,
			int thumbnailSize, int numColumns, int margin, int width,
			UnitsOfMeasurement units)
	{
		this.sftAdapter = adapter;
		this.rowIndex = rowIdx;
		this.thumbnailSize = thumbnailSize;
		this.numColumns = numColumns;
		this.thumbnailMargin = margin;
		this.units = units;
		this.paintColor = null;
		this.width = width;
		this.selected = -1;
	}
	
	/**
	 * onDraw overwrites this value from the list adapter on each draw.
	 */
	public void setSelected(int index)
	{
		this.selected = index;
	}
	
	// this view always does its own drawing
	@Override
	public boolean willNotDraw()
	{
		return false;
	}
		
	/**
	 * Uses StaticLayout to break str at the widths that layout would choose for maxWidth pixels
	 * with textPaint, and returns the text of each line as a substring. Lines are taken by their
	 * start and end offsets, so together they cover the whole string in order.
	 */
	private static String[] wrapText(TextPaint textPaint, String str,
			int maxWidth)
	{
		StaticLayout size = new StaticLayout(str, textPaint, maxWidth,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

		int numLines = size.getLineCount();

		String[] lines = new String[numLines];

		int start;
		int stop;
		for (int i = 0; i < numLines; i++) {
			start = size.getLineStart(i);
			stop = size.getLineEnd(i);
			lines[i] = str.substring(start, stop);
		}

		return lines;

	}
	
	/**
	 * Returns {column count, card size, margin} in pixels: 68dp cards, 3dp margins (at least 1px)
	 * and a 33dp allowance for the sides. At density 1 and viewWidth 500, four cards need
	 * 4*68+33+3*3 = 314, so rem = 500-33-314 = 153, which is more than 71, and 153/71 adds 2
	 * columns, giving {6, 68, 3}.
	 */
	public static int[] getMetrics(int viewWidth, float density) {
		int s = Math.round(68.0f * density);
		int n = Math.round(33.0f * density);
		int m = Math.round( 3.0f * density);
		if( m < 1) {
			m = 1;
		}
		
		int c=4;
		int a = s*c + n + (c-1)*m;
		// When even four cards don't fit, the count stays at 4 and only the local sum a changes;
		// the returned values are the same as in the fitting case.
		if(a > viewWidth) 
		{
			// the minimum width calculated up above is in fact larger than the view width
			// in this case we have no choice but to fit all the cards and use 
			// a smaller margin
			a = s*4 + n + (c-1)*m;
			if( a > viewWidth)
			{
				// doesn't fit at all the minimum number of 4 -> reduce padding
				a -= (a - viewWidth);
			}
		}
		else
		{
			// there's extra room! try to add some extra columns if possible.
			int rem = viewWidth - n - a;
			if( rem > s+m )
			{
				c += (rem / (s+m));
			}
		}
		int[] m_ret = new int[3];
		m_ret[0] = c;
		m_ret[1] = s;
		m_ret[2] = m;
		return m_ret;		
		
	}
	
    /**
     * Only ACTION_DOWN records a position and column. The event is still passed to the base class,
     * so click handling goes on and the list can read getClickedIndex from its click callback.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	if (event.getAction() == android.view.MotionEvent.ACTION_DOWN){	    	
    		lastTouchX = event.getX();
    		lastTouchY  = event.getY();
    		clickedIdx = pointToIndex(Math.round(lastTouchX), Math.round(lastTouchY));

    	}
    	return super.onTouchEvent(event);    	
    }

    // return the last clicked column index.
    // the SFGridViewListView needs a column index if a card has been clicked
    public int  getClickedIndex()
    {
    	return clickedIdx;
    }
    
    /**
     * Tests each card square in turn, starting from the same centred x that onDraw uses. Example:
     * width 500, card 68, six columns, margin 3 gives start (500-408-15)/2 = 38. A touch at x=110
     * misses 38..106 and falls in 109..177, so it returns 1. Any y outside 0..thumbnailSize gives
     * -1.
     */
    private int pointToIndex(int x, int y)
    {
    	int tmp = width - (thumbnailSize*numColumns) - ((numColumns-1)*thumbnailMargin);
    	int view_x_start = tmp >>1;

    	// come up with a rectangle for the thumbnail 
        Rect thumbnail = new Rect(view_x_start, 0, thumbnailSize + view_x_start, thumbnailSize);

	    int x_increment_amount = thumbnailSize + thumbnailMargin;
        for(int i=0;i<numColumns;i++)
        {
        	if(thumbnail.contains(x, y))
        	{
        		return i;
        	}
        	thumbnail.left += x_increment_amount;
        	thumbnail.right += x_increment_amount;        	
        }
    	return -1;
    }
	
	/**
	 * Ignores the measure specs and reports the width given to init, with the card size as height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    // height is the thumbnail size, plus an optional 14dp bottom padding
		int height = thumbnailSize;
		if (hasBottomPadding) {
			height += Math.round(14.0f * getResources().getDisplayMetrics().density);
		}
	    setMeasuredDimension(width, height);
	}
	
	
	// this view never reports or keeps a pressed state
	@Override
	public boolean isPressed()
	{
		return false;
	}
	
	/**
	 * Every request is forced to false, so the view never shows a pressed state whatever the list
	 * asks for.
	 */
	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(false);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
        // Nothing can be drawn before init has supplied an adapter.
        if (sftAdapter == null) {
            return;
        }
        final Rect rect = new Rect();

        getDrawingRect(rect);
        Rect clip_bounds = canvas.getClipBounds();
        
        if( rect.width() == 0 || rect.height() == 0 ) {
        	// nothing to draw!
        	return;
        }
        
		int tmp = width - (thumbnailSize*numColumns) - ((numColumns-1)*thumbnailMargin);
		int view_x_start = tmp >>1;

    	// come up with a rectangle for the thumbnail 
        Rect thumbnail = new Rect();
        
        // The parent must be an SFGridViewListView whose adapter is an SFGridViewListAdapter; the
        // casts throw otherwise.
        SFGridViewListView parent = (SFGridViewListView) this.getParent();
        SFGridViewListAdapter adapter = (SFGridViewListAdapter) parent.getAdapter();
        if(rowIndex == adapter.selectedRow) {
        	selected = adapter.selectedColumn;
        } else {
        	selected = -1;
        }
        // Cards only span y 0..thumbnailSize, so when the dirty region misses that band the loop
        // draws nothing.
        boolean do_draw = clip_bounds.intersects(clip_bounds.left, 0, clip_bounds.right, thumbnailSize);
        
        for(int i=0;i<numColumns;i++)
        {
        	if( do_draw )
        	{
            	// -1 means the grid has no card here, but the x position still advances a full
            	// slot, so later cards keep their columns.
            	int card = sftAdapter.getCardFromGrid(i, rowIndex);
            	if(-1 == card)
            	{
            		// no card at this index, so skip it
            		view_x_start += (thumbnailSize + thumbnailMargin);
	        	}
	        	else 
	        	{
	        		// come up with a rectangle for the thumbnail 
		            thumbnail.set(view_x_start, 0, thumbnailSize + view_x_start, thumbnailSize);
		            
		            // Each card's clip and any clipPath set by its renderer are undone by the
		            // matching restore, so they never leak into the next column.
		            canvas.save();
		  	       
		            // clipRect returns false when the intersection is empty, and then the card is
		            // skipped.
		            if(canvas.clipRect(thumbnail))
		            {
		    			try
						{
			            	// draw the card according to its type
							draw(i, card, thumbnail, canvas, parent);
						}
						catch (DataAccessException e)
						{
							LOGGER.error("Error drawing view.", e);
						}
		            }
		            
		            canvas.restore();

		            view_x_start += (thumbnailSize + thumbnailMargin);
	        	}
	    	}
        }
	}
	
	/**
	 * Dispatches on the adapter's card type, and any other type draws nothing. The target rings go
	 * after the card so they sit on top of it, sized from the card height: at height 136 the ring
	 * has radius about 48.2 and stroke about 19.8, and the solid centre has radius about 30.9, all
	 * in translucent black.
	 */
	private final void draw(int colIdx, int card, Rect thumbnail, Canvas canvas, SFGridViewListView parent) throws DataAccessException {
		int card_type = sftAdapter.getCardType(card);
		switch(card_type)
		{
		case 0: // training component title card
			drawComponentTitleCard(card, thumbnail, canvas, parent);
			break;
		case 1: // circuit preview card
			drawCircuitPreviewCard(colIdx, card, thumbnail, canvas, parent);
			break;
		case 2: // movement card
			drawMovementCard(colIdx, card, thumbnail, canvas, parent);
			break;
		case 3: // end of workout card
			drawCaboose(thumbnail, canvas, parent);
			break;
		default:
		}
		// draw target circles for selected card
		if( selected==colIdx)
		{
			Paint circlePaint = new Paint();
			circlePaint.setAntiAlias(true);
			circlePaint.setColor(0xa0000000);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeWidth(thumbnail.height() * TARGET_CIRCLE_STROKE_MULTIPLIER);
			canvas.drawCircle(thumbnail.exactCenterX(), thumbnail.exactCenterY(), thumbnail.height() * TARGET_CIRCLE_RADIUS_MULTIPLIER, circlePaint);
			circlePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(thumbnail.exactCenterX(), thumbnail.exactCenterY(), thumbnail.height() * TARGET_CIRCLE_INNER_RADIUS_MULTIPLIER, circlePaint);
		}
	}
	
	/**
	 * Maps the card's colour id to an ARGB value kept in color and builds paintColor from it.
	 * Callers only invoke this while paintColor is null, so the first title, circuit or movement
	 * card drawn after init fixes the colour for the whole row. An unmapped id on first use leaves
	 * color at its default of 0.
	 */
	private void initPaintColor(int card) {
		int colorID = sftAdapter.getColorIDFromCard(card);
		switch( colorID )
		{
		case 1:
            color = 0xFF8FD652;
			break;
		case 2:
            color = 0xFFFFD200;
			break;
		case 4:
            color = 0xFFFF301C;
			break;
		case 5:
			color = 0xFF0079C3;
			break;
		// any other id keeps the current color
           default:		
		}

        paintColor = new Paint();
        paintColor.setColor(color);
        paintColor.setAntiAlias(true);

	}
	
    /** Path to draw the check mark */
    public static final float[] CHECK_PATH = {197.0f, 74.0f, 227.0f, 105.0f, 122.0f, 210.0f, 57.0f, 145.0f, 87.0f, 114.0f, 123.0f, 149.0f};

	/**
	 * Draws a movement card inside a rounded clip: a coloured title bar with the wrapped movement
	 * name, the middle image from the thumbnail file, and a grey footer with reps or time, an
	 * optional weight and a check box. The adapter maps the grid cell to a card index, which then
	 * supplies the set, circuit and movement. The cards are square, so width and height are
	 * interchangeable here.
	 */
	private final void drawMovementCard(int colIdx, int card, Rect thumbnail, Canvas canvas, SFGridViewListView parent) throws DataAccessException {
		RectF rf = new RectF(thumbnail);

        // these attributes interact with one another. changing the height will change the look of the card
        final float height = rf.height();
        
        // create the clipping path for the rounded corners
    	float radius =  thumbnail.height() * 0.1f;
    	Path path=new Path();
    	path.addRoundRect(rf, radius, radius, Path.Direction.CW);
    	path.close();		            					            
    	// This clip stays in force for the rest of the card and is removed by the restore in
    	// onDraw.
    	canvas.clipPath(path);
    	
		int cardsIndex = sftAdapter.gridEntryToCardIdx(colIdx, rowIndex);
		MovementSet set = sftAdapter.getMovementSetAtIndex(cardsIndex);
        Circuit circuit = sftAdapter.getCircuitAtIndex(cardsIndex);
        Movement movement = sftAdapter.getMovementAtIndex(cardsIndex);;
        int num_sets = circuit.getNumSets();
        
        // draw the outline background
        canvas.drawColor(0xffefefef);
        
        // draw the title card background
        final float titleBarHeight = height * HEADER_PERCENT;
        if( paintColor == null)
        {
			initPaintColor(card);
        }
        canvas.drawRect(rf.left, rf.top, rf.right, rf.top + titleBarHeight, paintColor);
        // Offsets are given in units of a 284-wide card; at width 136 the factor is about 0.479.
        float scale_factor = rf.width() / 284.0f;
        
        // draw the movement name bounded by allowable space in location 0 of the card
        float boxwidth = rf.width();
        // With several sets the name box also leaves room for the "set X of N" text at 12 units,
        // though that text is only measured here and not drawn.
        if (num_sets > 1)
        {
        	boxwidth -= 52.f * scale_factor;
        	String tmp = getResources().getString(R.string.kSetXofNStr);
        	tmp = UtilsString.paramText(tmp, "%1", "0"); //hard-coded for now
        	tmp = UtilsString.paramText(tmp, "%2", Integer.toString(num_sets));
        	parent.textPaintDefaultBoldBlack.setTextSize(12.f * scale_factor);
        	boxwidth -= parent.textPaintDefaultBoldBlack.measureText(tmp);

        }
        else
        {
        	boxwidth -= 60.f * scale_factor;
        }
        
        parent.textPaintDefaultBoldBlack.setTextSize(14.f * scale_factor);
        SfMovementInfoEntry moveInfo = movementInfoService
    			.findMovementInfoEntryById(movement.getMovementId());        
        String lines[] = SFTrainingComponentGridView.wrapText(parent.textPaintDefaultBoldBlack, moveInfo.getName(), Math.round(boxwidth));
        // The name is cut to at most two wrapped lines.
        int num_lines = 2;
        num_lines = (num_lines > lines.length ? lines.length : num_lines);
        float x = rf.left + 15.f * scale_factor;
        // ascent is negative, so subtracting it puts the first baseline one ascent below the
        // 10-unit top inset.
        float y = rf.top + 10.f * scale_factor - parent.textPaintDefaultBoldBlack.ascent();

        for(int i = 0;i<num_lines;i++)
        {
        	canvas.drawText(lines[i], x, y, parent.textPaintDefaultBoldBlack);
        	y += parent.textPaintDefaultBoldBlack.getFontSpacing();
    	}

        // define the bottom bar
        float bottomBarHeight = height * BOTTOM_PERCENT;
        RectF cardBottomBar = new RectF(rf.left, rf.bottom - bottomBarHeight, rf.right, rf.bottom);
        
        // draw the bottom bar
        canvas.drawRect(cardBottomBar, parent.greyPaint);
 
        // At card height 136 the footer bar is about 39.3 high, and its boxes are about 26.3 high
        // and 43.1 wide, inset about 7.2 from the sides and 6.2 from the bar top.
        float et_height = height * FOOTER_WIDGETS_PERCENT;
        float lr_margins = height * FOOTER_SIDE_MARGINS_PERCENT;
        float top_margin = height * FOOTER_WIDGETS_TOP_MARGIN;
        float et_width = height * EDIT_TEXT_WIDTHS_PERCENT;
        
        // draw first bottom bar text item (reps or time)
        RectF etRect = new RectF(cardBottomBar.left + lr_margins, cardBottomBar.top+top_margin,
        				     cardBottomBar.left + lr_margins + et_width, cardBottomBar.top + top_margin + et_height);
        canvas.drawRoundRect(etRect, 0, 0, parent.paintWhite);		
        
        int reps = set.getPrescribedReps();
        int time = set.getPrescribedTime();
        
        // Reps win whenever they are positive; otherwise the prescribed time is shown as a
        // duration, even when it is 0.
        int sel = (reps > 0 ? 1 : 2);

        // reuse etRect...
        parent.paintEditText.setTextSize(0.8f * et_height);
        Paint.FontMetrics fm = parent.paintEditText.getFontMetrics();
        // Half the ascent, added below the box centre, lowers the baseline so the digits sit
        // roughly centred vertically.
        float y_offset = -(fm.ascent * 0.5f);
        
        switch(sel)
        {
        	case 1:
        		canvas.drawText(Integer.toString(reps), etRect.centerX(), etRect.centerY() + y_offset, parent.paintEditText);
        		break;
        	case 2:
        		canvas.drawText(UtilsString.sf_durationToString(time), etRect.centerX(), etRect.centerY() + y_offset, parent.paintEditText);
        		break;
        }
        
        // draw second bottom bar text item (weight)
        
        int w = set.getPrescribedLoad();        
        // The weight box is drawn only for a positive load, one box width plus a gap to the right
        // of the first box.
        if (w > 0)
        {

        	float xoffset = (height * FOOTER_TEXT_WIDTHS_MARGIN);
        	
	        etRect.left += et_width + xoffset;
	        etRect.right += et_width + xoffset;

	        canvas.drawRoundRect(etRect, 0, 0, parent.paintWhite);
	
	
	        // When bit 0x04 of the change mask is set, the exact stored load is converted and
	        // rounded to two decimals. Otherwise the load first goes through sf_GetRoundedWeight,
	        // with true for metric and false for imperial.
	        boolean overridden = ((set.getPrescriptionChangedMask() & 0x04) != 0 );
	        String weight_str = null;
	        if( units == UnitsOfMeasurement.METRIC)
	        {
	        	if( overridden)
	        	{
	        		float kg = UtilsMath.sf_GramsToKg(w);
	        		kg = UtilsMath.round(kg , 2);
	        		weight_str = UtilsString.sf_WeightToString(kg);
	        	}
	        	else
	        	{
	        		int rw = UtilsMath.sf_GetRoundedWeight(w , true);
	        		float kg = UtilsMath.sf_GramsToKg(rw);
	        		
	        		weight_str = UtilsString.sf_WeightToString(kg);
	        	}
	
	        }
	        else {
	        	if( overridden)
	        	{
	        		float lb = UtilsMath.sf_GramsToLbs(w);
	        		lb = UtilsMath.round(lb,2);
	        		weight_str = UtilsString.sf_WeightToString(lb);
	        	}
	        	else
	        	{
	        		int rw = UtilsMath.sf_GetRoundedWeight(w , false);
	        		float lb = UtilsMath.sf_GramsToLbs(rw);
	        		
	        		weight_str = UtilsString.sf_WeightToString(lb);
	        	}
	        }                
	
	        canvas.drawText(weight_str, etRect.centerX(), etRect.centerY() + y_offset, parent.paintEditText);
        }
        
        
        // create a check box
        etRect.right = cardBottomBar.right - lr_margins;
        etRect.left = etRect.right - et_height;
        canvas.drawRoundRect(etRect, 0, 0, parent.paintGreyCheckBox);
        // draw dark check or light check?

        boolean[] done = new boolean[1];
	    // done is an out-parameter: the adapter fills done[0] while returning the thumbnail path,
	    // and it decides both check colours and the dimming below.
	    String pathToThumbnail = sftAdapter.getMovementThumbnailPath(cardsIndex, done);
	    boolean draw_green_check = done[0];
	    
        // CHECK_PATH holds x,y pairs in the same 284-unit space, scaled here to fit the small
        // check box.
        float check_scale_factor = etRect.height() / 284.0f ;
        
	    // draw the check
	    Path check_path1 = new Path();
	    float check_x = etRect.left;
	    float check_y = etRect.top;
	    check_path1.moveTo(check_x + (CHECK_PATH[0] * check_scale_factor), check_y + (CHECK_PATH[1] * check_scale_factor));
	    for(int i = 2; i < CHECK_PATH.length; i+=2) 
	    {
	    	float temp1 = CHECK_PATH[i];
	    	float temp2 = CHECK_PATH[i+1];
	    	check_path1.lineTo(check_x + (temp1 * check_scale_factor), check_y + (temp2 * check_scale_factor));
	    }
		check_path1.close();
		canvas.drawPath(check_path1, (draw_green_check ? paintColor : parent.paintWhite));
        
	    try
	    {
		    // The path must be a file URI. A malformed URI, a missing file or a decode failure is
		    // caught below and only prints a stack trace, leaving the middle of the card blank.
		    File ext_bitmap = new File(new URI(pathToThumbnail));
		    if(ext_bitmap.exists())
		    {
		    	// draw movement image from external storage in the middle of the card
		    	float tn_height = thumbnail.height() - titleBarHeight - bottomBarHeight; 
		    	String name = ext_bitmap.getName();
		    	// Decoded images are cached in the parent by file name, so each file is decoded
		    	// once and then shared by every row that shows it.
		    	Bitmap bitmap = parent.getBitmap(name);
		    	if( bitmap == null )
		    	{
		    		//create image and put it in the map
			    	Bitmap accel = SFExerciseCard.createScaledBitmapFromStream(new FileInputStream(ext_bitmap), thumbnail.width(), Math.round(tn_height));
			    	bitmap = Bitmap.createScaledBitmap(accel, thumbnail.width(), Math.round(tn_height), true);
			    	accel.recycle();
			    	parent.putBitmap(name, bitmap );
		    	}

		    	canvas.drawBitmap(bitmap, thumbnail.left, Math.round(thumbnail.top + titleBarHeight), null);	    	
		    }
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }

        // A done movement is covered with half-transparent black, then given a large check at full
        // card scale in the row colour.
        if(draw_green_check) {
        	// dim the card
        	canvas.drawColor(0x80000000);
            // draw the check in the component color
            Path check_path2 = new Path();
            float check_x2 = thumbnail.left;
            float check_y2 = thumbnail.top;
            check_path2.moveTo(check_x2 + (CHECK_PATH[0] * scale_factor), check_y2 + (CHECK_PATH[1] * scale_factor));
            for(int i = 2; i < CHECK_PATH.length; i+=2) 
            {
            	float temp1 = CHECK_PATH[i];
            	float temp2 = CHECK_PATH[i+1];
            	check_path2.lineTo(check_x2 + (temp1 * scale_factor), check_y2 + (temp2 * scale_factor));
            }
            check_path2.close();
            canvas.drawPath(check_path2, paintColor);
        }
	}
	
	/**
	 * Fills the whole square with a disc in the row colour and centres the component's title and
	 * two smaller lines on it. The training component is always taken from column 0 of this row.
	 * SFComponentTitleCard.getTrainingComponentStrings must return at least three strings.
	 */
	private void drawComponentTitleCard(int card, Rect thumbnail, Canvas canvas, SFGridViewListView parent)
	{

		RectF rf = new RectF(thumbnail);

        // these attributes interact with one another. changing the height will change the look of the card
        final float height = rf.height();

        int cardsIndex = sftAdapter.gridEntryToCardIdx(0, rowIndex);

        if( paintColor == null)
        {
			initPaintColor(card);
        }
        
        canvas.drawCircle(thumbnail.exactCenterX(), thumbnail.exactCenterY(), thumbnail.height() * 0.5f, paintColor);

        TrainingComponent tc = sftAdapter.getTrainingComponent(cardsIndex);
        String[] strings = SFComponentTitleCard.getTrainingComponentStrings(tc, this.getResources());
        
        // At height 136 the title size is about 13.4, the small size about 6.2 and the wrap width
        // about 95.8.
        float text1_sz = height * 0.09859155f;
        float text2_sz = height * 0.045774646f;
        parent.textPaintBlack1.setTextSize(text1_sz);
        float maxwidth = height * 0.70422536f;
        String lines[] = SFTrainingComponentGridView.wrapText(parent.textPaintBlack1, strings[0], Math.round(maxwidth));
        // The block height is the wrapped title lines at the large size plus two lines at the
        // small size, and it is used to centre the block vertically.
        final float l1height = lines.length * parent.textPaintBlack1.getFontSpacing();
        parent.textPaintBlack1.setTextSize(text2_sz);
        final float l2height = 2.0f * parent.textPaintBlack1.getFontSpacing();        
        final float full_height = l1height + l2height;        
        
        // center the text block on the card
        float fx = rf.left + ((height - maxwidth) * 0.5f);
        parent.textPaintBlack1.setTextSize(text1_sz);
        float fy = rf.top + ((height - full_height) * 0.5f) - parent.textPaintBlack1.ascent();
        for(String line : lines)
        {
        	canvas.drawText(line, fx, fy, parent.textPaintBlack1);
        	fy+=parent.textPaintBlack1.getFontSpacing();
        }
        parent.textPaintBlack1.setTextSize(text2_sz);
        
    	// step back one line
    	fy -= parent.textPaintBlack1.getFontSpacing();
    	canvas.drawText(strings[1], fx, fy, parent.textPaintBlack1);
    	fy += parent.textPaintBlack1.getFontSpacing();
    	canvas.drawText(strings[2], fx, fy, parent.textPaintBlack1);
	}
	
	/**
	 * Fills a rounded card with the row colour, writes a header with the sets count and a title
	 * above a divider, then lists each movement's name followed by one row per set. Drawing stops
	 * as soon as the next baseline would reach the card bottom.
	 */
	private final void drawCircuitPreviewCard(int colIdx, int card, Rect thumbnail, Canvas canvas, SFGridViewListView parent) throws DataAccessException
	{
		RectF rf = new RectF(thumbnail);

        // these attributes interact with one another. changing the height will change the look of the card
        float height = rf.height();
        
        // create the clipping path for the rounded corners
    	float radius =  thumbnail.height() * 0.1f;
    	Path path = new Path();
    	path.addRoundRect(rf, radius, radius, Path.Direction.CW);
    	path.close();		            					            
    	canvas.clipPath(path);
 		    
        int cardsIndex = sftAdapter.gridEntryToCardIdx(colIdx, rowIndex);

        if( paintColor == null)
        {
			initPaintColor(card);
        }

        // draw the outline background
        canvas.drawColor(color);

        // Here the 284-unit scale comes from the height, which equals the width on these square
        // cards.
        float scale_factor = height / 284.0f;
        
        float v4 = 14.0f * scale_factor;
        float v3 = 13.0f * scale_factor;
        float v2 = 12.0f * scale_factor;
        float v1 = 20.0f * scale_factor;
		
        // paint1 (name lines and header) keeps the parent paint's typeface, and paint2 (set rows)
        // switches to the default typeface. Both are copies, so the shared parent paint is not
        // changed.
        TextPaint paint1 = new TextPaint(parent.textPaintBlack1);  // small black
        TextPaint paint2 = new TextPaint(parent.textPaintBlack1);  // small black
        paint1.setTextSize(v2);
        paint1.setTextAlign(Paint.Align.RIGHT);

        Resources res = this.getResources();
        
        Circuit circuit = sftAdapter.getCircuitAtIndex(cardsIndex);

        int maxReps = SFCircuitPreviewCard.getMaxReps(circuit);
        String s1 = res.getString(R.string.kReps);
        // This reps string is built only to measure how wide the reps column must be.
        String reps = String.format("%d %s", maxReps, s1);
        
        int num_sets = circuit.getNumSets();
        String s1str = res.getString(R.string.kSetsEach);
        String sets = UtilsString.paramText(s1str, "%1", Integer.toString(num_sets));
        
        float x = rf.right - v1;
        float y = rf.top + (18.0f * scale_factor);
        canvas.drawText(sets, x, y, paint1);
        paint1.setTextAlign(Paint.Align.LEFT);
        paint1.setTextSize(v4);
        x = rf.left + v1;
        canvas.drawText(res.getString(R.string.kCircuitPreviewStr), x, y, paint1);
        y = rf.top + (52.0f * scale_factor);
        canvas.drawLine(rf.left, y, rf.right, y, parent.paintColorBlackBlend);
        
        
        String secs = res.getString(R.string.kSecs);
        Collection<Movement> movements = circuit.getMovements();
        
        paint1.setTextSize(v3);
        paint2.setTypeface(Typeface.DEFAULT);
        paint2.setTextSize(v3);
        paint2.setTextAlign(Paint.Align.LEFT);

        // x position of the weight column
        float reps_width = paint2.measureText(reps);
        float column2x;
        // The weight column starts 63 units right of the reps column, or 10 units past the reps
        // text when that text is wider than 53 units.
        if( reps_width > 53.0f * scale_factor) {
        	float tmp = x + reps_width;
        	column2x = tmp + (10.0f * scale_factor);
        } else {
        	column2x = x + (63.0f * scale_factor);
        }
        
        final float oneLineHeight1 = paint1.getFontSpacing();
        final float oneLineHeight2 = paint2.getFontSpacing();
        
        for( Movement movement : movements)
        {
        	y += (26.0f * scale_factor);
        	if(y >= rf.bottom) {
        		return;
        	}
        	
        	SfMovementInfoEntry moveInfo = movementInfoService
        			.findMovementInfoEntryById(movement.getMovementId());
        	
            // Names wrap to the card width less the 20-unit margins on both sides. A line reaching
            // the bottom only ends the name; the set rows still run their own bottom check.
            String[] lines = SFTrainingComponentGridView.wrapText(paint1, moveInfo.getName(), Math.round(rf.width() - (2.0f*v1)));
            for(String line : lines)
            {
            	canvas.drawText(line, rf.left + v1, y, paint1);
            	y+=oneLineHeight1;
            	if(y >= rf.bottom) 
            	{
            		break;
            	}
            }

            // draw the sets in order
            List<MovementSet> ll = new ArrayList<MovementSet>(movement.getMovementSets());
              
            // draw the first num_sets sets
            for(int i = 0; i < num_sets; i++)
            {
            	MovementSet set = ll.get(i);
            	
            	String rep_time_string = null;
            	String weight_time_string = null;
            	int sec = set.getPrescribedTimeFromPlan();
            	int rep_val = set.getPrescribedRepsFromPlan();
            	int load = set.getPrescribedLoadFromPlan();
            
                // Reps take precedence over seconds. The weight column is filled only when the
                // load is positive and either reps or seconds are positive, and a row with neither
                // draws no text but still uses up a line.
                if (load > 0) 
                {

                    String weight_str = null;
                	if( parent.getUnits() == UnitsOfMeasurement.METRIC)
                	{
               	
                		int rw = UtilsMath.sf_GetRoundedWeight(load, true);
                		float kg = UtilsMath.sf_GramsToKg(rw);
                		weight_str = UtilsString.sf_WeightToString(kg);
                	}
                	else 
                	{
                		int rw = UtilsMath.sf_GetRoundedWeight(load , false);
                		float lb = UtilsMath.sf_GramsToLbs(rw);
                		weight_str = UtilsString.sf_WeightToString(lb);
                	}

                	if( rep_val > 0) {
                		rep_time_string = String.format("%d %s", rep_val, s1);
                		weight_time_string = String.format("%s %s", weight_str, parent.getWeightUnitStr());
                	} else if(sec > 0) {
                		rep_time_string = String.format("%d %s", sec, secs);
                		weight_time_string = String.format("%s %s", weight_str, parent.getWeightUnitStr());
                	}
                } else {
                	if (rep_val > 0) {
                		rep_time_string = String.format("%d %s", rep_val, s1);
                	} else if(sec > 0) {
                		rep_time_string = String.format("%d %s", sec, secs);
                	}
                	
                }
                if( rep_time_string != null)
                {
                    canvas.drawText(rep_time_string, x, y, paint2);
                }
                if( weight_time_string != null) 
                {
                    canvas.drawText(weight_time_string, column2x, y, paint2);
                }
               	y += oneLineHeight2;
                if(y>= rf.bottom) 
                {
                	return;
                }

            }
            
            // An 18-unit gap separates consecutive movements.
            y += (18.0f * scale_factor);
        	if(y >= rf.bottom) 
        	{
        		return;
        	}
            
        }
	}

	
	/**
	 * Fills the card white inside a clip that rounds three corners, then centres the wrapped
	 * end-of-workout text.
	 */
	private final void drawCaboose(Rect thumbnail, Canvas canvas, SFGridViewListView parent)
	{
        // Create path that clips the card to a rounded rect, with a square bottom right corner
		float c =  thumbnail.height() * 0.1f;
		Path path=new Path();
		RectF f = new RectF(thumbnail);
		float fheight = f.height();
		
		// The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners, so only the bottom-right corner stays square.
		float[] array={c, c, c, c,  0.0f, 0.0f,  c,c};
		path.addRoundRect(f, array, Path.Direction.CW);
		path.close();		            					            
			
		// The rounded clip only applies to the white fill; after restore the text is drawn under
		// the card clip set in onDraw.
		canvas.save();
		canvas.clipPath(path);
		canvas.drawColor(0xffffffff);
		canvas.restore();
		
		String caboose = getResources().getString(R.string.kEndOfWorkoutStr);
        
        // At height 136 the side inset is about 7.7, the wrap width 121 and the text size about
        // 15.3.
        float offset = 0.056338027f * fheight;
        int maxwidth = Math.round(fheight - (2.0f * offset));
        float text_size = 0.112676054f * fheight;
        parent.cabooseTextPaint.setTextSize(text_size);

        String lines[] = SFTrainingComponentGridView.wrapText(parent.cabooseTextPaint, caboose, maxwidth);
        int max_line_width = 0;
        for( String line : lines )
        {
        	max_line_width = Math.max(max_line_width, Math.round(parent.cabooseTextPaint.measureText(line)));
        }

        // draw text centered in our view
        float fx = f.left + (f.width() - max_line_width)*0.5f;
        final float CABOOSE_LINE_HEIGHT = parent.cabooseTextPaint.getFontSpacing(); 
        float fy = f.top + (0.5f *  (fheight - (lines.length * CABOOSE_LINE_HEIGHT))) - parent.cabooseTextPaint.ascent();
        for(String line : lines)
        {
        	canvas.drawText(line, fx, fy, parent.cabooseTextPaint);
        	fy+=CABOOSE_LINE_HEIGHT;
        }
	}
	
	
}
