/*
 * A text-field style picker for items of type T. Tapping it opens a popup that covers the whole
 * window and holds an optional label, a row showing the current value, and an indexable list built
 * from the adapter. Picking a row writes that item's String.valueOf text into the field and stores
 * its position in mSelection, which setSelection, getSelectedItem and the saved state all read.
 * The flow runs from a touch, to performClick, to a posted startList, to showList and the
 * builders. The popup only opens once an adapter has been set, and a non-negative setSelection
 * also reads the adapter, so the adapter must come first.
 */
package com.lorvidex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvidex.ui.R;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.util.DateUtil;
import com.lorvidex.ui.util.PixelUtil;

import java.util.ArrayList;

public class AdidasIndexableSpinner<T> extends AdidasTextView {

    private AdidasIndexableAdapter<T> mAdapter = null;

    private AdapterView.OnItemSelectedListener mItemSelectedListener = null;

    private PopupWindow mPopupWindow;
	
	/**
	 * -1 means nothing is selected; getSelectedItem returns null and buildListView skips scrolling
	 * in that case.
	 */
	private int mSelection = -1;
	
	/**
	 * When this is null or empty, hasHeader is false and the popup gets no label row.
	 */
	private CharSequence mHeaderText = "";
	
	private boolean mIsMandatory = false;
	
	private boolean mShouldScroolToSelectedItem = true;
	
	/**
	 * These list settings are stored here and only applied in buildListView, so a change takes
	 * effect the next time the popup opens.
	 */
	private boolean mFastScrollEnabled = false;
	
	private boolean mFastScrollAlwaysVisible = false;
	
	private boolean mShowHeaders = false;
	
	private int mFastScrollType = 0;

	private OnFocusChangeListener mFocusChangeListener = null;
	
    public AdidasIndexableSpinner(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so only the layout attributes and the theme style the view.
        this(context, attrs, 0);
    }

    /**
     * Replaced each time the popup is built; it shows a copy of this field's hint and text as they
     * were at that moment.
     */
    private AdidasTextView currentValueView;
    /**
     * Kept for the padding conversion in buildCurrentValueView and for building the adapter in
     * onRestoreInstanceState.
     */
    private Context context;

	public AdidasIndexableSpinner(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context=context;
		this.setBackgroundResource(com.lorvidex.ui.R.drawable.adidas_spinner);
		setLines(1);
		setSingleLine(true);
		
		setFocusable(true);
        setFocusableInTouchMode(true);
		
		// isInEditMode is true in the layout editor, so the text appearance and font are applied
		// only at runtime.
		if(!isInEditMode()) {
			setTextAppearance(context, com.lorvidex.ui.R.style.InputTextAppereance);
			FontWidgetCommonLogic.setFont(context, attrs, this);
		}
		
		/*
		 * Load parameters: label (index 0) and mandatory flag (index 1)
		 */
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.lorvidex.ui.R.styleable.AdidasIndexableSpinner, 0, 0);
		try {
			// A missing label yields null here, which leaves mHeaderText as the empty string and
			// so shows no header.
			String label = typedArray.getString(0);
			if(label != null) {
				mHeaderText = label;
			}
			mIsMandatory = typedArray.getBoolean(1, false);
		} finally {
			// Recycled in finally so the TypedArray is released even if reading an attribute
			// throws.
			typedArray.recycle();
		}
		
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes any soft keyboard first, so the popup is not laid out under it.
				hideKeyboard(v);

