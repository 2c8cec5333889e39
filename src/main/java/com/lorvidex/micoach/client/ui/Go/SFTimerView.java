/*
 * Draws a two-stage countdown: a large digit that steps from 5 down over about five seconds, then
 * a small duration string that counts down the seconds given to the constructor. Progress is
 * derived on each onDraw from SystemClock.uptimeMillis minus stored start timestamps, and pause
 * shifts those timestamps forward by the paused interval. Any stop (close-button touch, DPAD
 * center, cancel(), the timer reaching zero, or the view being mostly clipped) sets cancelling and
 * cancelStartTimestamp and calls onComplete. onDraw then runs a slide-down fade and removes the
 * view from its parent. The view redraws by posting itself as the Runnable at the next second
 * boundary, or every frame while animating.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.utils.UtilsString;

public class SFTimerView extends View implements Runnable
{
  /**
   * Length in milliseconds of both the slide-in on start and the slide-out on stop; both animation
   * ratios divide elapsed time by it.
   */
  private static final int ANIMATION_DURATION = 300;

  /**
   * Single callback, fired by whichever stop path runs first.
   */
  public interface OnTimerViewEventListener
  {
    void onComplete();
  };
  
  /**
   * Paints the big digit centered at the view's middle; textPaint2 paints the small timer string
   * left-aligned at smallTimerX/smallTimerY.
   */
  private final TextPaint textPaint1;
  private final TextPaint textPaint2;
  private final Paint closeButtonPaint;

  /**
   * Current close-button image, replaced on resize and focus changes and recycled on detach;
   * didScaleBitmap records that it is a rescaled copy rather than the raw resource.
   */
  private Bitmap closeButtonBitmap;
  private boolean didScaleBitmap;
  

  /**
   * Uptime start of the digit stage and of the second stage; zero means that stage has not started
   * yet, which is why pause leaves zero values unshifted.
   */
  private long startTimestamp1;
  private long startTimestamp2;
  private final long timerSeconds;
  private long cancelStartTimestamp;
  private long pauseTimestamp;

  private float baselineOffset;

  private float closeButtonX;
  private float closeButtonY;
  private float smallTimerX;
  private float smallTimerY;

  /**
   * Slide distance in pixels, 20% of the view height, set in onSizeChanged; until then it is 0 and
   * no slide happens.
   */
  private float animationDistance;

  private boolean isPaused;
  /**
   * Never cleared once set; every stop path checks it first, so onComplete is called only for the
   * first stop.
   */
  private boolean cancelling;

  private OnTimerViewEventListener onTimerViewEventListener;

  // needed to detect a click on the close button
  private float lastYoffset;

  public void setOnTimerViewEventListener(OnTimerViewEventListener l)
  {
    this.onTimerViewEventListener = l;
  }

  /**
   * seconds is the length of the second stage; focusable so DPAD center key events reach onKeyUp.
   */
  public SFTimerView(Context context, int seconds)
  {
    super(context);
    
    this.textPaint1 = new TextPaint();
    this.textPaint2 = new TextPaint();
    this.closeButtonPaint = new Paint();
    
    this.timerSeconds = (long)seconds;

    init();
    
    setFocusable(true);
  }
  
  /**
   * Repeated calls with the same value are ignored, so pauseTimestamp keeps the moment of the
   * first pause.
   */
  public void pause(boolean pause)
  {
    if(isPaused != pause)
    {
      isPaused = pause;
      
      long now = SystemClock.uptimeMillis();
      if(pause)
      {
        pauseTimestamp = now;
      }
      else
      {
        // Example: paused at 10000 ms and resumed at 12500 ms shifts each started timestamp by
        // 2500, so elapsed times seen by onDraw exclude the pause.
        long pauseDelay = now-pauseTimestamp;
        pauseTimestamp = 0;
        if(0 != startTimestamp1)
        {
          startTimestamp1 += pauseDelay;
        }
        if(0 != startTimestamp2)
        {
          startTimestamp2 += pauseDelay;
        }
        if(0 != cancelStartTimestamp)
        {
          cancelStartTimestamp += pauseDelay;
        }
        // onDraw schedules nothing while paused, so this invalidate restarts the redraw chain.
        invalidate();
      }
    }
  }

  /**
   * Consumes every event; while paused nothing happens, and only an ACTION_DOWN inside the close
   * button stops the timer.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    if(!isPaused)
    {
      if(!cancelling)
      {
        // return if this is not the 'down' event
        if(event.getAction() != MotionEvent.ACTION_DOWN)
        {
          return true;
        }
        
        // checks if user pressed the close button
        
        float cbLeft = closeButtonX;
        // lastYoffset is added because onDraw translated the canvas down by that amount, so the
        // button is drawn lower during animations.
        float cbTop = closeButtonY+lastYoffset;
        RectF cb = new RectF(cbLeft,cbTop,cbLeft+closeButtonBitmap.getWidth(),cbTop+closeButtonBitmap.getHeight());
        
        if(!cb.contains(event.getX(), event.getY()))
          return true;

        cancelStartTimestamp = SystemClock.uptimeMillis();
        if(this.onTimerViewEventListener != null)
        {
          this.onTimerViewEventListener.onComplete();
        }
      }
      
      // Also reached when already cancelling, which leaves the state unchanged and calls no
      // listener.
      cancelling = true;
    }
    
    return true;
  }
  
  public void cancel()
  {
    if(!cancelling)
    {
      // When paused the pause moment is used, so that resume shifts it like the other timestamps
      // and the slide-out starts where time was frozen; no invalidate happens here.
      cancelStartTimestamp = isPaused ? pauseTimestamp : SystemClock.uptimeMillis();
      if(this.onTimerViewEventListener != null)
      {
        this.onTimerViewEventListener.onComplete();
      }
      
      cancelling = true;
    }
  }
  
  /**
   * Sets up paints and the close-button bitmap; the font comes from Client's font service except
   * in the layout editor.
   */
  private final void init()
  {
    textPaint1.setAntiAlias(true);
    textPaint1.setColor(Color.BLACK);
    textPaint1.setTextAlign(Paint.Align.CENTER);
    
    textPaint2.setAntiAlias(true);
    textPaint2.setColor(Color.BLACK);
    textPaint2.setTextAlign(Paint.Align.LEFT);
    
    startTimestamp1 = 0;
    startTimestamp2 = 0;
    cancelStartTimestamp = 0;
    pauseTimestamp = 0;
    
    if(!isInEditMode())
    {
      textPaint1.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
      textPaint2.setTypeface(Client.getInstance().getFontLoaderService().getHdbFont());
    }
    onTimerViewEventListener = null;

    closeButtonBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.close_button);
    didScaleBitmap = false;
  }
  
  /**
   * Returning false makes the framework call onDraw even though the view has no background.
   */
  @Override
  public boolean willNotDraw()
  {
    return false;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    long timeMillis;
    int timeFirstSecond;
    float yOffsetFirstSecond;
    int alphaAnimation;
    int alphaClose;

    if(!isInEditMode())
    {
      if(isPaused)
      {
        // Frozen time while paused, so the frame shows the state at the moment of pausing.
        timeMillis = pauseTimestamp;
      }
      else
      {
        timeMillis = SystemClock.uptimeMillis();
      }
      
      if(0 == startTimestamp1)
      {
        // A stop before the first frame removes the view immediately, with no slide-out.
        if(cancelling)
        {
          ViewParent parent = getParent();
          if(parent instanceof ViewGroup)
          {
            ViewGroup parentGroup = (ViewGroup)parent;
            parentGroup.removeView(this);
            return;
          }
        }
        
        startTimestamp1 = timeMillis;
      }

      long timeDiffFistSeconds = timeMillis-startTimestamp1;

      // calculates the number to display in first timer screen, animations and
      // alpha changes
      timeFirstSecond = (int)((6000-timeDiffFistSeconds) / 1000);
      timeFirstSecond = Math.max(timeFirstSecond, 0);
      timeFirstSecond = Math.min(timeFirstSecond, 5);
      
      if(timeDiffFistSeconds > ANIMATION_DURATION)
      {
        yOffsetFirstSecond = 0;
        alphaAnimation = 0x80;
        alphaClose = 255;
      }
      else
      {
        // Example: at 150 ms the ratio is 0.5, so the content sits half the slide distance down,
        // background alpha is 64 and close-button alpha 128.
        float timeAnimationRatio = ((float) timeDiffFistSeconds) / ((float) ANIMATION_DURATION);
        yOffsetFirstSecond = animationDistance - (timeAnimationRatio * animationDistance);
        alphaAnimation = Math.round(timeAnimationRatio * 128.0f);
        alphaClose = Math.round(timeAnimationRatio * 255.0f);
      }
      
      if(cancelling)
      {
        long timeDiffCancel = timeMillis-cancelStartTimestamp;
        if(timeDiffCancel > ANIMATION_DURATION)
        {
          yOffsetFirstSecond = animationDistance;
          alphaAnimation = 0;
          alphaClose = 0;
        }
        else
        {
          // Runs the slide-in in reverse from its current values, so a stop during the entry
          // animation begins where the entry stopped.
          float timeAnimationRatio = ((float) timeDiffCancel) / ((float) ANIMATION_DURATION);
          yOffsetFirstSecond = Math.min(yOffsetFirstSecond + (timeAnimationRatio * animationDistance),animationDistance);
          alphaAnimation = Math.max(alphaAnimation - Math.round(timeAnimationRatio * 128.0f),0);
          alphaClose = Math.max(alphaClose - Math.round(timeAnimationRatio * 255.0f),0);
        }
        
        if(alphaAnimation == 0)
        {
          // Forcing zero sends a fully faded view into the branch below that removes it.
          timeFirstSecond = 0;
        }
      }
    }
    else
    {
      timeMillis = 0;
      // Static layout-editor preview: the digit 8 at full alpha, no animation.
      timeFirstSecond = 8;
      alphaAnimation = 0x80;
      alphaClose = 255;
      yOffsetFirstSecond = 0;
    }
    
    lastYoffset = yOffsetFirstSecond;

    // if the initial countdown has finished, the small timer is shown
    String smallTimerString = null;

    long actualTimerSeconds = 0;
    if(timeFirstSecond == 0)
    {
      if(0 == startTimestamp2)
      {
        // just started the small timer
        startTimestamp2 = timeMillis;
        actualTimerSeconds = timerSeconds;
      }
      else
      {
        // get the difference of actual time with the starting time
        long differenceSeconds = (timeMillis - startTimestamp2) / 1000;
        // Example: timerSeconds 60 and 2500 ms since startTimestamp2 give 2 whole seconds, so 58
        // is shown; the value never drops below 0.
        actualTimerSeconds = Math.max(0, timerSeconds - differenceSeconds);
        
        // if this is the last second notifies that the timer has ended
        if(!cancelling && (0 == actualTimerSeconds))
        {
          cancelling = true;
          cancelStartTimestamp = timeMillis;
          if (onTimerViewEventListener != null)
          {
            onTimerViewEventListener.onComplete();
          }
        }
      }

      // Once the slide-out has fully faded, the view detaches itself and stops drawing.
      if(alphaAnimation == 0)
      {
        ViewGroup vg = (ViewGroup)getParent();
        vg.removeView(this);
        return;
      }
      else
      {
        smallTimerString = UtilsString.sf_durationToString(actualTimerSeconds);
      }
    }

    // cancels the timer if the view is mostly clipped out

    Rect bounds = new Rect();
    this.getDrawingRect(bounds);

    if(!cancelling)
    {
      Rect clip = canvas.getClipBounds();
      // Treated as swiped away when only the width is clipped: for a 400 px wide view, a clip 199
      // px wide (398 < 400) stops the timer.
      if((clip.height() == bounds.height()) && (clip.width()*2 < bounds.width()))
      {
        cancelStartTimestamp = timeMillis;
        if (onTimerViewEventListener != null)
        {
          onTimerViewEventListener.onComplete();
        }
        
        cancelling = true;
      }
    }
    
    // if animating, adds a clip
    if(0.0f != yOffsetFirstSecond)
    {
      // Shifts all content down by the slide offset and clips off the strip it uncovers at the
      // top.
      canvas.clipRect(bounds.left, bounds.top + yOffsetFirstSecond, bounds.right, bounds.bottom);
      canvas.translate(0.0f, yOffsetFirstSecond);
    }

    // Light grey background whose alpha is at most 0x80, so the view is at most half opaque.
    int argbBackgroundColor = (alphaAnimation << 24) | 0xefefef;
    canvas.drawColor(argbBackgroundColor);
    
    // draw number or timer
    if(bounds.height() > 0)
    {
      if(smallTimerString == null)
      {
        String timerString = Integer.toString(timeFirstSecond);
        float textY = bounds.exactCenterY() + baselineOffset;
        textPaint1.setAlpha(alphaAnimation);
        canvas.drawText(timerString, bounds.exactCenterX(), textY, textPaint1);
      }
      else
      {
        textPaint2.setAlpha(alphaAnimation);
        canvas.drawText(smallTimerString, smallTimerX, smallTimerY, textPaint2);
      }
      
      // draw the close button
      closeButtonPaint.setAlpha(alphaClose);
      canvas.drawBitmap(this.closeButtonBitmap,bounds.left + closeButtonX, bounds.top + closeButtonY,closeButtonPaint);
    }

    // while animating or cancelling, redraw continuously; otherwise schedule the next tick
    if((0.0f != yOffsetFirstSecond) || cancelling)
    {
      if(!isPaused)
      {
        postInvalidate();
      }
    }
    else
    {
      if(!isInEditMode())
      {
        long nextScheduledInvalidate = 0;
        if(smallTimerString == null)
        {
          // Wakes at the boundary where the digit drops next: showing 3 schedules startTimestamp1
          // + 3000; landing exactly on it yields a zero delay and a redraw just after.
          nextScheduledInvalidate = startTimestamp1 + ((6 - timeFirstSecond) * 1000);
        }
        else
        {
          // Example: timerSeconds 60 and 58 shown gives startTimestamp2 + 3000, the moment the
          // count turns to 57.
          nextScheduledInvalidate = startTimestamp2 + (1000 * (timerSeconds + 1 - actualTimerSeconds));
        }
        
        // Clears any pending tick so repeated draws never stack several scheduled runnables.
        removeCallbacks(this);
        
        if(!isPaused)
        {
          postDelayed(this, nextScheduledInvalidate - timeMillis);
        }
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    
    if (h > 0)
    {
      textPaint1.setTextSize((float) h * 0.8f);
      textPaint2.setTextSize((float) h * 0.5f);
      // ascent is negative, so half its size moves the baseline down and visually centers the
      // digit on the view's middle.
      baselineOffset = -(textPaint1.ascent() * 0.5f);
      
      animationDistance = (float) h * 0.2f;

      // Scale close button when the view height is not 150dp
      final float dpiStandard = 150.0f;
      final float closeButtonDimension = 32.0f;
      
      DisplayMetrics dm = getResources().getDisplayMetrics();
      
      float displayDensity = dm.density;
      float dpiFloat = h / displayDensity;
      int roundedDpi = Math.round(dpiFloat);
      
      int marginRight;
      
      if (dpiStandard != roundedDpi)
      {
        // Example: density 2 and h 200 px is 100 dp, so factor 200/300 ≈ 0.667, the button becomes
        // round(32·2·0.667) = 43 px, right margin 37 px and top margin 25 px.
        float factor = ((float)h) / (dpiStandard * displayDensity);
        Bitmap adjustedCloseButton;
        int adjustedDimension = Math.round(closeButtonDimension * displayDensity * factor);
                
        if (didScaleBitmap)
        {
          // We need to get another standard bitmap, because we don't know the dimensions
          // of this bitmap anymore. Scaling it again would mean rounding errors.                 
          Bitmap originalCloseButton = BitmapFactory.decodeResource(getResources(), R.drawable.close_button);
          adjustedCloseButton = Bitmap.createScaledBitmap(originalCloseButton, adjustedDimension, adjustedDimension, true);
          originalCloseButton.recycle();
        }
        else 
        {
          // We use our standard bitmap as it is because we know the dimensions 
          // are the standard width/hight.
          didScaleBitmap = true;
          adjustedCloseButton = Bitmap.createScaledBitmap(closeButtonBitmap, adjustedDimension, adjustedDimension, true);
        }
        
        // Releases the previous image, whether the raw resource or an older scaled copy.
        if (null != closeButtonBitmap)
        {
          closeButtonBitmap.recycle();
        }
              
        closeButtonBitmap = adjustedCloseButton;
        final float closeButtonRightMargin = 28.0f;
        final float closeButtonTopMargin = 19.0f;
        marginRight = Math.round(closeButtonRightMargin * displayDensity * factor);
        closeButtonY = Math.round(closeButtonTopMargin * displayDensity * factor);
      }
      else
      {
        final float horizontalMargin = 27.0f;
        final float verticalMargin = 20.0f;        
        marginRight = Math.round(horizontalMargin * displayDensity);
        closeButtonY = Math.round(verticalMargin * displayDensity);
      }
   
      int closeButtonHorizontalDimension = closeButtonBitmap.getWidth();
      // Keeps the button's right edge marginRight pixels from the view's right side, whatever size
      // the bitmap now has.
      closeButtonX = w - marginRight - closeButtonHorizontalDimension;

      // Small timer text starts 5% in from the left, with its baseline at 90% of the height.
      smallTimerX = w * 0.05f;
      smallTimerY = h * 0.9f;
    }
  }
  
  /**
   * Removes the pending redraw tick and frees the bitmap once the view leaves the window.
   */
  protected void  onDetachedFromWindow()
  {
    // Ensure that we do not perform any more draws on our canvas
    removeCallbacks(this);
    if (null != closeButtonBitmap)
    {
      closeButtonBitmap.recycle();
      closeButtonBitmap = null;
    }
    super.onDetachedFromWindow();
  }
  
  /**
   *  Runnable implementation, just call invalidate (so the screen will be redrawn in next event loop)
   */
  public void run()
  {
    invalidate();
  }
  
  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    // Swaps the close-button image for its focused or normal variant, keeping the current scaled
    // size so hit testing and layout stay the same.
    int closeButtonBitmapFocusId = gainFocus ? R.drawable.close_button_focus : R.drawable.close_button;
    Bitmap adjustedButton;
    if (didScaleBitmap)
    {
      // Bitmap is already scaled, so we recycle it, scale the focus version and make it usable again
      int width = closeButtonBitmap.getWidth();
      int height = closeButtonBitmap.getHeight();
      closeButtonBitmap.recycle();
      Bitmap originalButtonFocus = BitmapFactory.decodeResource(getResources(), closeButtonBitmapFocusId);
      adjustedButton = Bitmap.createScaledBitmap(originalButtonFocus, width, height, true);
      originalButtonFocus.recycle();
    }
    else
    {
      // We can decode the focus resource directly since it has correct size
      closeButtonBitmap.recycle();
      adjustedButton = BitmapFactory.decodeResource(getResources(), closeButtonBitmapFocusId);
    }
    closeButtonBitmap = adjustedButton;
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Claims only the DPAD center key press; the stop itself happens on key up.
    return KeyEvent.KEYCODE_DPAD_CENTER == keyCode;
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Returns false even after handling the key, so it is not reported as consumed.
    if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
    {
      if(isPaused)
        return true;
      if (!cancelling)
      {
        // Stops timer on center dpad (enter) key
        cancelStartTimestamp = SystemClock.uptimeMillis();
        if (null != onTimerViewEventListener)
        {
          onTimerViewEventListener.onComplete();
        }
      }
      cancelling = true;
    }
    return false;
  }
}
