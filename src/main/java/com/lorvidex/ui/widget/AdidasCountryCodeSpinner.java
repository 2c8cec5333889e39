/*
 * A phone number input built on AdidasIndexableSpinner: a country-code value and an editable
 * number field sit side by side, and a search header filters the code list. The overridden build
 * methods read this class's hint, value, margin and predefined-item fields when they run, so
 * setters take effect only on views built afterwards. Typing in the search view drives doFilter on
 * the FilterableAdapter. buildListView clears that filter and puts the selected item first among
 * the predefined ones. setSelection and setAdapter both store and resolve the selection, so either
 * can be called first.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.ui.R;
import com.lorvidex.ui.adapters.FilterableAdapter;
import com.lorvidex.ui.util.PixelUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The selected item's String.valueOf result becomes the spinner text.
 */
public class AdidasCountryCodeSpinner<T extends Parcelable> extends AdidasIndexableSpinner<T> {

    private static final String LOG_TAG = AdidasCountryCodeSpinner.class.getSimpleName();

    private FilterableAdapter<T> mFilterableAdapter;
    /**
     * -1 means no position has been set; setAdapter re-applies the position only when it differs
     * from -1.
     */
    private int mSelectedPosition = -1;
    /**
     * Stays null until a selection resolves to a non-null item; buildListView moves it to the
     * front of the predefined list.
     */
    private T mSelectedItem = null;

    /**
     * Used as the search query hint only if it is non-empty when buildSeparator runs.
     */
    private String mPrefixCodeHint;
    private String mPhoneNumberHint;
    /**
     * When non-empty, it is shown as the number field's text and the hint is skipped.
     */
    private String mPhoneNumberValue;

    private int mPhoneNumberViewLeftMarginDp;

    /**
     * buildListView copies this list before reordering it, so the caller's list keeps its order.
     */
    private List<T> mPredefinedItems;

    private boolean mClosingSearch;

    /**
     * Holds the focus sink from the most recent buildSeparator call; each new call replaces it.
     */
    private View focusConsumer;

