/*
 * Overrides only the restore step. The parent restores the inner text view state, then the saved
 * position is selected again in whatever adapter is set by then, and the item selected listener is
 * told.
 */
package com.lorvidex.ui.widget.extension;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.lorvidex.ui.widget.AdidasIndexableSpinner;

/**
 * An AdidasIndexableSpinner that keeps its selection across a restore of the screen's state while
 * keeping the adapter the screen has set. The plain spinner replaces that adapter with a copy
 * built from the saved items, so the screen would go on updating an adapter no longer shown.
 * Here the saved position is selected again in the current adapter, when it holds that
 * position, and the item selected listener is told of it, so the screen follows the selection.
 */
public class RestorableAdidasIndexableSpinner<T> extends AdidasIndexableSpinner<T> {

    /**
     * Creates a spinner from an xml layout.
     *
     * @param context the context of the Activity
     * @param attrs the xml attributes
     */
    public RestorableAdidasIndexableSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Any other Parcelable, such as a plain view state, is passed to the parent unchanged.
        if (!(state instanceof AdidasIndexableSpinnerSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        AdidasIndexableSpinnerSavedState savedState = (AdidasIndexableSpinnerSavedState) state;
        // The inner state is the text view's own, which the parent class passes straight on.
        super.onRestoreInstanceState(savedState.getSuperState());

        int position = savedState.getSelectedPosition();
        // The position is applied only when an adapter exists and holds it. A saved -1, or a 5
        // against an adapter of 3 items, leaves the selection as the adapter has it.
        if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
            setSelection(position);
            AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                // There is no AdapterView to pass, so the parent argument is null and the id is
                // the position; a listener must not rely on either.
                listener.onItemSelected(null, this, position, position);
            }
        }
    }
}
