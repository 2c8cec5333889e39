/*
 * Adds to the step indicator a text line that shows one help string per step, taken from a
 * string-array resource. It plugs into the base constructor's sequence: readAttributes loads the
 * array before the base reads the step count, setupComponent finds the text view before the base
 * builds the circles, and nextStep and previousStep refresh the text for the new mCurrentStep.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lorvidex.ui.R;

/**
 * Progress Indicator Descriptive is a circle based view to indicate how many
 * steps there are on a process
 */
public class AdidasProgressIndicatorDescriptive extends AdidasProgressIndicator {

  /**
   * Text description for each step
   */
  private AdidasTextView mHelpText;

  /**
   * Assigned while the base constructor runs; it has no initializer, so that value is not reset
   * afterward. It stays null when the view is built in code without attributes.
   */
  private String[] mHelpTextArray;

  public AdidasProgressIndicatorDescriptive(Context context) {
    this(context, null, 0);
  }

  public AdidasProgressIndicatorDescriptive(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdidasProgressIndicatorDescriptive(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void readAttributes(Context context, AttributeSet attrs) {
    TypedArray layoutAttributes = context.getTheme().obtainStyledAttributes(attrs,
        R.styleable.AdidasProgressIndicatorDescriptive, 0, 0);
    try {
      int id = layoutAttributes.getResourceId(2, 0);
      // A view declared in XML must supply the help list. A view built in code passes null attrs
      // and runs with no help text.
      if (id == 0 && attrs != null) {
        throw new IllegalArgumentException("helpList is not provided");
      }
      if (id != 0) {
        mHelpTextArray = getResources().getStringArray(id);
      }

      // An array resource with no entries is rejected; the base class reads the step count only
      // after these checks pass.
      if (mHelpTextArray != null && mHelpTextArray.length == 0) {
        throw new IllegalArgumentException("helpList is empty");
      }

    } finally {
      layoutAttributes.recycle();
    }
    super.readAttributes(context, attrs);
  }

  @Override
  protected void inflate(Context context) {
    LayoutInflater.from(context).inflate(R.layout.progress_indicator_descriptive, this, true);
  }

  @Override
  protected void setupComponent(Context context, AttributeSet attrs, int defStyle) {
    // Must be found before the base setup runs, because that setup ends with nextStep, which calls
    // setHelpText(0) and uses this view.
    mHelpText = (AdidasTextView) findViewById(R.id.help_text);
    super.setupComponent(context, attrs, defStyle);
  }

  private void setHelpText(int stepIndex) {
    // An index outside the array, such as when the array has fewer entries than there are steps,
    // leaves the current text unchanged.
    if (mHelpTextArray != null && mHelpTextArray.length > stepIndex && stepIndex >= 0) {
      mHelpText.setText(mHelpTextArray[stepIndex]);
    }
  }

  /**
   * Increments step, up to the total number of steps
   */
  @Override
  public void nextStep() {
    super.nextStep();
    // Runs even when the base call did not move the step, which rewrites the same text.
    setHelpText(mCurrentStep);
  }

  /**
   * Decrements step, minimum steps = 1
   */
  @Override
  public void previousStep() {
    super.previousStep();
    setHelpText(mCurrentStep);
  }
}
