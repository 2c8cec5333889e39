/*
 * A focusable image view that stacks a state-dependent arrow drawable over a text box drawable and
 * can slide the arrow drawable downward with a 300 ms linear Scroller animation. When the slide
 * reaches its end the view hides itself, and scrollOnReShow slides it back up. onMeasure sizes the
 * view from both drawables, optionally scaled by scaleFactor, and onDraw advances the animation
 * one frame per draw, invalidating until the scroller finishes. The field dy is shared between
 * scrollOnButtonPress and scrollOnReShow, so a re-show reverses the distance of the last press.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.lorvidex.micoach.R;

public class TimerButton extends ImageView{
	private boolean focusRequestPending;
    private Scroller scroller;
    private StateListDrawable top = null; // The rectangular set of arrows.
    private Drawable textBox;
    private int width;
    private int clipOffset;
    
    /**
     * Slide distance in pixels, set by scrollOnButtonPress; onDraw hides the view when the
     * scroller's current y equals it, and -1 never matches the starting y of 0.
     */
    int dy = -1;
    private final boolean scale;
    private final float scaleFactor;
    private final int sixDipMargin;
    
	public TimerButton(Context context, int sixDipMargin) {
		super(context);
		init(context);
		this.scale = false;
		this.scaleFactor = 1;
        this.sixDipMargin = sixDipMargin;
	}
	public TimerButton(Context context, int sixDipMargin, float scaleFactor) {
		super(context);
		init(context);
		this.scale = true;
		this.scaleFactor = scaleFactor;
        this.sixDipMargin = sixDipMargin;
	}
	private void init(Context context) {
		Resources r = context.getResources();
		textBox = r.getDrawable(R.drawable.set_info_button);
	    scroller = new Scroller(context, new LinearInterpolator()); 
        if (top == null) {
            top = (StateListDrawable)
            		r.getDrawable(R.drawable.timer_button_state);
        }
		
		// Two dp in pixels, used to inset the clip hole in onDraw; at density 0.2 this rounds to
		// 0, which the next line raises to 1.
		clipOffset = Math.round(2*r.getDisplayMetrics().density);
		clipOffset = Math.max(clipOffset, 1);
		setFocusable(true);
	    setId( R.id.timerButton);
	}
    public void scrollOnButtonPress(){
       	int h = scale? Math.round(textBox.getIntrinsicHeight()*scaleFactor):textBox.getIntrinsicHeight();
       	// Distance that leaves only the text box (plus 2dp) showing, e.g. height 200, text box 60,
       	// density 2 gives 200 - 60 + 4 = 144.
       	dy = getHeight() 
       		- h
       		+ Math.round(2*getResources().getDisplayMetrics().density) //padding under goesButtonTop
       		;
    	scroller.startScroll(0, 0, 0, dy, 300);
        invalidate();
    }
    public void scrollOnReShow() {
    	setVisibility(View.VISIBLE);
    	// Starts at dy and moves by -dy, so the arrow returns to y 0; focus is requested by onDraw
    	// once this animation ends.
    	scroller.startScroll(0, dy, 0, -dy, 300);
        invalidate();
        focusRequestPending = true;
    }
    /**
     * Does not call super, so the drawable is never installed as the view background; it only
     * replaces what onMeasure and onDraw use, and it must be a StateListDrawable or the cast
     * throws.
     */
    public void setBackgroundDrawable(Drawable d) {
        top = (StateListDrawable) d;
    }
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (top == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
        	int w = scale? Math.round(top.getIntrinsicWidth()*scaleFactor) : top.getIntrinsicWidth();
        	int h = scale? Math.round(top.getIntrinsicHeight()*scaleFactor) : top.getIntrinsicHeight();
        	width =  w;
        	// Unscaled example: arrow height 100, margin 12, density 2, text box 60 gives 100 + 12
        	// - 22 + 60 = 150.
        	h += sixDipMargin;
        	if (scale){
        		h -= Math.round((11*getResources().getDisplayMetrics().density*scaleFactor));//the text is cut off from the timer
        		h += Math.round(textBox.getIntrinsicHeight()*scaleFactor); //so we have to expose some extra height below
        	} else {
        		h -= Math.round((11*getResources().getDisplayMetrics().density));//the text is cut off from the timer
        		h += textBox.getIntrinsicHeight(); //so we have to expose some extra height below
        	}
            setMeasuredDimension(w,h);
        }
    }
    
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (top != null){
			// Passes pressed and focused states to the arrow drawable so getCurrent in onDraw
			// picks the matching item.
			top.setState(getDrawableState());
			invalidate();
		}
	}
    
	@Override 
	protected void onDraw(Canvas canvas) {
        // True while the animation is still running; the current y is read after this call so each
        // frame sees the advanced position.
        boolean notdone = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        if (dy == y){
        	setVisibility(View.GONE);
        } else {
	        Rect rect = new Rect();
	        getDrawingRect(rect);
	        
	        // draw a hole to clip overlapping invisible background of goesButtonTop
	        int h = textBox.getIntrinsicHeight();
	        if (scale) h = Math.round(h*scaleFactor);
	        // Inset rectangle over the text box: clipOffset in from the left, right and bottom,
	        // and 2*clipOffset below the text box top; both drawables drawn before restore are
	        // excluded from it.
	        Rect c = new Rect(
	        		rect.left +clipOffset,
	        		rect.top + rect.bottom - h + 2*clipOffset, 
	        		rect.right - clipOffset, 
	        		rect.bottom - clipOffset);
	        canvas.save();
	        canvas.clipRect(c, Region.Op.XOR);
	        int fullHeight = scale? Math.round(top.getIntrinsicHeight()*scaleFactor):top.getIntrinsicHeight();
	        // Offsetting the arrow bounds by y is what moves it down during the slide, from 0 to
	        // dy.
	        top.setBounds(0,y,width, y + fullHeight);
	        top.getCurrent().draw(canvas);
	        
	        textBox.setBounds(0, rect.bottom - h, width, rect.bottom);
	        textBox.draw(canvas);
	        canvas.restore();
	        
	        // Re-invalidating requests the next frame; once a re-show finishes, focus is requested
	        // a single time.
	        if (notdone) {
	            invalidate();
	        } else if (focusRequestPending) {
	        	focusRequestPending = false;
	            requestFocus();
	        }
        }
    }
}
