/*
 * Builds a search field in code from three children: an auto-complete text field that takes the
 * spare width, a delete button, and a GO button. The two buttons stay hidden until the field gains
 * focus. Focus changes swap the text colour, the trailing search icon and the visibility of the
 * buttons. The delete button clears the text, or drops focus when the text is already empty, which
 * hides the buttons again. A GO tap and callOnGoClickListener both forward to a single
 * OnGoClickListener, and the remaining public methods pass straight through to the text field.
 */
package com.lorvidex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvidex.ui.R;
import com.lorvidex.ui.listeners.OnGoClickListener;

/**
 * This class is used to implements a typical search box for SF apps
 * 
 */
public class AdidasSFSearchBox extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {

  /** IME action id used for the GO action label */
  public static final int ACTION_OK = 1;
  private AutoCompleteTextView mAutoComplete;
  private ImageButton mDeleteButton;
  private Button mGoButton;
  private int mSearchIcon = R.drawable.ic_menu_negative_search;
  /**
   * For setCompoundDrawablesWithIntrinsicBounds, 0 means no drawable, so clearing the icon leaves
   * the right side of the field empty.
   */
  private int mDefaultIconResId = 0;
  /**
   * Static, so one value is shared by all instances and is overwritten each time any instance runs
   * commonSetup. It is applied again as the right padding whenever the icon changes.
   */
  private static int mPaddingRight;
  private OnGoClickListener mListener = null;

  /**
   * Built in code without attributes, so no custom font or hint is applied.
   */
  public AdidasSFSearchBox(Context context) {
    super(context);
    commonSetup();
  }

  public AdidasSFSearchBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    commonSetup();
    // De-materialize this component in Design Time
    if (isInEditMode()) {
      return;
    }
    FontWidgetCommonLogic.setFont(context, attrs, mAutoComplete);
    String hint = getHint(attrs);
    mAutoComplete.setHint(hint);
  }

  @TargetApi(11)
  public AdidasSFSearchBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    commonSetup();
    // De-materialize this component in Design Time
    if (isInEditMode()) {
      return;
    }
    FontWidgetCommonLogic.setFont(context, attrs, mAutoComplete);
    String hint = getHint(attrs);
    mAutoComplete.setHint(hint);
  }

  /**
   * Set an {@link OnGoClickListener} as the listener for callbacks on GO
   * button.
   * 
   * @param listener
   *          the callback that will run.
   */
  public void setOnGoClickListener(OnGoClickListener listener) {
    mListener = listener;
  }

  public void commonSetup() {
    // Read before setupAutoComplete, because the paintSearchIcon call there applies this value as
    // padding.
    mPaddingRight = getPaddingRight();
    setupAutoComplete();
    setupDeleteButton();
    setupGoButton();
    // The order of these calls sets the child order: text field, delete button, GO button.
    addView(mAutoComplete);
    addView(mDeleteButton);
    addView(mGoButton);
  }

  public void setupAutoComplete() {
    mAutoComplete = new AutoCompleteTextView(getContext());
    mAutoComplete.setOnFocusChangeListener(this);

    // Weight 1 lets the field take the width that the two wrap-content buttons leave.
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
    mAutoComplete.setLayoutParams(params);
    mAutoComplete.setDropDownVerticalOffset(1);
    // ACTION_OK is the IME action id that the GO label maps to. Editor actions reach only a
    // listener set through setOnEditorActionListener, not mListener.
    mAutoComplete.setImeActionLabel(getContext().getString(R.string.go), ACTION_OK);
    mAutoComplete.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    paintSearchIcon();
  }

  public void setupDeleteButton() {
    mDeleteButton = new ImageButton(getContext());
    mDeleteButton.setImageResource(R.drawable.adidas_searchbox_close);
    mDeleteButton.setBackgroundColor(getResources().getColor(R.color.white));
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    mDeleteButton.setLayoutParams(params);
    mDeleteButton.setVisibility(GONE);
    mDeleteButton.setOnClickListener(onDeleteClickListener);
  }

  public void setupGoButton() {
    mGoButton = new Button(getContext());
    mGoButton.setText(getResources().getString(R.string.go));
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    mGoButton.setLayoutParams(params);
    mGoButton.setBackgroundResource(R.drawable.adidas_searchbox_go);
    mGoButton.setTextColor(getResources().getColor(R.color.white));
    mGoButton.setIncludeFontPadding(false);
    mGoButton.setOnClickListener(this);
    mGoButton.setGravity(Gravity.CENTER);
    mGoButton.setVisibility(GONE);
  }

  public void clearSearchIcon() {
    mAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDefaultIconResId, 0);
    setPadding(getPaddingLeft(), getPaddingTop(), mPaddingRight, getPaddingBottom());
  }

  public void paintSearchIcon() {
    mAutoComplete.setCompoundDrawablesWithIntrinsicBounds(0, 0, mSearchIcon, 0);
    setPadding(getPaddingLeft(), getPaddingTop(), mPaddingRight, getPaddingBottom());
  }

  public void showButtons() {
    mGoButton.setVisibility(VISIBLE);
    mDeleteButton.setVisibility(VISIBLE);
  }

  public void hideButtons() {
    mGoButton.setVisibility(GONE);
    mDeleteButton.setVisibility(GONE);
  }

  OnClickListener onDeleteClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // When there is text, the first tap empties the field and keeps focus. A second tap on the
      // empty field clears focus, and onFocusChange then restores the icon and hides both buttons.
      if (!mAutoComplete.getText().toString().equals("")) {
        mAutoComplete.setText("");
      } else {
        mAutoComplete.clearFocus();
      }
    }
  };

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // When focused: dark text, no icon, buttons shown. When unfocused: white text, the search icon
    // back, buttons gone.
    if (hasFocus) {
      mAutoComplete.setTextColor(getResources().getColor(R.color.black));
      clearSearchIcon();
      showButtons();
    } else {
      mAutoComplete.setTextColor(getResources().getColor(R.color.white));
      paintSearchIcon();
      hideButtons();
    }
  }

  public String getHint(AttributeSet attrs) {
    // Reads the raw android:hint value. A value starting with '@' is treated as '@' followed by a
    // decimal resource id, which is parsed and resolved; any other value is used as literal text.
    String hintAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
    String hint = "";
    // A missing hint or a one-character value gives an empty hint.
    if (hintAttr != null && hintAttr.length() > 1) {
      if (hintAttr.charAt(0) == '@') {
        // A remainder that is not numeric makes parseInt throw NumberFormatException.
        int id = Integer.parseInt(hintAttr.substring(1));
        hint = getContext().getString(id);
      } else {
        hint = hintAttr;
      }
    }
    return hint;
  }

  @Override
  public void onClick(View v) {
    callOnGoClickListener();
  }

  public Editable getText() {
    return mAutoComplete.getText();
  }

  public void setText(CharSequence text) {
    mAutoComplete.setText(text);
  }

  /**
   * The bound matches AutoCompleteTextView's requirement that its adapter also be Filterable.
   */
  public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    mAutoComplete.setAdapter(adapter);
  }

  public ListAdapter getAdapter() {
    return mAutoComplete.getAdapter();
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    mAutoComplete.setOnItemClickListener(listener);
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
    mAutoComplete.setOnEditorActionListener(listener);
  }

  /**
   * With no listener set, GO taps are ignored.
   */
  public void callOnGoClickListener() {
    if (mListener != null) {
      mListener.onGoClick(this);
    }
  }

  public void dismissDropDown() {
    mAutoComplete.dismissDropDown();
  }

}
