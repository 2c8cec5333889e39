package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lorvidex.ui.R;

/**
 * Implementation of ProgressBar Component
 */
public class AdidasProgressBar extends FrameLayout {

  /**
   * Progress values passed to setProgress are clamped to this range.
   */
  public static final int MIN_PROGRESS_LEVEL = 0;
  public static final int MAX_PROGRESS_LEVEL = 100;

  private boolean mShowingAnimation;
  /**
   * Starts true, so show() runs the endless stripes animation until setProgress or
   * setIndetermined(false) switches to a fixed level.
   */
  private boolean mIndeterminedStripesAnimation = true;
  private int mProgress = 0;

  // Components
  private View mRootLayout;
  private View mForegroundStripes;
  private View mStripesContainer;

  /**
   * Constructor that is called when inflating a view from XML. This is called
   * when a view is being constructed from an XML file, supplying attributes
   * that were specified in the XML file. This version uses a default style of
   * 0, so the only attribute values applied are those in the Context's Theme
   * and the given AttributeSet.
   * 
   * <p>
   * The method onFinishInflate() will be called after all children have been
   * added.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   * @param attrs
   *          The attributes of the XML tag that is inflating the view.
   * @param defStyle
   *          An attribute in the current theme that contains a reference to a
   *          style resource that supplies default values for the view. Can be
   *          0 to not look for defaults.
   */
  public AdidasProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupComponent(context, attrs, defStyle);
  }

  /**
   * Perform inflation from XML and apply a class-specific base style. This
   * constructor of View allows subclasses to use their own base style when
   * they are inflating. For example, a Button class's constructor would call
   * this version of the super class constructor and supply
   * R.attr.buttonStyle for <var>defStyle</var>; this allows the theme's
   * button style to modify all of the base view attributes (in particular its
   * background) as well as the Button class's attributes.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   * @param attrs
   *          The attributes of the XML tag that is inflating the view.
   */
  public AdidasProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Constructor that is called when inflating a view from XML.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   */
  public AdidasProgressBar(Context context) {
    this(context, null, 0);
  }

  /**
   * Setup component view
   * Also apply attributes (background & foreground stripes colors)
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   * @param attrs
   *          The attributes of the XML tag that is inflating the view.
   * @param defStyle
   *          An attribute in the current theme that contains a reference to a
   *          style resource that supplies default values for the view. Can be
   *          0 to not look for defaults.
   */
  private void setupComponent(Context context, AttributeSet attrs, int defStyle) {
    // The layout editor gets an empty frame; the stripe view fields stay null there.
    if (isInEditMode()) {
      return;
    }

    // inflate component's view
    LayoutInflater.from(context).inflate(R.layout.progressbar, this, true);
    mRootLayout = findViewById(R.id.rootLayout);
    mForegroundStripes = findViewById(R.id.foregroundStripes);
    mStripesContainer = findViewById(R.id.stripesContainer);
    // All parts start hidden; the "in" animation's start callback reveals mRootLayout, and the
    // stripes appear only when they start animating.
    mRootLayout.setVisibility(INVISIBLE);
    mStripesContainer.setVisibility(INVISIBLE);
    mForegroundStripes.setVisibility(INVISIBLE);

    // load theme attributes for progress bar
    TypedArray themeAttributes = getContext().getTheme().obtainStyledAttributes(
        new int[] { R.attr.progressBarBackgroundStripesColor, R.attr.progressBarProgressStripesColor });
    // Theme colors are the fallbacks; attributes on the layout tag override them below.
    int defaultBackgroundStripesColor = resolveColor(themeAttributes, 0, 0xFF000000);
    int defaultForegroundStripesColor = resolveColor(themeAttributes, 1, 0xFFFFFFFF);
    themeAttributes.recycle();

    // load custom attributes for progress bar
    TypedArray layoutAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasProgressBar, 0, 0);

    // read colors for stripes
    int backgroundColor = resolveColor(layoutAttributes, 0, defaultBackgroundStripesColor);

    int foregroundColor = resolveColor(layoutAttributes, 1, defaultForegroundStripesColor);
    layoutAttributes.recycle();

    // apply colors to stripes
    setBackgroundColorForViewsByIds(new int[] { R.id.backgroundStripe0, R.id.backgroundStripe1, R.id.backgroundStripe2 },
        backgroundColor);

    setBackgroundColorForViewsByIds(new int[] { R.id.foregroundStriep0, R.id.foregroundStriep1, R.id.foregroundStriep2 },
        foregroundColor);
  }

  /**
   * Convenience function to read a color from TypedArray
   */
  private int resolveColor(TypedArray typedArray, int resId, int defaultColor) {
    // Any failure to read the color falls back to defaultColor rather than aborting inflation.
    int color = defaultColor;
    try {
      color = typedArray.getColor(resId, defaultColor);
    } catch (Exception e) {

    }
    return color;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // While the bar is showing, every touch is consumed and none reach the children; once hidden,
    // it returns false and the touch passes to views underneath.
    return mShowingAnimation ? true : false;
  }

  /**
   * Applies a color to a list of Views, by a list of View Ids
   */
  private void setBackgroundColorForViewsByIds(int[] viewIds, int color) {
    // A missing id is skipped, so a layout without some of these stripes still inflates.
    if (viewIds != null) {
      for (int viewId : viewIds) {
        View v = findViewById(viewId);
        if (v != null) {
          v.setBackgroundColor(color);
        }
      }
    }
  }

  /**
   * Presents the progress bar with animation
   */
  public void show() {
    // Visibility must be VISIBLE before the animation starts, because canAnimateBackground checks
    // it.
    setVisibility(VISIBLE);
    showWithAnimation();
  }

  /**
   * Hides the progress bar with animation
   */
  public void hide() {
    hideWithAnimationAndNewVisibility(INVISIBLE);
  }

  /**
   * Sets the progress bar as indetermined animation
   * 
   * @param indetermined
   */
  public void setIndetermined(boolean indetermined) {
    // Switching to determinate mode stops the endless stripes at once; switching back takes effect
    // on the next show().
    if (indetermined != mIndeterminedStripesAnimation) {
      mIndeterminedStripesAnimation = indetermined;
      if (!indetermined) {
        clearStripesAnimation();
      }
    }
  }

  /**
   * Sets level of progress for the progress bar
   * 
   * @param progress
   *          Progress level (from 0 to 100)
   */
  public void setProgress(int progress) {
    if (progress < MIN_PROGRESS_LEVEL) {
      progress = MIN_PROGRESS_LEVEL;
    }
    if (progress > MAX_PROGRESS_LEVEL) {
      progress = MAX_PROGRESS_LEVEL;
    }
    // Calling this always leaves indeterminate mode.
    setIndetermined(false);
    if (showing()) {
      animateToProgressLevel(progress);
    } else {
      // When hidden, show() runs its "in" animation, and that animation's end reads mProgress. The
      // value is stored below, before that callback fires.
      show();
    }
    mProgress = progress;
  }

  private void animateToProgressLevel(int progress) {
    if (canAnimateProgressLevel()) {
      // Dividing by 101 instead of 100 keeps a small gap even at 100%. For example, 50 gives
      // 50/101 ≈ 0.495, a displacement of -0.505 of the stripes' width; 0 gives -1 (fully off the
      // left); 100 gives about -0.0099.
      float percentage = (float) progress / (float) (MAX_PROGRESS_LEVEL + 1);
      float displacement = percentage - 1.0f;
      Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, displacement, Animation.RELATIVE_TO_SELF,
          displacement, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
      animation.setInterpolator(new LinearInterpolator());
      // Zero duration with fill-after jumps straight to the level and holds it there.
      animation.setDuration(0);
      animation.setFillAfter(true);
      // The old listener is detached first, so an indeterminate cycle ending now cannot restart
      // the sliding.
      clearStripesAnimation();
      mStripesContainer.setVisibility(VISIBLE);
      mForegroundStripes.setVisibility(VISIBLE);
      mForegroundStripes.startAnimation(animation);
    }
  }

  public boolean showing() {
    return mShowingAnimation;
  }

  private void showWithAnimation() {
    mShowingAnimation = true;
    startShowBackgroudAnimation();
  }

  private void startShowBackgroudAnimation() {
    if (canAnimateBackground()) {
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_in);
      animation.setAnimationListener(new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          // Chooses what follows the "in" animation from the mode at that moment, not the mode
          // when show() was called.
          if (mIndeterminedStripesAnimation) {
            if (canAnimateStrpesInfinitly()) {
              startStripesAnimation();
            }
          } else {
            animateToProgressLevel(mProgress);
          }
        }

        @Override
        public void onAnimationStart(Animation animation) {
          // Checked again because hide() may have run between the start and the call.
          if (canAnimateBackground()) {
            mRootLayout.setVisibility(VISIBLE);
          }
        }
      });
      // The stripes stay hidden during the "in" animation; startStripesAnimation or
      // animateToProgressLevel make them visible again.
      mStripesContainer.setVisibility(INVISIBLE);
      // Detaches the listener of any running show/hide animation so its end callback does not fire
      // out of order.
      clearBackgroundAnimation();
      startAnimation(animation);
    }
  }

  private void startStripesAnimation() {
    // Each restart rechecks this guard, so hide(), setIndetermined(false) or loss of visibility
    // ends the loop after the current cycle.
    if (canAnimateStrpesInfinitly()) {
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_stripes_sliding);
      animation.setInterpolator(new CustomInterpolator());
      animation.setAnimationListener(new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          if (canAnimateStrpesInfinitly()) {
            // Each cycle starts a freshly loaded animation with this same listener.
            Animation newAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_stripes_sliding);
            newAnimation.setInterpolator(new CustomInterpolator());
            newAnimation.setAnimationListener(this);
            mForegroundStripes.startAnimation(newAnimation);
          }
        }
      });
      mStripesContainer.setVisibility(VISIBLE);
      mForegroundStripes.setVisibility(VISIBLE);
      mForegroundStripes.startAnimation(animation);
    }
  }

  private boolean canAnimateBackground() {
    // mShowingAnimation is the logical shown state. hide() clears it before the "out" animation
    // plays, so the "in" callbacks see it as hidden.
    return mShowingAnimation && getContext() != null && getVisibility() == VISIBLE;
  }

  private boolean canAnimateStrpesInfinitly() {
    return mShowingAnimation && getContext() != null && getVisibility() == VISIBLE && mIndeterminedStripesAnimation;
  }

  private boolean canAnimateProgressLevel() {
    return mShowingAnimation && getContext() != null && getVisibility() == VISIBLE && !mIndeterminedStripesAnimation;
  }

  private void clearBackgroundAnimation() {
    if (getAnimation() != null) {
      getAnimation().setAnimationListener(null);
    }
    clearAnimation();
  }

  private void clearStripesAnimation() {
    if (mForegroundStripes.getAnimation() != null) {
      mForegroundStripes.getAnimation().setAnimationListener(null);
    }
    mForegroundStripes.clearAnimation();
  }

  private void hideWithAnimationAndNewVisibility(int newVisibility) {
    // Either way the flag drops. Without a running visible state, no "out" animation plays and the
    // view's visibility is left unchanged.
    if (!canAnimateBackground()) {
      mShowingAnimation = false;
    } else {
      mShowingAnimation = false;
      startHideBackgroundAnimation(newVisibility);
    }
  }

  private void startHideBackgroundAnimation(final int newVisibility) {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar_out);
    animation.setAnimationListener(new SimpleAnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        clearStripesAnimation();
        mStripesContainer.setVisibility(INVISIBLE);
        mForegroundStripes.setVisibility(INVISIBLE);
        mRootLayout.setVisibility(INVISIBLE);
        // The view's own visibility changes only after the "out" animation finishes.
        setVisibility(newVisibility);
      }
    });
    clearBackgroundAnimation();
    startAnimation(animation);
  }

  /**
   * No-op base so the anonymous listeners override only the callbacks they need.
   */
  private static class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }

  private static final class CustomInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
      // Cubic ease-in-out: f(x) = ((2(x-1)+1)^3 + 1) / 2, giving f(0)=0, f(0.5)=0.5, f(1)=1, slow
      // at both ends and fastest in the middle.
      return ((((input - 1.0f) * 2.0f) + 1.0f) * (((input - 1.0f) * 2.0f) + 1.0f) * (((input - 1.0f) * 2.0f) + 1.0f) + 1.0f) / 2.0f;
    }
  }

}