				if (mAdapter != null) {
					// Posting defers showList until the current event finishes; with no adapter
					// the click does nothing.
					post(startList);
				}
			}
		});
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// ACTION_DOWN calls performClick at once; returning false leaves the rest of the
				// gesture to the view's normal handling.
				if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
					performClick();
				}
				
				return false;
			}
		});
		
		// Adds 13 dp to the existing right padding, so the text ends short of the right edge of
		// the background.
		this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + PixelUtil.fromDipToPixel(context, 13), getPaddingBottom());
	}

    private Runnable startList=new Runnable() {
        @Override
        public void run() {
            showList();
        }
    };
	
	@SuppressLint("NewApi")
	protected void showList() {

        // Dismissing fires the old popup's onDismiss, which clears mPopupWindow and the selected
        // state; a fresh popup is then assigned.
        if(mPopupWindow!=null)
            mPopupWindow.dismiss();

		// Marks the field selected while the popup is open; buildPopupWindow's dismiss listener
		// resets it.
		setSelected(true);

        mPopupWindow = buildPopupWindow();

        ViewGroup contentView = buildContentView();

        mPopupWindow.setContentView(contentView);

        // Anchored to the root view and centred with zero offsets.
        mPopupWindow.showAtLocation(getRootView(),Gravity.CENTER,0,0);

    }

    /**
     * Children are added top to bottom: the optional header, the current-value row, a 1 dp
     * separator, then the list, which takes the remaining height.
     */
    private ViewGroup buildContentView() {
        ViewGroup contentView = buildContentLayout();

        if (hasHeader()) {
            contentView.addView(buildHeader());
        }

        contentView.addView(buildCurrentValueView());

        contentView.addView(buildSeparator());
        contentView.addView(buildListView());

        contentView.setBackgroundColor(Color.WHITE);
        return contentView;
    }

    private ViewGroup buildContentLayout() {
        LinearLayout contentView = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        contentView.setOrientation(LinearLayout.VERTICAL);
        return contentView;
    }

    private PopupWindow buildPopupWindow() {


        PopupWindow listPopupWindow = new PopupWindow(getContext());

        listPopupWindow.setFocusable(true);
        // Height is the root height minus 20 dp. Example: a root of 1920 px and an xdpi of 480
        // gives 20 * 3 = 60 px, so 1860 px tall at full root width.
        listPopupWindow.setHeight(getRootView().getHeight() - convertDpToPx(20));
        listPopupWindow.setWidth(getRootView().getWidth());
		listPopupWindow.setAnimationStyle(com.lorvidex.ui.R.style.AdidasSpinnerAnimation);
        listPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Drawable d=getResources().getDrawable(com.lorvidex.ui.R.drawable.pixel);
        listPopupWindow.setBackgroundDrawable(d);
        // Clearing the field on dismiss means mPopupWindow is null whenever no popup is showing.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                setSelected(false);
                setListPopupWindow(null);
            }
        });
        return listPopupWindow;
    }


    private void setListPopupWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    protected boolean hasHeader() {
		return !TextUtils.isEmpty(mHeaderText);
	}

    protected View buildHeader() {

        LinearLayout headerLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Gets side and top margins but no bottom margin; buildCurrentValueView supplies the gap
        // below the label.
        headerParams.setMargins(getHorizontalMargin(), getVerticalMargin(), getHorizontalMargin(), 0);

        headerLayout.setLayoutParams(headerParams);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);

        AdidasTextView header = new AdidasTextView(getContext(), null);
        header.setText(mHeaderText);
        header.setTypeface(null, Typeface.BOLD);
        headerLayout.addView(header);

        // Mandatory fields get an asterisk view, inflated from a layout, placed after the bold
        // label in the same horizontal row.
        if (isMandatory()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AdidasTextView asterisc = (AdidasTextView) inflater.inflate(R.layout.asterisk, null);
            headerLayout.addView(asterisc);
        }
        return headerLayout;
    }



    protected View buildCurrentValueView() {

        currentValueView = new AdidasTextView(getContext(), null);
        currentValueView.setBackgroundResource(R.drawable.adidas_spinner_open);

        LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int vMarginInDp = getVerticalMargin();

        // Below a header the top margin is a fixed 12 dp instead of the activity vertical margin,
        // because the header already carries that margin.
        if (hasHeader()) {
            vMarginInDp = PixelUtil.fromDipToPixel(getContext(), 12);
        }

        sp_params.setMargins(getHorizontalMargin(), vMarginInDp, getHorizontalMargin(), 0);
        currentValueView.setLayoutParams(sp_params);

        currentValueView.setLines(1);
        currentValueView.setSingleLine(true);
        currentValueView.setEllipsize(TextUtils.TruncateAt.END);

        // The same 13 dp right-padding increase as the field itself, so both texts line up.
        currentValueView.setPadding(currentValueView.getPaddingLeft(), currentValueView.getPaddingTop(),
                currentValueView.getPaddingRight() + PixelUtil.fromDipToPixel(context, 13), currentValueView.getPaddingBottom());

        currentValueView.setHint(getHint());
        currentValueView.setText(getText());

        // Tapping the current value closes the popup and reports onNothingSelected with a null
        // parent; mSelection and the text stay as they were.
        currentValueView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                if (mItemSelectedListener != null) {
                    mItemSelectedListener.onNothingSelected(null);
                }
            }
        });

        return currentValueView;
    }

    protected View buildSeparator() {
        LinearLayout separator = new LinearLayout(getContext());
        LinearLayout.LayoutParams sep_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(1));
        separator.setLayoutParams(sep_params);
        separator.setOrientation(LinearLayout.VERTICAL);
        separator.setBackgroundColor(getResources().getColor(R.color.medium_gray));
        return separator;
    }

    @SuppressLint("NewApi")
    protected View buildListView() {
        // A new list view is created on every opening but bound to the same adapter, with the
        // fast-scroll and header settings current at that time.
        AdidasIndexableListView listView= createIndexableListView();

        final AdidasIndexableListView mListView = listView;

        mListView.setAdapter(mAdapter);

        mListView.setFastScrollType(mFastScrollType);

        mListView.setFastScrollEnabled(mFastScrollEnabled);

        mListView.setFastScrollAlwaysVisible(mFastScrollAlwaysVisible);

        mListView.setShowHeaders(mShowHeaders);

        mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mListView.setDividerHeight(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Null items are ignored, and the popup stays open.
                T item = getAdapter().getItem(position);
                if (item != null) {
                    setText(String.valueOf(item));
                    // mSelection is derived from getPosition(item), not from the clicked position,
                    // and that derived value is the position the listener receives.
                    setSelection(getAdapter().getPosition(item));
                    // The popup is dismissed before the listener runs, so the listener sees
                    // mPopupWindow already cleared.
                    mPopupWindow.dismiss();

                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.onItemSelected(parent, view, mSelection, id);
                    }
                }
            }
        });

        // With an existing selection the list can scroll to it, and setSelection is re-applied to
        // refresh the text and the adapter's highlighted position.
        if (mSelection != -1) {
            if (mShouldScroolToSelectedItem) {
                // Scrolls only when mShouldScroolToSelectedItem is set; setSelection below still
                // runs either way.
                mListView.setSelection(mSelection);
            }
            setSelection(mSelection);
        }
        return mListView;
    }

    protected AdidasIndexableListView createIndexableListView() {
        return new AdidasIndexableListView(getContext());
    }


    protected int getHorizontalMargin() {
        // Both margins are pixel sizes read from dimension resources.
        return getResources().getDimensionPixelSize(com.lorvidex.ui.R.dimen.activity_horizontal_margin);
    }

    protected int getVerticalMargin() {
        return getResources().getDimensionPixelSize(com.lorvidex.ui.R.dimen.activity_vertical_margin);
    }

    protected PopupWindow getListPopupWindow() {
        return mPopupWindow;
    }

    protected AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return mItemSelectedListener;
    }


	
	/**
	 * mSelection is not reset, so an earlier index is then read against the new adapter; the
	 * result is always true.
	 */
	public boolean setAdapter(AdidasIndexableAdapter<T> adapter) {
		mAdapter = adapter;
		return true;
	}
	
	public AdidasIndexableAdapter<T> getAdapter() {
		return mAdapter;
	}
	
	public void setMandatory(boolean value) {
		mIsMandatory = value;
	}
	
	public boolean isMandatory() {
		return mIsMandatory;
	}
	
	public void setLabel(CharSequence label) {
		mHeaderText = label;
	}
	
	public CharSequence getLabel() {
		return mHeaderText;
	}

    public boolean hasAdapterInitialized(){
        return mAdapter != null;
    }
	
	public void setFastScrollEnabled(boolean value) {
		mFastScrollEnabled = value;
	}
	
	public void setFastScrollAlwaysVisible(boolean value) {
		mFastScrollAlwaysVisible = value;
	}
	
	public void setShowHeaders(boolean value) {
		mShowHeaders = value;
	}
	
	public void setFastScrollType(int type) {
		mFastScrollType = type;
	}
	
	protected int convertDpToPx(int dp) {
	    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
	    // Scales by the horizontal physical dpi over 160 and rounds. Example: an xdpi of 320 turns
	    // 10 dp into 20 px, and 13 dp at an xdpi of 401 turns 32.6 into 33.
	    return Math.round(dp * (displayMetrics.xdpi / 160.0F));
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mItemSelectedListener = listener;
	}
	
	/**
	 * Any index is stored; a negative one leaves the text and the adapter unchanged, while a
	 * non-negative one needs an adapter and an index within its range.
	 */
	public void setSelection(int index) {
		mSelection = index;
		if(index >= 0) {
            setText(String.valueOf(mAdapter.getItem(index)));
			mAdapter.setSelectedPositon(index);
		}
	}
	
	public int getSelectedItemPosition() {
		return mSelection;
	}
	
	public Object getSelectedItem() {
		// Only -1 maps to null; any other value is passed straight to the adapter's getItem.
		return mSelection == -1 ? null : mAdapter.getItem(mSelection) ;
	}
	
	public boolean isShouldScroolToSelectedItem() {
		return mShouldScroolToSelectedItem;
	}

	public void setShouldScroolToSelectedItem(boolean shouldScroolToSelectedItem) {
		this.mShouldScroolToSelectedItem = shouldScroolToSelectedItem;
	}

    /*
     * Saving and restoring adapter contents and selection
     */

    @Override
    public Parcelable onSaveInstanceState() {
        // Without an adapter only the superclass state is saved, so neither the items nor the
        // selection survive.
        Parcelable superState = super.onSaveInstanceState();

        if (mAdapter != null) {
            // The adapter's items travel with the state, so restoring can rebuild the list without
            // the caller setting an adapter again.
            return new AdidasIndexableSpinnerSavedState(superState, (ArrayList<Object>) mAdapter.getObjectsAsParcelables(), getSelectedItemPosition());
        } else {
            return superState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States of any other type go to the superclass unchanged.
        if (!(state instanceof AdidasIndexableSpinnerSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            DateUtil.restartDateFormat();
            
            AdidasIndexableSpinnerSavedState ss = (AdidasIndexableSpinnerSavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());

            // A new adapter is always built from the saved items, but it replaces the current
            // adapter only when it holds at least one item; an empty list keeps the existing
            // adapter and selection.
            AdidasIndexableAdapter<Object> adapter = new AdidasIndexableAdapter<Object>(context, ss.getArrayList());

            if (adapter.getCount() > 0) {

                setAdapter((AdidasIndexableAdapter<T>) adapter);
                // A saved -1 stores no selection and leaves the restored text as the superclass
                // set it.
                setSelection(ss.getSelectedPosition());
            }

        }
    }

    /**
     * Adds the adapter items and the selected position on top of the base view state.
     */
    public static class AdidasIndexableSpinnerSavedState extends View.BaseSavedState {

        private ArrayList<Object> arrayList;
        private int selectedPosition;

        public ArrayList<Object> getArrayList() {
            return arrayList;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        AdidasIndexableSpinnerSavedState(Parcelable superState, ArrayList<Object> arrayList, int selectedPosition) {
            super(superState);
            this.arrayList = arrayList;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Write order is base state, then list, then int; the Parcel constructor reads in that
            // same order, and the two must stay matched.
            super.writeToParcel(out, flags);

            out.writeList(arrayList);
            out.writeInt(selectedPosition);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<AdidasIndexableSpinnerSavedState> CREATOR =
                new Parcelable.Creator<AdidasIndexableSpinnerSavedState>() {
                    @Override
                    public AdidasIndexableSpinnerSavedState createFromParcel(Parcel in) {
                        return new AdidasIndexableSpinnerSavedState(in);
                    }

                    @Override
                    public AdidasIndexableSpinnerSavedState[] newArray(int size) {
                        return new AdidasIndexableSpinnerSavedState[size];
                    }
                };

        // Constructor that takes a Parcel and gives you an object populated with it's values
        private AdidasIndexableSpinnerSavedState(Parcel in) {
            super(in);

            arrayList = new ArrayList<Object>();
            // The elements are read back with this class's class loader, so they must be types
            // that writeList could write.
            in.readList(arrayList, getClass().getClassLoader());

            selectedPosition = in.readInt();
        }
    }

	private void hideKeyboard(View view) {
        // Hides the soft keyboard attached to the given view's window; flag 0 requests no special
        // handling.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
