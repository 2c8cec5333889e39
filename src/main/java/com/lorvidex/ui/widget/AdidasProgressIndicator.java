/*
 * Draws a row of step circles, from two to five of them, and tracks which step is current. Circles
 * from the first one up to the current one show the on image, and the rest show the off image. The
 * constructor runs readAttributes, inflate and setupComponent in that order, and subclasses can
 * override each one, so the step count is known before any circle is built. setupComponent adds
 * one circle per step and then calls nextStep once, so step 0 starts active. nextStep and
 * previousStep then move the shared mCurrentStep one place and switch only the circle that
 * changed.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.ui.R;

public class AdidasProgressIndicator extends RelativeLayout {

  private ViewGroup mStepsHolder;

  private int mTotalSteps;
  private boolean mShowNumbers;
  /**
   * Starts at -1 so that the nextStep call at the end of setupComponent lands on index 0. After
   * that it stays within 0 to mTotalSteps - 1.
   */
  protected int mCurrentStep = -1;

  public AdidasProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
    inflate(context);
    setupComponent(context, attrs, defStyle);
  }

  public AdidasProgressIndicator(Context context) {
    this(context, null, 0);
  }

  public AdidasProgressIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  protected void inflate(Context context) {
    LayoutInflater.from(context).inflate(R.layout.progress_indicator, this, true);
  }

  protected void readAttributes(Context context, AttributeSet attrs) {
    TypedArray layoutAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasProgressIndicator, 0, 0);
    try {
      mTotalSteps = layoutAttributes.getInt(0, 2);
      // A step count outside 2 to 5 stops construction; when the attribute is absent, the default
      // of 2 is used.
      if (mTotalSteps < 2 || mTotalSteps > 5) {
        throw new IllegalArgumentException("totalSteps must be >=2 and <= 5");
      }
      mShowNumbers = layoutAttributes.getBoolean(1, true);
    } finally {
      layoutAttributes.recycle();
    }
  }

  protected void setupComponent(Context context, AttributeSet attrs, int defStyle) {
    mStepsHolder = (ViewGroup) findViewById(R.id.steps_holder);

    if (mShowNumbers) {
      for (int i = 0; i < mTotalSteps; i++) {
        // Inflated without a parent, so the circle gets the holder's default layout params when it
        // is added.
        FrameLayout number = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.numbered_circle, null);
        ((AdidasTextView) number.findViewById(R.id.circle_number)).setText(Integer.toString(i + 1));

        number.setTag(i);
        mStepsHolder.addView(number);
      }
    } else {
      for (int i = 0; i < mTotalSteps; i++) {
        FrameLayout number = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.numbered_circle, null);
        ((AdidasTextView) number.findViewById(R.id.circle_number)).setVisibility(View.INVISIBLE);
        number.setTag(i);
        mStepsHolder.addView(number);
      }
    }
    nextStep();
  }

  private void setActiveStep(int stepIndex, boolean isActive) {
    // Finds the circle by child position, so circle i is expected at index i of the holder.
    ImageView circleBackground = (ImageView) mStepsHolder.getChildAt(stepIndex).findViewById(R.id.circle_background);

    if (isActive) {
      circleBackground.setImageResource(R.drawable.circle_on);
    } else {
      circleBackground.setImageResource(R.drawable.circle_off);
    }
  }

  /**
   * Increments step, up to the total number of steps
   */
  public void nextStep() {
    // At the last step this does nothing, so extra calls are ignored.
    if (mCurrentStep < mTotalSteps - 1) {
      mCurrentStep++;
      setActiveStep(mCurrentStep, true);
    }
  }

  /**
   * Decrements step, minimum steps = 1
   */
  public void previousStep() {
    if (mCurrentStep > 0) {
      mCurrentStep--;
      // Turns off the circle that was current. For example, with current step 2 the step becomes
      // 1, circle 2 goes off, and circles 0 and 1 stay on. At step 0 nothing changes, so the first
      // circle is never switched off.
      setActiveStep(mCurrentStep + 1, false);
    }
  }

}
