/*
 * Reorders a list of interval workouts in place as the user drags a row. startDragAtPosition arms
 * a drag by recording a row index. From then on, onInterceptTouchEvent claims every gesture, and
 * onTouchEvent maps each move to the row under the finger. moveDraggedItemTo then shifts the item
 * to that row in itemList and has the adapter redraw. The list given to setItemList must be the
 * same object the adapter shows, because this view edits it directly and only notifies the
 * adapter. ACTION_UP or ACTION_CANCEL, or a direct stopDrag call, clears the drag and fires the
 * ordering listener once.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.sensor.batelli.ui.list.OnOrderingFinishedListener;
import com.lorvidex.ui.widget.AdidasIndexableListView;

import java.util.List;

/**
 * A list whose rows the user puts in order by dragging. A drag starts from a row's handle
 * ({@link #startDragAtPosition(int, MotionEvent)}); while it lasts the list takes the touch events,
 * and each time the finger moves over another row the dragged item moves to that position in the
 * item list and the adapter redraws. Lifting the finger (or {@link #stopDrag()}) ends the drag and
 * tells the {@link OnOrderingFinishedListener}.
 */
public class DynamicListView extends AdidasIndexableListView {

    private List<BaseIntervalWorkout> itemList;
    private OnOrderingFinishedListener onOrderingFinishedListener;
    /**
     * Position of the dragged item, or INVALID_POSITION when no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;

    /**
     * Constructor used when inflating from a layout.
     * 
     * @param context the context
     * @param attrs the layout attributes
     */
    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the list that dragging reorders; it must be the list the adapter shows.
     * 
     * @param itemList the items in display order
     */
    public void setItemList(List<BaseIntervalWorkout> itemList) {
        this.itemList = itemList;
    }

    /**
     * @param onOrderingFinishedListener told each time a drag ends
     */
    public void setOnOrderingFinishedListener(OnOrderingFinishedListener onOrderingFinishedListener) {
        this.onOrderingFinishedListener = onOrderingFinishedListener;
    }

    /**
     * Starts dragging the item at the given position.
     * 
     * @param position the position of the row whose handle was touched
     * @param event the touch that began the drag
     */
    public void startDragAtPosition(int position, MotionEvent event) {
        // A drag is armed only for an index inside the list. Otherwise dragPosition stays
        // INVALID_POSITION and touch handling is unchanged, so an out-of-range call is silently
        // ignored. The event argument is not read.
        if (itemList != null && position >= 0 && position < itemList.size()) {
            dragPosition = position;
        }
    }

    /**
     * Ends the drag, if one is in progress, and tells the listener that ordering is finished.
     */
    public void stopDrag() {
        // This guard makes a second call a no-op, for example stopDrag after ACTION_UP has already
        // ended the drag, so the listener hears of each drag only once.
        if (dragPosition != INVALID_POSITION) {
            dragPosition = INVALID_POSITION;
            if (onOrderingFinishedListener != null) {
                onOrderingFinishedListener.onOrderingFinished();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While dragging, the moves go to this list rather than to the row or to scrolling.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an armed drag, the list behaves as usual, including scrolling and row clicks.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // pointToPosition gives INVALID_POSITION when the finger is over no row, for example
            // in a gap between rows, and moveDraggedItemTo ignores that value.
            moveDraggedItemTo(pointToPosition((int) event.getX(), (int) event.getY()));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            stopDrag();
            break;
        default:
            break;
        }
        // Every event during a drag is consumed, including ACTION_DOWN and other actions that do
        // nothing here.
        return true;
    }

    private void moveDraggedItemTo(int position) {
        // Example: with items A, B, C, D and A (position 0) dragged over position 2, remove leaves
        // B, C, D and add at 2 gives B, C, A, D. dragPosition then becomes 2, so the next move is
        // measured from A's new place. Positions at or past itemList.size() are skipped.
        if (position != INVALID_POSITION && position != dragPosition && position < itemList.size()) {
            itemList.add(position, itemList.remove(dragPosition));
            dragPosition = position;
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
}
