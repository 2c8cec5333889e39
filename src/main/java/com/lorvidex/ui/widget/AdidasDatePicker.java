/*
 * Combines an edit text and an inline DatePicker, inflated from one layout into this FrameLayout,
 * into a date field whose picker toggles when the field is clicked or gains focus and hides when
 * the field loses focus. Every picker change goes through onDateChanged, which stores day, month
 * and year, writes the formatted text into the field and forwards the change to an outside
 * listener, delayed while the picker is scrolling. A focus consumer view and a registry-driven
 * onTouch hook take focus off the field when the user touches elsewhere, and losing focus in turn
 * hides the picker. Validation, error icons and focus-navigation ids are passed to the edit text.
 * The date and the picker visibility are kept across state save and restore through a nested
 * Parcelable.
 */
package com.lorvidex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.lorvidex.ui.R;
import com.lorvidex.ui.util.DateUtil;
import com.lorvidex.ui.util.OnTouchListenerRegistry;
import com.lorvidex.ui.util.OnTouchListenerRegistrySupport;
import com.lorvidex.ui.validator.Validable;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.validator.ValidatorInteface;

import java.util.Calendar;
import java.util.Date;

/**
 * Also serves as the picker's date listener, so changes land in onDateChanged, and as the
 * registry's touch listener, so it sees touches outside its own bounds.
 */