    public AdidasCountryCodeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPhoneNumberHint = " Hint ";
        mPhoneNumberViewLeftMarginDp = 4;
        mPredefinedItems = new ArrayList<T>();
        setupComponent();
    }

    public AdidasCountryCodeSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPhoneNumberHint = " Hint ";
        mPhoneNumberViewLeftMarginDp = 4;
        mPredefinedItems = new ArrayList<T>();
        setupComponent();
    }

    private void setupComponent() {
        // Both constructors call this after setting the defaults, so every instance starts with
        // setShouldScroolToSelectedItem(false).
        setShouldScroolToSelectedItem(false);
    }

    public void setPrefixCodeHint(String prefixCodeHint) {
        mPrefixCodeHint = prefixCodeHint;
    }

    public void setPhoneNumberHint(String phoneNumberHint) {
        mPhoneNumberHint = phoneNumberHint;
    }

    public void setPhoneNumberValue(String phoneNumberValue) {
        mPhoneNumberValue = phoneNumberValue;
    }

    public void setPhoneNumberViewLeftMarginDp(int phoneNumberViewLeftMargin) {
        mPhoneNumberViewLeftMarginDp = phoneNumberViewLeftMargin;
    }

    public void setPredefinedItems(List<T> predefinedItems) {
        mPredefinedItems = predefinedItems;
    }

    /**
     * Builds a black header with a focusable dummy view and a SearchView. The dummy view takes
     * focus so the search field is not focused when the list opens, and again when the search is
     * closed.
     */
    @Override
    protected View buildSeparator() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.BLACK);

        //we need to setup a dummy view that consumes focus right after we display the layout
        final LinearLayout focusConsumer = new LinearLayout(getContext());
        // Focusable-in-touch-mode is needed because Android ignores requestFocus on a view without
        // it while in touch mode.
        focusConsumer.setFocusable(true);
        focusConsumer.setFocusableInTouchMode(true);

        //init search view
        final SearchView search = new SearchView(getContext());
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String filter) {
                // Returning false leaves submit handling to SearchView's default behaviour;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String filter) {
                // Refilters on each keystroke; clearing the query passes an empty string.
                doFilter(filter);
                return false;
            }
        });
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mFilterableAdapter != null) {
                        // When the search field gains focus, the predefined items are cleared so
                        // only matches show; the next buildListView puts them back.
                        mFilterableAdapter.setPredefinedItems(new ArrayList<T>());
                        mFilterableAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        try {
            // Uses reflection to set the cursor drawable through a private TextView field. Any
            // exception is swallowed and the default cursor stays.
            TextView tv = (TextView) search.findViewById(R.id.search_src_text);
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            if (field != null) {
                field.setAccessible(true);
                field.setInt(tv, R.drawable.text_cursor_light);
            }

        } catch (Exception e) {
        }

        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Collapsing restores wrap-content, right-aligned params; unlike the first layout,
                // these carry no weight.
                LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                searchLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                search.setLayoutParams(searchLp);

                focusConsumer.requestFocus();
                return false;
            }
        });
        search.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The expanded search view fills the header's full width.
                LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                search.setLayoutParams(searchLp);
            }
        });
        search.clearFocus();
        // Starts collapsed to its icon until the header or icon is tapped.
        search.setIconifiedByDefault(true);
        if (!TextUtils.isEmpty(mPrefixCodeHint)) {
            search.setQueryHint(mPrefixCodeHint);
        }
        LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        searchLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        focusConsumer.requestFocus();

        //init layout
        linearLayout.addView(focusConsumer);
        linearLayout.addView(search, searchLp);
        // A tap anywhere on the header expands a collapsed search view.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (search.isIconified()) {
                    search.setIconified(false);
                }
            }
        });
        // 48dp minimum height, converted to pixels.
        linearLayout.setMinimumHeight(PixelUtil.fromDipToPixel(getContext(), 48));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        this.focusConsumer = focusConsumer;

        return linearLayout;
    }

    /**
     * A horizontal row with the selected code on the left and the phone number field on the right.
     */
    @Override
    protected View buildCurrentValueView() {
        ViewGroup curerntValueContainer = buildCurrentValueContainer();
        curerntValueContainer.addView(innnerBuildCurrentValueView());
        curerntValueContainer.addView(buildCurrentPhoneNumberView());
        return curerntValueContainer;
    }

    private ViewGroup buildCurrentValueContainer() {
        LinearLayout contianer = new LinearLayout(getContext());
        LinearLayout.LayoutParams contianerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int vMarginInDp = getVerticalMargin();
        if (hasHeader()) {
            // With a header, the top margin is a fixed 12dp instead of getVerticalMargin().
            vMarginInDp = PixelUtil.fromDipToPixel(getContext(), 12);
        }
        contianerLp.setMargins(getHorizontalMargin(), vMarginInDp, getHorizontalMargin(), 0);
        contianer.setLayoutParams(contianerLp);
        contianer.setOrientation(LinearLayout.HORIZONTAL);
        return contianer;
    }

    private View innnerBuildCurrentValueView() {
        AdidasTextView currentValueView = new AdidasTextView(getContext(), null);
        currentValueView.setBackgroundResource(R.drawable.adidas_spinner_down_always_focused);
        // The width is the spinner's own width at the moment this view is built.
        LinearLayout.LayoutParams currentValueLp = new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both children get the same -4dp bottom margin, so their bottom edges line up.
        currentValueLp.bottomMargin = -PixelUtil.fromDipToPixel(getContext(), 4);
        currentValueView.setLayoutParams(currentValueLp);
        currentValueView.setLines(1);
        currentValueView.setSingleLine(true);
        currentValueView.setEllipsize(TextUtils.TruncateAt.END);
        // Adds 13dp to the right padding so ellipsized text stops short of the right edge.
        currentValueView.setPadding(currentValueView.getPaddingLeft(), currentValueView.getPaddingTop(),
                currentValueView.getPaddingRight() + PixelUtil.fromDipToPixel(getContext(), 13),
                currentValueView.getPaddingBottom());
        // Falls back to the hint while no code text is set.
        if (TextUtils.isEmpty(getText())) {
            currentValueView.setText(getHint());
        } else {
            currentValueView.setText(getText());
        }
        // Tapping the code view closes the popup and reports onNothingSelected with a null parent.
        currentValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListPopupWindow() != null) {
                    getListPopupWindow().dismiss();
                }
                if (getOnItemSelectedListener() != null) {
                    getOnItemSelectedListener().onNothingSelected(null);
                }
            }
        });
        return currentValueView;
    }

    private View buildCurrentPhoneNumberView() {
        AdidasEditText currentPhoneNumberView = new AdidasEditText(getContext(), null);
        currentPhoneNumberView.setLines(1);
        currentPhoneNumberView.setSingleLine(true);
        currentPhoneNumberView.setEllipsize(TextUtils.TruncateAt.END);

        // A stored value takes priority over the hint; an empty hint leaves the field with no
        // hint.
        if (TextUtils.isEmpty(mPhoneNumberValue)) {
            if (!TextUtils.isEmpty(mPhoneNumberHint)) {
                currentPhoneNumberView.setHint(mPhoneNumberHint);
            }
        } else {
            currentPhoneNumberView.setText(mPhoneNumberValue);
        }

        LinearLayout.LayoutParams currentPhoneNumberViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currentPhoneNumberViewLp.leftMargin = PixelUtil.fromDipToPixel(getContext(), mPhoneNumberViewLeftMarginDp);
        currentPhoneNumberViewLp.bottomMargin = -PixelUtil.fromDipToPixel(getContext(), 4);
        currentPhoneNumberView.setLayoutParams(currentPhoneNumberViewLp);

        currentPhoneNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the number field closes the code list in the same way as tapping the
                // code view.
                if (hasFocus) {
                    if (getListPopupWindow() != null) {
                        getListPopupWindow().dismiss();
                    }
                    if (getOnItemSelectedListener() != null) {
                        getOnItemSelectedListener().onNothingSelected(null);
                    }
                }
            }
        });
        return currentPhoneNumberView;
    }

    @Override
    protected View buildListView() {
        //reset filter before showing the list again
        if (mFilterableAdapter != null) {
            // Clears the last search query so the list opens unfiltered.
            mFilterableAdapter.filter("");
        }

        //set predefined items in the adapter
        if (mFilterableAdapter != null && mPredefinedItems != null && !mPredefinedItems.isEmpty()) {
            ArrayList<T> predefinedItems = new ArrayList<T>(mPredefinedItems);
            if (mSelectedItem != null) {
                // Removing and re-inserting at index 0 moves the selected item to the top, or adds
                // it if it is absent. For example, [A,B,C] with C selected gives [C,A,B], and with
                // D selected gives [D,A,B,C]. remove drops only the first equal element.
                predefinedItems.remove(mSelectedItem);
                predefinedItems.add(0, mSelectedItem);
            }
            mFilterableAdapter.setPredefinedItems(predefinedItems);
        }

        //go on with original build
        return super.buildListView();
    }

    private void doFilter(String filter) {
        // Logs each query at info level before filtering.
        Log.i(LOG_TAG, "Doing filter for string = " + filter);
        //Only if the adapter is set
        if (mFilterableAdapter != null) {
            mFilterableAdapter.filter(filter);
        }
    }

    /**
     * Stores the position even without an adapter, so a later setAdapter can resolve it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        if (mFilterableAdapter != null) {
            mFilterableAdapter.setSelection(position);
            // If the lookup returns null, the text and mSelectedItem keep their previous values.
            T item = mFilterableAdapter.getItemExcludingPredefined(position);
            if (item != null) {
                setText(String.valueOf(item));
                mSelectedItem = item;
            }
        }
    }

    @Override
    public Object getSelectedItem() {
         // Returns the last item that resolved, which can lag behind mSelectedPosition when a
         // lookup returned null.
         return mSelectedItem;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /**
     * The adapter must be non-null when a position is stored, because it is dereferenced before
     * super.setAdapter runs.
     */
    @SuppressWarnings("unchecked")
    public boolean setAdapter(FilterableAdapter<T> adapter) {
        mFilterableAdapter = adapter;
        if (mSelectedPosition != -1) {
            mFilterableAdapter.setSelection(mSelectedPosition);
            T item = mFilterableAdapter.getItemExcludingPredefined(mSelectedPosition);
            if (item != null) {
                setText(String.valueOf(item));
                mSelectedItem = item;
            }
        }
        return super.setAdapter(adapter);
    }

}