public class AdidasDatePicker extends FrameLayout implements Validable, DatePicker.OnDateChangedListener,
        com.lorvidex.ui.util.OnTouchListener {

    /**
     * Marks day, month, year and saved visibility as unset; a date counts as empty only when all
     * three date fields hold it.
     */
    private static final int NOT_DEFINED = -1;

    private AdidasEditText mDateEditText;
    private DatePicker mDatePicker;
    /**
     * Pending delayed forward of a date change, kept so a newer change can remove it from mHandler
     * before posting its own.
     */
    private ForwardDelayedDateChange mDelayedDateChange;

    /**
     * View from the layout that takes focus when the field must lose it; it is focusable only
     * during that hand-off.
     */
    private View mFocusConsumer;

    private DatePicker.OnDateChangedListener mForwardingOnDateChangedListener = null;

    private int mMonth = NOT_DEFINED;
    private int mYear = NOT_DEFINED;
    private int mDay = NOT_DEFINED;

    /**
     * Formatted text of the last stored date, returned by getDateAsText; empty until a date is
     * set.
     */
    private String dateSetAsString = "";
    /**
     * Reused rectangle for the scroll-into-view request, so opening the picker allocates nothing.
     */
    private Rect tmpRect = new Rect();

    /**
     * Bound to the looper of the constructing thread, which runs the delayed forwards.
     */
    private Handler mHandler = new Handler();

    private View.OnFocusChangeListener mFocusChangeListener = null;
    private View.OnClickListener mClickListener = null;

    /**
     * Reused buffer for getLocationInWindow in isInside: index 0 holds x, index 1 holds y.
     */
    int[] positionOnScreen = new int[2];

    public AdidasDatePicker(Context context) {
        super(context);
        setupComponent(context);
    }

    public AdidasDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupComponent(context);
        // Runs after setupComponent so the edit text already exists to receive the hint.
        setupHint(context, attrs);
    }

    @SuppressLint("NewApi")
    public AdidasDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupComponent(context);
        setupHint(context, attrs);
    }

    private void setupHint(Context context, AttributeSet attrs) {
        // The hint attribute holds a resource reference such as "@123456" or plain literal text
        String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        if (hint != null) {
            // A resource reference is resolved to its text; a literal text hint is used as it is.
            int hintResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            String hintValue = hintResId != 0 ? context.getResources().getString(hintResId) : hint;
            setHint(hintValue);
        }
    }

    private void setupComponent(Context context) {
        // In the layout editor nothing is inflated, so every view field stays null and the null
        // checks throughout fall back to defaults.
        if (isInEditMode()) {
            return;
        }

        // Lets onTouch receive touches from the hosting context, so a touch outside the widget can
        // close the picker.
        registerForTouchesIfSupported(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View tmpView = inflater.inflate(R.layout.inlayout_date_picker, this, true);
        mFocusConsumer = tmpView.findViewById(R.id.focusConsumer);
        // Starts unfocusable and unfocused; it becomes focusable only inside
        // removeFocusFromEditText.
        makeFocusConsumerNotFocusable();

        mDateEditText = (AdidasEditText) tmpView.findViewById(R.id.dateEditText);
        mDateEditText.setRequestFocusOnValidationError(false);
        mDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus ends the hand-off: the consumer goes back to unfocusable so
                    // focus navigation skips it.
                    makeFocusConsumerNotFocusable();

                    // Open the picker for the current view
                    if (mDateEditText != null) {
                        // The click listener below toggles the picker, so focusing the field while
                        // the picker is closed opens it.
                        mDateEditText.performClick();
                    }
                } else {
                    // focus lost
                    // if showing, dismiss the picker
                    if (mDatePicker != null && mDatePicker.getVisibility() == View.VISIBLE) {
                        changeDatePickerVisibility(View.GONE);
                    }
                }

                if (mFocusChangeListener != null) {
                    // The outside listener receives the edit text as v, not this widget.
                    mFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDatePicker != null) {

                    // The field opens a picker instead of taking typed input, so any soft keyboard
                    // is closed first.
                    hideKeyboard(v);

                    // A second click while the picker is open closes it again.
                    int newVisibility = (mDatePicker.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE;
                    changeDatePickerVisibility(newVisibility);

                    if (mClickListener != null) {
                        // The outside click listener runs only when a picker exists, and after the
                        // toggle.
                        mClickListener.onClick(v);
                    }
                }
            }
        });

        mDatePicker = (DatePicker) tmpView.findViewById(R.id.datePicker);
        setDatePickerVisibility(View.GONE);
        // Dates after the moment of construction cannot be picked.
        mDatePicker.setMaxDate(new Date().getTime());

        // At construction the three date fields still hold NOT_DEFINED, so the picker starts at
        // today's date; Calendar.MONTH counts January as 0.
        if (isNullDate()) {
            Calendar calendar = Calendar.getInstance();
            initDatePicker(mDatePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            initDatePicker(mDatePicker, mYear, mMonth, mDay);
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    // The listener removes itself on its first call, so the margin move runs once;
                    // API levels below 16 only offer the older removal method name.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                adjustViewMarginsOnFirstLayoutPass();
            }
        });

        // The picker was just hidden, so this sets the closed arrow.
        updateDefaultIconForDateEditText();
        clearErrorIcon();
    }

    private void registerForTouchesIfSupported(Context context) {

        // Touch registration happens only when the context offers a registry and that registry is
        // not null.
        if (OnTouchListenerRegistrySupport.class.isInstance(context)) {

            OnTouchListenerRegistry registry = ((OnTouchListenerRegistrySupport) context).getOnTouchListenerRegistry();

            if (registry != null) {
                registry.register(this);
            }
        }
    }

    private boolean isDatePickerVisible() {
        return mDatePicker != null && mDatePicker.getVisibility() == View.VISIBLE;
    }

    private void changeDatePickerVisibility(int newDatePickerVisibility) {

        setDatePickerVisibility(newDatePickerVisibility);
        if (newDatePickerVisibility == View.VISIBLE) {
            // Scroll so the whole picker is on screen
            ensureDatePickerVisibilityOnScreen();
        }
        // The arrow follows the new visibility.
        updateDefaultIconForDateEditText();
    }

    private void setDatePickerVisibility(int newVisibility) {
        if (mDatePicker != null) {
            int currentVisibility = mDatePicker.getVisibility();
            if (currentVisibility != newVisibility) {
                mDatePicker.setVisibility(newVisibility);
            }
        }
    }

    private void adjustViewMarginsOnFirstLayoutPass() {
        // Moves this widget's horizontal margins onto the edit text and zeroes its own, so the
        // inset applies to the field alone rather than to the whole widget, picker included. With
        // left 16 and right 24, the field ends with 16 and 24 and the widget with 0 and 0. The
        // parent must supply MarginLayoutParams or the casts throw.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

        if (mDateEditText != null) {
            ViewGroup.MarginLayoutParams dateEditTextLayoutParams = (ViewGroup.MarginLayoutParams) mDateEditText.getLayoutParams();

            dateEditTextLayoutParams.leftMargin = layoutParams.leftMargin;
            dateEditTextLayoutParams.rightMargin = layoutParams.rightMargin;

            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;

            setLayoutParams(layoutParams);
            mDateEditText.setLayoutParams(dateEditTextLayoutParams);
        }

        if (mDatePicker != null) {
            // The picker is laid out again against the widened widget.
            mDatePicker.requestLayout();
        }
    }

    private void ensureDatePickerVisibilityOnScreen() {
        // wait until the view is measured, right before it's drawn
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call, so the scroll runs once per opening; returning true
                // lets this frame draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                makeDatePickerFullyVisibleOnScreen();
                return true;
            }
        });
    }

    private void makeDatePickerFullyVisibleOnScreen() {
        if (mDatePicker != null && mDatePicker.getVisibility() == View.VISIBLE) {
            // The rectangle is in the picker's own coordinates and covers its full size, which is
            // only known after measurement.
            tmpRect.left = 0;
            tmpRect.top = 0;
            tmpRect.right = mDatePicker.getWidth();
            tmpRect.bottom = mDatePicker.getHeight();
            // Scrollable ancestors move so the whole rectangle shows; false allows the scroll not
            // to be immediate.
            mDatePicker.requestRectangleOnScreen(tmpRect, false);
        }
    }

    private void removeFocusFromEditText() {
        if (mFocusConsumer != null) {
            // The consumer becomes focusable just long enough to take focus; the field then loses
            // it, its focus listener hides the picker, and refocusing the field makes the consumer
            // unfocusable again.
            setFocusConsumerFocusability(true);
            mFocusConsumer.requestFocus();
        }
    }

    private void makeFocusConsumerNotFocusable() {
        if (mFocusConsumer != null) {
            setFocusConsumerFocusability(false);
            mFocusConsumer.clearFocus();
        }
    }

    private void setFocusConsumerFocusability(boolean focusable) {
        if (mFocusConsumer != null) {
            mFocusConsumer.setFocusableInTouchMode(focusable);
            mFocusConsumer.setFocusable(focusable);
        }
    }

    private void updateDefaultIconForDateEditText() {
        if (mDateEditText != null && mDatePicker != null) {
            // Update the arrow

            if (isNullDate()) {
                // Up arrow while the picker is visible, down arrow otherwise.
                mDateEditText.setDefaultIcon(mDatePicker.getVisibility() == View.VISIBLE ? //
                        R.drawable.ic_arrow_up_naked : R.drawable.ic_arrow_down_naked);
                if (!mDateEditText.isShowingErrorIcon()) {
                    mDateEditText.clearErrorIcon();
                }
            } else {
                // Here only GONE counts as closed, so an INVISIBLE picker shows the up arrow,
                // unlike the branch above.
                mDateEditText.setDefaultIcon(mDatePicker.getVisibility() == View.GONE ? //
                        R.drawable.ic_arrow_down_naked : R.drawable.ic_arrow_up_naked);

                if (!mDateEditText.isShowingErrorIcon()) {
                    mDateEditText.clearErrorIcon();
                }
            }
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        // Stored instead of being set on the FrameLayout; the edit text's focus listener calls it
        // after its own handling.
        mFocusChangeListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored instead of being set on the FrameLayout; the edit text's click listener calls it
        // after toggling the picker.
        mClickListener = listener;
    }

    // =========================================================
    // Delegate focus controller
    // =========================================================

    @Override
    public void setNextFocusDownId(int nextFocusDownId) {
        // Navigation ids go to the edit text, the view that actually holds focus.
        if (mDateEditText != null) {
            mDateEditText.setNextFocusDownId(nextFocusDownId);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setNextFocusForwardId(int nextFocusForwardId) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusForwardId(nextFocusForwardId);
        }
    }

    @Override
    public void setNextFocusLeftId(int nextFocusLeftId) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusLeftId(nextFocusLeftId);
        }
    }

    @Override
    public void setNextFocusRightId(int nextFocusRightId) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusRightId(nextFocusRightId);
        }
    }

    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        if (mDateEditText != null) {
            mDateEditText.setNextFocusUpId(nextFocusUpId);
        }
    }

    public boolean isNullDate() {
        // True only when all three parts are NOT_DEFINED; a partly set date, such as a year alone,
        // is not null.
        return getDayOfMonth() == NOT_DEFINED && getMonth() == NOT_DEFINED && getYear() == NOT_DEFINED;
    }

    private void initDatePicker(DatePicker picker, int year, int month, int day) {
        // Every change made in the picker is routed into onDateChanged below.
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                AdidasDatePicker.this.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
        });
    }

    private void updateTextViewWithDate(int day, int month, int year) {
        mDay = day;
        mMonth = month;
        mYear = year;

        // Cached so getDateAsText returns exactly the text the field shows.
        dateSetAsString = DateUtil.getDateAsString(year, month, day, getContext());

        if (mDateEditText != null) {
            mDateEditText.setText(dateSetAsString);
            mDateEditText.invalidate();
        }
    }

    public void setHint(String hint) {
        // A null or empty hint leaves the current hint in place, as does a missing edit text.
        if (mDateEditText != null && !TextUtils.isEmpty(hint)) {
            mDateEditText.setHint(hint);
        }
    }

    @Override
    public boolean setErrorLabel(AdidasTextView label) {
        // Without an edit text, as in the layout editor, the validation calls report success and
        // getType reports 0.
        return mDateEditText == null ? true : mDateEditText.setErrorLabel(label);
    }

    @Override
    public boolean addValidator(ValidatorInteface validator) {
        return mDateEditText == null ? true : mDateEditText.addValidator(validator);
    }

    @Override
    public boolean validate(ValidateLogic.SOURCE source) {
        return mDateEditText == null ? true : mDateEditText.validate(source);
    }

    @Override
    public int getType() {
        return mDateEditText == null ? 0 : mDateEditText.getInputType();
    }

    @Override
    public void paintErrorIcon() {
        if (mDateEditText != null) {
            mDateEditText.paintErrorIcon();
        }
    }

    @Override
    public void clearErrorIcon() {
        if (mDateEditText != null) {
            mDateEditText.clearErrorIcon();
        }

    }

    @Override
    public void paintRightIcon() {
        if (mDateEditText != null) {
            mDateEditText.paintRightIcon();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // The stored date and the field text update on every change, even while scrolling; only
        // the forwarding is deferred.
        updateTextViewWithDate(dayOfMonth, monthOfYear, year);

        if (mForwardingOnDateChangedListener != null) {

            if (mDelayedDateChange != null) {
                // A newer change removes any pending forward, so at most one delayed forward is
                // queued and it carries the latest values.
                mHandler.removeCallbacks(mDelayedDateChange);
            }

            // The picker may still be scrolling: forward right away only
            // when it has stopped, otherwise retry after a delay
            if (mDatePicker != null && mDatePicker.isNotScrolling()) {
                mForwardingOnDateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            } else {
                mDelayedDateChange = new ForwardDelayedDateChange(view, year, monthOfYear, dayOfMonth);
                // The delay is 700 ms; a later change replaces this runnable before it runs.
                mHandler.postDelayed(mDelayedDateChange, 700);
            }
        }
    }

    public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
        // Only one listener is kept; null stops forwarding, and a forward that was already posted
        // checks for null when it runs.
        mForwardingOnDateChangedListener = listener;
    }

    public String getDateAsText() {
        return dateSetAsString;
    }

    /**
     * Sets the date from code: the picker itself is not moved and no listener is told, only the
     * fields and the text change.
     */
    public void updateDate(int day, int month, int year) {
        mYear = year;
        mMonth = month;
        mDay = day;
        updateTextViewWithDate(day, month, year);
    }

    public int getDayOfMonth() {
        return mDay;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getYear() {
        return mYear;
    }

    public boolean isOpen() {
        return mDatePicker != null && mDatePicker.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean performClick() {
        boolean handled = false;

        if (mDateEditText != null) {

            if (!mDateEditText.isFocused()) {
                // takes focus, forcing that the onFocusChangedListener launches
                // the
                // Picker
                // which 'performsClick'
                mDateEditText.requestFocus();

                // Reports handled even if the focus request is refused.
                handled = true;

            } else {
                // Already focused, the click toggles the picker directly, so a second call closes
                // it.
                handled = mDateEditText.performClick();
            }
        } else {
            // Falls back to FrameLayout's own click handling.
            handled = super.performClick();
        }

        return handled;
    }

    // /////////// SAVE STATE ///////////////////

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        // Without a picker, VISIBLE is saved; an unset date saves as NOT_DEFINED in all three
        // fields.
        AdidasDatePickerSavedState ss = new AdidasDatePickerSavedState(superState,
                mDatePicker != null ? mDatePicker.getVisibility() : View.VISIBLE, mYear, mMonth, mDay);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // State of any other type goes to FrameLayout unchanged.
        if (!(state instanceof AdidasDatePickerSavedState)) {
            super.onRestoreInstanceState(state);
        } else {

            // Resets DateUtil's date format before the text is rebuilt from the saved date below.
            DateUtil.restartDateFormat();

            AdidasDatePickerSavedState ss = (AdidasDatePickerSavedState) state;

            super.onRestoreInstanceState(ss.getSuperState());

            // Visibility is applied directly, so no scroll and no arrow update happen here.
            if (ss.datePickerVisibility != NOT_DEFINED) {
                if (mDatePicker != null) {
                    mDatePicker.setVisibility(ss.getDatePickerVisibility());
                }
            }

            mYear = ss.getYear();
            mMonth = ss.getMonth();
            mDay = ss.getDay();

            // Rewrites the field text from the restored date.
            updateDate(mDay, mMonth, mYear);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {

        // Touches matter only while the picker is open, and only at the start of a gesture.
        if (isDatePickerVisible()) {

            // getActionMasked drops the pointer index, so a down event compares equal to
            // ACTION_DOWN.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                // A touch outside both the field and the picker closes it
                if (!isInside(x, y, mDateEditText) && !isInside(x, y, mDatePicker)) {
                    removeFocusFromEditText();
                }
            }
        }
    }

    private boolean isInside(int x, int y, View view) {

        boolean result = false;

        if (view != null) {

            // Edges count as inside: for a view at window position (100, 200), 50 wide and 30
            // high, any x from 100 to 150 and y from 200 to 230 is inside. A null view is never
            // inside.
            result = true;

            // Window coordinates are compared directly with the event's x and y.
            view.getLocationInWindow(positionOnScreen);

            if (positionOnScreen[0] > x || //
                x > positionOnScreen[0] + view.getWidth() || //
                positionOnScreen[1] > y || //
                y > positionOnScreen[1] + view.getHeight()) {
                result = false;
            }
        }

        return result;
    }

    public void setShowErrorLabelOnFocusChangeError(boolean showErrorLabel) {
        if (mDateEditText != null) {
            // The option applies to the edit text, which holds this widget's date text.
            mDateEditText.setShowErrorLabelOnFocusChangeError(showErrorLabel);
        }
    }

    public void setValidateOnFocusChange(boolean validate) {
        if (mDateEditText != null) {
            mDateEditText.setValidateOnFocusChange(validate);
        }
    }

    private void hideKeyboard(View v) {
        if (v != null) {
            // Hides any soft keyboard shown for the given view's window; flag 0 sets no extra hide
            // conditions.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean isFocused() {
        // Reports the focus of the edit text, where focus actually lands, not of this container.
        return mDateEditText != null && mDateEditText.isFocused();
    }

    /**
     * Snapshot of one date change posted to mHandler; when it runs it forwards only if a listener
     * is still set and the picker is not scrolling.
     */
    public class ForwardDelayedDateChange implements Runnable {
        DatePicker view;
        int year;
        int monthOfYear;
        int dayOfMonth;

        public ForwardDelayedDateChange(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            this.view = view;
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
        }

        @Override
        public void run() {
            if (mForwardingOnDateChangedListener != null && mDatePicker != null
                    && mDatePicker.isNotScrolling()) {
                mForwardingOnDateChangedListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
        }
    }

    /**
     * Parcelable state holding the picker visibility and the date; CREATOR is the field Android
     * uses to rebuild it from a Parcel.
     */
    public static class AdidasDatePickerSavedState extends View.BaseSavedState {

        public static final Parcelable.Creator<AdidasDatePickerSavedState> CREATOR = new Parcelable.Creator<AdidasDatePickerSavedState>() {
            @Override
            public AdidasDatePickerSavedState createFromParcel(Parcel in) {
                return new AdidasDatePickerSavedState(in);
            }

            @Override
            public AdidasDatePickerSavedState[] newArray(int size) {
                return new AdidasDatePickerSavedState[size];
            }
        };

        private int datePickerVisibility = NOT_DEFINED;
        private int year;
        private int month;
        private int day;

        private AdidasDatePickerSavedState(Parcel in) {
            super(in);
            // Read in the same order writeToParcel writes: visibility, year, month, day; changing
            // one order without the other mixes up the values.
            datePickerVisibility = in.readInt();
            year = in.readInt();
            month = in.readInt();
            day = in.readInt();
        }

        AdidasDatePickerSavedState(Parcelable superState, int datePickerVisibility, int year, int month, int day) {
            super(superState);
            this.year = year;
            this.month = month;
            this.day = day;
            this.datePickerVisibility = datePickerVisibility;
        }

        public int getDatePickerVisibility() {
            return datePickerVisibility;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Base view state goes first, matching super(in) in the reading constructor.
            super.writeToParcel(out, flags);
            out.writeInt(datePickerVisibility);
            out.writeInt(year);
            out.writeInt(month);
            out.writeInt(day);
        }
    }

}
