/*
 * Builds and runs one exercise card in a cards gallery. init binds the card to one set of one
 * movement in one circuit, loads the movement name and thumbnail through injected services, scales
 * the children when a card size is given, and fills two numeric fields with the prescribed reps or
 * time and the load. Tapping a field, or pressing center on its label, scrolls the
 * middle-and-bottom container up by the image height; the touch, key, focus and check handlers all
 * treat a nonzero scroll of that container as edit mode. Edits are validated and written back into
 * the set, with bits in its prescription-changed mask, and then the scroll is animated back down.
 * Time-based sets get a timer button whose SFTimerView, added as the container's last child, marks
 * a running timer and holds focus, while the done toggle copies prescribed values into completed
 * ones and asks the gallery to advance.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.HackImageView;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

/**
 * Expects a layout whose child 0 is the top bar and whose child 1 is the middle-and-bottom
 * container. That container's child at BOTTOM_OF_CARD_INDEX is the bottom bar, which holds the two
 * SFEditText fields, the done toggle and, once created, the OK button; a done layer, when present,
 * is the card's last child. init must run before any listener fires, because the listeners read
 * the set and the indices it stores.
 */
public class SFExerciseCard extends SFCardBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(SFExerciseCard.class);

    /**
     * Injected by RoboGuice in each constructor, so all four services are set once construction
     * returns; init and the done listener rely on them.
     */
    @Inject
    private SfMovementInfoService movementInfoService;

    @Inject
    private SfMediaUrlEntryService urlEntryService;

    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private TimeProvider timeProvider;

    /**
     * Training component and the circuit, movement and set positions stored by init; the play and
     * info buttons use them to look the movement up again by position.
     */
    private TrainingComponent m_tc;

    private int m_circuitIdx;

    private int m_movementIdx;

    private int m_setIdx;

    /**
     * Id of the field being edited or about to be edited. It is set by the touch, key and IME
     * handlers and read when edit mode starts, ends, or hides and restores the keyboard;
     * setupEditTexts may switch it to EditText02.
     */
    private int m_EditTextId;

    /**
     * The set shown on the card, taken by position in init; validation writes new prescribed
     * values into it, and the done toggle writes completed values.
     */
    private MovementSet m_set;

    /**
     * True only for time-based sets, where init adds the timer button; while it is false,
     * getSFTimerView returns null.
     */
    private boolean hasTimer;

    /**
     * Decoded thumbnail owned by the card and recycled when the card is detached.
     */
    private Bitmap movementBitmap;

    /**
     * bScale is true when init receives a nonzero card size, and scaleFactor is then that size
     * divided by 284 dp in pixels; otherwise scaleFactor stays at 1.
     */
    private boolean bScale;

    private float scaleFactor;

    /**
     * Position of the bottom bar among the children of the middle-and-bottom container.
     */
    private static final int BOTTOM_OF_CARD_INDEX = 2;

    /**
     * Shared by every card: the check-mark hit area and the done-layer width it was built for. It
     * is rebuilt when a done layer of a different width is tapped.
     */
    private static int CheckHitRegionSize;

    private static Region CheckHitRegion;

    private UnitsOfMeasurement units;

    /**
     * Passes defStyle 0 to the base class and then injects the annotated fields.
     */
    public SFExerciseCard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        RoboGuice.getInjector(context).injectMembers(this);
    }

    public SFExerciseCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);

        RoboGuice.getInjector(context).injectMembers(this);
    }

    /**
     * Gives vertical D-pad focus a fixed order: info button, play button, the timer button when
     * there is one, title, the set label when the second field is visible, done toggle, and
     * finally out of the card to the switch-views button of the nearest RelativeLayoutTop
     * ancestor. Left and right return null, so the card offers no horizontal target.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View ret = null;
        if (View.FOCUS_LEFT == direction) {
            // horizontal focus search is not handled by the card
        } else if (View.FOCUS_RIGHT == direction) {
            // horizontal focus search is not handled by the card
        } else {
            // newViewId stays -1 when no fixed target applies, which sends the search to the
            // ancestor walk or to the default search below.
            int newViewId = -1;
            boolean leaveHeirarchyDown = false;
            switch (focused.getId()) {

                // after traversing the edit texts the focus leaves the
                // hierarchy down to whatever is focusable at the gallery level

                case R.id.ButtonPlayPause:
                    if (View.FOCUS_DOWN == direction) {
                        newViewId = hasTimer ? R.id.timerButton : R.id.TextViewTitle;
                    } else if (View.FOCUS_UP == direction) {
                        newViewId = R.id.ButtonInfo;
                    }
                    break;
                case R.id.timerButton:
                    if (View.FOCUS_UP == direction) {
                        newViewId = R.id.ButtonPlayPause;
                    } else if (View.FOCUS_DOWN == direction) {
                        newViewId = R.id.TextViewTitle;
                    }
                    break;
                case R.id.ButtonInfo:
                    if (View.FOCUS_DOWN == direction) {
                        newViewId = R.id.ButtonPlayPause;
                    }
                    break;
                case R.id.TextViewTitle:
                    if (View.FOCUS_DOWN == direction) {
                        // When EditText02 is hidden, the set label step is skipped and the done
                        // toggle is returned directly from the bottom bar.
                        View bottombar = getBottomBar();
                        View et2focus = bottombar.findViewById(R.id.EditText02);
                        if (et2focus.getVisibility() == View.VISIBLE) {
                            newViewId = R.id.TextViewSet;
                        } else {
                            return bottombar.findViewById(android.R.id.toggle);
                        }
                    } else if (View.FOCUS_UP == direction)
                        newViewId = hasTimer ? R.id.timerButton : R.id.ButtonPlayPause;
                    break;
                case R.id.TextViewSet:
                    if (View.FOCUS_UP == direction) {
                        newViewId = R.id.TextViewTitle;
                    } else if (View.FOCUS_DOWN == direction) {
                        return getBottomBar().findViewById(android.R.id.toggle);
                    }
                    break;
                case android.R.id.toggle:
                    if (View.FOCUS_DOWN == direction) {
                        leaveHeirarchyDown = true;
                    } else if (View.FOCUS_UP == direction) {
                        // The toggle's parent is the bottom bar, which holds EditText02; its
                        // visibility picks the set label or the title, mirroring the downward
                        // path.
                        View et2focus = ((View) focused.getParent())
                                .findViewById(R.id.EditText02);
                        newViewId = (et2focus.getVisibility() == View.VISIBLE) ? R.id.TextViewSet : R.id.TextViewTitle;
                    }
                    break;
                default:
                    // focus is on the running timer view itself
                    if (hasTimer && (focused instanceof SFTimerView)) {
                        if (View.FOCUS_UP == direction) {
                            focused = findViewById(R.id.ButtonInfo);
                        } else if (View.FOCUS_DOWN == direction) {
                            leaveHeirarchyDown = true;
                        } else
                            return focused;
                    }
                    break;

            }
            if (-1 != newViewId) {
                // A move to the play button while a timer view exists lands on the timer view
                // instead, so focus does not go behind the running timer.
                if (R.id.ButtonPlayPause == newViewId && hasTimer) {
                    View timerview = getSFTimerView();
                    if (null != timerview)
                        ret = timerview;
                }
                if (null == ret)
                    ret = findViewById(newViewId);
            } else {
                if (leaveHeirarchyDown) {
                    // walk the parents up to the top layout and focus its switch views button
                    ViewParent vp = getParent();
                    // Climbs the view parents; if no RelativeLayoutTop ancestor is found, the
                    // default search is used.
                    while (vp != null) {
                        if (vp instanceof View) {
                            View view = (View) vp;
                            if (R.id.RelativeLayoutTop == view.getId()) {
                                return view.findViewById(R.id.ButtonSwitchViews);
                            }
                        }
                        vp = vp.getParent();
                    }
                }
                ret = super.focusSearch(focused, direction);
            }
        }
        return ret;
    }

    /**
     * While an SFTimerView is the container's last child, any other child asking for focus is
     * recorded with a null focused view, and the timer view takes focus instead.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        View sftv = getSFTimerView();
        if ((null != sftv) && (sftv != child) && (sftv != focused)) {
            // while the timer runs, the focus stays on the timer view
            super.requestChildFocus(child, null);
            sftv.requestFocus();
        } else {
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * A request with no previous rect goes to the timer view if one exists, otherwise to the done
     * toggle when entering upward and to the info button in every other direction. If that lookup
     * finds nothing, or a rect is given, the default handling applies.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        View ret = null;
        if (null == previouslyFocusedRect) {
            ret = getSFTimerView();
            if (null == ret) {
                ret = View.FOCUS_UP == direction ? getBottomBar().findViewById(android.R.id.toggle)
                        : findViewById(R.id.ButtonInfo);
            }
            if (null != ret) {
                return ret.requestFocus();
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Forwards pause or resume to the timer view; with no timer running it does nothing.
     */
    public void pause(boolean pause) {
        View sftv = getSFTimerView();
        if (null != sftv) {
            ((SFTimerView) sftv).pause(pause);
        }
    }

    /**
     * Cancels the running timer view; with no timer it does nothing.
     */
    public void cancelTimer() {
        View timerview = getSFTimerView();
        if (null != timerview)
            ((SFTimerView) timerview).cancel();
    }

    /**
     * Left empty and does not call the base class, so calls to set the pressed state have no
     * effect on the card.
     */
    @Override
    public void setPressed(boolean pressed) {

    }

    /**
     * After locking or unlocking, re-evaluates the done toggle, whose enabled state also counts a
     * running timer.
     */
    @Override
    public void lock(boolean lock) {
        super.lock(lock);
        updatedDoneCheckEnabled(false);
    }

    /**
     * The toggle is enabled only when the card is unlocked, the set is not marked done, and no
     * timer view is present, unless ignoreTimerRunning is true. Timer completion passes true, so
     * the toggle is enabled whether or not the timer view is still among the children.
     */
    private void updatedDoneCheckEnabled(boolean ignoreTimerRunning) {
        ToggleButton doneCheck = getDoneCheck();
        if (null != doneCheck) {
            doneCheck.setEnabled(!locked && (ignoreTimerRunning || !isTimerRunning()) && !isMarkedDone());
        }
    }

    /**
     * Mirrors focus on the title or the set label onto the background of EditText01 or EditText02,
     * so the field that the label edits looks focused; other views are ignored.
     */
    private View.OnFocusChangeListener hackOnFocusChangedListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int etid;
            int id = v.getId();
            if (R.id.TextViewTitle == id) {
                etid = R.id.EditText01;
            } else if (R.id.TextViewSet == id) {
                etid = R.id.EditText02;
            } else {
                return;
            }
            View et = findViewById(etid);
            et.setBackgroundResource(hasFocus ? R.drawable.set_info_button_focus
                    : R.drawable.set_info_button_state);
        }
    };

    /**
     * The center key on the title or the set label starts editing EditText01 or EditText02, unless
     * a timer runs or the set is done. The down event is consumed. On the up event the field id is
     * recorded and, if the card is not already in edit mode, the edit scroller is posted after 100
     * ms; up events from other views are consumed with no effect.
     */
    private View.OnKeyListener hackOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            int action = event.getAction();
            if ((KeyEvent.KEYCODE_DPAD_CENTER == keyCode) && !isTimerRunning() && !isMarkedDone()) { // turn on edit mode
                if (KeyEvent.ACTION_DOWN == action) {
                    ret = true;
                } else if (KeyEvent.ACTION_UP == action) {
                    int id = v.getId();
                    if (R.id.TextViewTitle == id)
                        id = R.id.EditText01;
                    else if (R.id.TextViewSet == id)
                        id = R.id.EditText02;
                    else
                        return true;
                    View me = getMiddleAndBottom();
                    m_EditTextId = id;

                    // A nonzero scroll means edit mode is already on, so no second scroller is
                    // started.
                    if (me.getScrollY() != 0) {
                        ret = true;
                    } else {
                        me.postDelayed(new EditModeScroller(true), 100);
                    }
                }
            }
            return ret;
        }
    };

    /**
     * Wires the IME action listener to both fields and a click handler to the play button; all of
     * this is skipped in layout-editor previews, where isInEditMode is true.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            TextView et;
            et = (TextView) findViewById(R.id.EditText01);
            et.setOnEditorActionListener(m_OnEditorActionListener);
            et = (TextView) findViewById(R.id.EditText02);
            et.setOnEditorActionListener(m_OnEditorActionListener);

            View buttonPlayPause = findViewById(R.id.ButtonPlayPause);
            buttonPlayPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!locked) {
                        Context context = getContext();
                        // Only a RecordingScreenSF host is asked to play the movement's video; the
                        // circuit and movement are found by copying their collections into lists
                        // and using the positions stored by init.
                        if (context instanceof RecordingScreenSF) {
                            Circuit circuit = new ArrayList<Circuit>(m_tc.getCircuits()).get(m_circuitIdx);
                            Movement movement = new ArrayList<Movement>(circuit.getMovements())
                                    .get(m_movementIdx);
                            int id = movement.getMovementId();
                            ((RecordingScreenSF) context).handleVideoRequest(id);
                        }
                    }
                }
            });

        }
    }

    /**
     * Recycles the thumbnail and clears the reference before detaching so its memory can be
     * released, then requests a garbage collection.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (movementBitmap != null) {
            movementBitmap.recycle();
            movementBitmap = null;
        }
        super.onDetachedFromWindow();
        System.gc();
    }

    /**
     * Binds the card to set setIdx of movement movementIdx in circuit circuitIdx and builds its
     * views. overrideCardSize is the card size in pixels, or 0 for the layout's natural size. A
     * DataAccessException from the service lookups propagates to the caller.
     */
    public void init(TrainingComponent tc, int circuitIdx, int movementIdx, int setIdx, int overrideCardSize,
                     UnitsOfMeasurement units) throws DataAccessException {

        m_tc = tc;
        m_circuitIdx = circuitIdx;
        m_movementIdx = movementIdx;
        m_setIdx = setIdx;
        this.units = units;
        cardColor = tc.getColorId();

        int timerButtonOffset = 0;
        // Base radius, in pixels, of the bottom bar's rounded corners, used when the card is
        // scaled below full size.
        final int bubbleHalf = 7;
        int topBgResourceID = 0;
        int checkmarkResourceID = 0;

        float density = getResources().getDisplayMetrics().density;

        // The card is laid out for 284 dp, and scaleFactor maps that to overrideCardSize. For
        // example, 284 px at density 2 gives 284 / 568 = 0.5, so a card 200 px wide becomes 100
        // px.
        if (0 == overrideCardSize) {
            bScale = false;
            scaleFactor = 1.0f;
        } else {
            bScale = true;
            scaleFactor = overrideCardSize / (284.0f * getResources().getDisplayMetrics().density);
        }

        if (bScale) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = Math.round(scaleFactor * lp.width);
            setLayoutParams(lp);
        }

        // Card color ids 5, 1, 4 and 2 pick the blue, green, red and yellow top-bar and check
        // drawables; any other id leaves both resource ids at 0.
        switch (cardColor) {
            case 5:
                topBgResourceID = R.drawable.training_circuit_top_bar_blue;
                checkmarkResourceID = R.drawable.focus_check_button_blue;
                break;
            case 1:
                topBgResourceID = R.drawable.training_circuit_top_bar_green;
                checkmarkResourceID = R.drawable.focus_check_button_green;
                break;
            case 4:
                topBgResourceID = R.drawable.training_circuit_top_bar_red;
                checkmarkResourceID = R.drawable.focus_check_button_red;
                break;
            case 2:
                topBgResourceID = R.drawable.training_circuit_top_bar_yellow;
                checkmarkResourceID = R.drawable.focus_check_button_yellow;
                break;
        }
        // The collections are copied into lists so they can be indexed; each position follows the
        // collection's iteration order.
        Circuit circuit = new ArrayList<Circuit>(tc.getCircuits()).get(circuitIdx);
        Movement movement = new ArrayList<Movement>(circuit.getMovements()).get(movementIdx);
        SfMovementInfoEntry moveInfo = movementInfoService.findMovementInfoEntryById(movement.getMovementId());

        RelativeLayout topbar = (RelativeLayout) getChildAt(0);
        int headerHeight = 0;
        int footerHeight = 0;

        View bottombar = getBottomBar();
        if (bScale) {
            // Below full size, the bottom bar gets a drawn grey shape with radius 7 plus
            // scaleFactor times density; at scale 0.5 and density 2 that is 7 + 1 = 8 px. The
            // first four radii are 0, so only the bottom two corners are rounded.
            if (scaleFactor < 1.0f) {
                float r = bubbleHalf + scaleFactor * density;

                float[] radii = {0, 0, 0, 0, r, r, r, r};
                ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(radii, null, null));
                sd.getPaint().setColor(0xFFD9D9D9);
                sd.getPaint().setStyle(Paint.Style.FILL);
                bottombar.setBackgroundDrawable(sd);
            } else {
                bottombar.setBackgroundResource(R.drawable.focus_bubble_bottom);
            }
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
            // The header and footer heights are kept because the exercise image is later sized to
            // fill the rest of the card.
            headerHeight = Math.round(rp.height * scaleFactor);
            rp.height = headerHeight;
            updateViewLayout(topbar, rp);

            rp = (RelativeLayout.LayoutParams) bottombar.getLayoutParams();
            footerHeight = Math.round(rp.height * scaleFactor);
            rp.height = footerHeight;
            // At reduced scale the footer is inset by about one dip on each side, at least 1 px,
            // and shortened by the same amount.
            if (scaleFactor < 1.0f) {
                int onedip = Math.max(1, Math.round(density));
                rp.leftMargin = onedip;
                rp.rightMargin = onedip;
                rp.height -= onedip;
            }
            bottombar.setLayoutParams(rp);

            View middleandbottom = getMiddleAndBottom();
            View playpause = middleandbottom.findViewById(R.id.ButtonPlayPause);
            Drawable drawable = playpause.getBackground();
            rp = (RelativeLayout.LayoutParams) playpause.getLayoutParams();
            // The play button is sized from its background drawable's intrinsic size, not from its
            // layout size.
            rp.width = Math.round(drawable.getIntrinsicWidth() * scaleFactor);
            rp.height = Math.round(drawable.getIntrinsicHeight() * scaleFactor);
            rp.rightMargin = Math.round(rp.rightMargin * scaleFactor);
            rp.topMargin = Math.round(rp.topMargin * scaleFactor);
            playpause.setLayoutParams(rp);

        } else {
            bottombar.setBackgroundResource(R.drawable.focus_bubble_bottom);
        }

        topbar.setBackgroundResource(topBgResourceID);

        // BEGIN HACK FOR A LACK OF A CUSTOM (TO THIS APP) WIDGET
        TextView tv;

        // From here on, tv holds the set label, which shows the set position only when there is
        // more than one set.
        tv = (TextView) topbar.findViewById(R.id.TextViewSet);
        tv.setOnFocusChangeListener(hackOnFocusChangedListener);
        tv.setOnKeyListener(hackOnKeyListener);
        TextView tvTitle = (TextView) topbar.findViewById(R.id.TextViewTitle);
        tvTitle.setOnFocusChangeListener(hackOnFocusChangedListener);
        tvTitle.setOnKeyListener(hackOnKeyListener);
        // END HACK

        int numSets = circuit.getNumSets();
        View infoIcon = topbar.findViewById(R.id.ButtonInfo);
        if (numSets > 1) {
            // Shows the set position counting from 1; for example, setIdx 1 of 3 sets gives 2/3.
            String msg = String.format("%d/%d", setIdx + 1, numSets);
            tv.setText(msg);
            if (bScale) {
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                rp.bottomMargin = Math.round(rp.bottomMargin * scaleFactor);
                rp.rightMargin = Math.round(rp.rightMargin * scaleFactor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleFactor);
                topbar.updateViewLayout(tv, rp);

                rp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                rp.leftMargin = Math.round(rp.leftMargin * scaleFactor);
                rp.width = Math.round(rp.width * scaleFactor);
                rp.topMargin = Math.round(rp.topMargin * scaleFactor);
                topbar.updateViewLayout(tvTitle, rp);

                // The info icon's box is scaled, and the factor is also handed to it through
                // HackImageView.
                rp = (RelativeLayout.LayoutParams) infoIcon.getLayoutParams();
                rp.width = Math.round(rp.width * scaleFactor);
                rp.height = Math.round(rp.height * scaleFactor);
                ((HackImageView) infoIcon).setScaleFactor(scaleFactor);
                topbar.updateViewLayout(infoIcon, rp);

                ImageView iv = (ImageView) topbar.findViewById(R.id.ImageViewSetIcon);
                rp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                rp.height = Math.round(iv.getDrawable().getIntrinsicHeight() * scaleFactor);
                rp.width = Math.round(iv.getDrawable().getIntrinsicWidth() * scaleFactor);
                rp.rightMargin = Math.round(rp.rightMargin * scaleFactor);
                rp.bottomMargin = Math.round(rp.bottomMargin * scaleFactor);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                topbar.updateViewLayout(iv, rp);
            }
        } else {
            // With a single set, the label text is cleared and its icon removed; the info icon and
            // title boxes are still scaled when bScale is set.
            tv.setText(null);
            topbar.findViewById(R.id.ImageViewSetIcon).setVisibility(View.GONE);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) infoIcon.getLayoutParams();
            if (bScale) {
                rp.height = Math.round(rp.height * scaleFactor);
                rp.width = Math.round(rp.width * scaleFactor);
                ((HackImageView) infoIcon).setScaleFactor(scaleFactor);
            }
            topbar.updateViewLayout(infoIcon, rp);
            rp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            if (bScale) {
                rp.leftMargin = Math.round(rp.leftMargin * scaleFactor);
                rp.width = Math.round(rp.width * scaleFactor);
                rp.topMargin = Math.round(rp.topMargin * scaleFactor);
            }
            topbar.updateViewLayout(tvTitle, rp);

        }

        // The title text size is scaled once here for both branches; getTextSize returns the
        // current pixel size, so scaling it a second time would compound.
        if (bScale) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTitle.getTextSize() * scaleFactor);
        }
        tvTitle.setText(moveInfo.getName());

        infoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back of the card is shown only when the card is unlocked, no timer runs, the
                // set is not done and the card is not in edit mode. A lookup error is logged and
                // the click is dropped.
                if (!locked && !isTimerRunning() && !isMarkedDone()) {

                    // Prevent showing back of card when in editing mode
                    View meView = getMiddleAndBottom();
                    int currScroll = meView.getScrollY();
                    if (0 == currScroll) {

                        Context context = getContext();
                        if (context instanceof RecordingScreenSF) {
                            try {
                                ((RecordingScreenSF) context).showBackOfCard(m_tc, m_circuitIdx, m_movementIdx,
                                        m_setIdx);
                            } catch (DataAccessException e) {
                                LOGGER.error("Error showing back of card", e);
                            }
                        }
                    }
                }
            }
        });

        ImageView iv = (ImageView) findViewById(R.id.ImageViewExercise);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (bScale) {
            // When scaled, the image takes whatever height is left after the header and footer;
            // that height also starts the timer button offset.
            lp.height = overrideCardSize - (headerHeight + footerHeight);
            iv.setLayoutParams(lp);
        }
        timerButtonOffset += lp.height;

        // The thumbnail path is the media folder path joined with the entry's relative path and
        // parsed as a URI, which new File(URI) accepts only as an absolute file URI. Any failure
        // to open or decode is printed and the image is left as it was.
        SfMediaUrlEntry mediaEntry = urlEntryService.findSfMediaUrlEntryById(moveInfo.getThumbnailUrlId());

        if (mediaEntry != null) {
            String pathToThumbnail = filePathProvider.getMediaFolderPath()
                    + mediaEntry.getPathToMediaFile();
            try {
                // Asks for at least 282 by 150 dp, times the card scale, so subsampling keeps the
                // bitmap close to its displayed size.
                movementBitmap = createScaledBitmapFromStream(new FileInputStream(new File(new URI(pathToThumbnail))),
                        Math.round(282 * density * scaleFactor), Math.round(150 * density * scaleFactor));
                iv.setImageBitmap(movementBitmap);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // When scaled, the done toggle becomes a square of 57 dp times the scale; its check
        // drawable comes from the card color.
        ToggleButton doneCheck = (ToggleButton) bottombar.findViewById(android.R.id.toggle);
        if (bScale) {
            int size = Math.round(57 * density * scaleFactor);
            RelativeLayout.LayoutParams lp_button = (RelativeLayout.LayoutParams) doneCheck.getLayoutParams();
            lp_button.height = size;
            lp_button.width = size;
            lp_button.rightMargin = Math.round(lp_button.rightMargin * scaleFactor);
            lp_button.topMargin = Math.round(lp_button.topMargin * scaleFactor);

            doneCheck.setLayoutParams(lp_button);
        }
        doneCheck.setBackgroundResource(checkmarkResourceID);

        // EditText01 shows the reps or the duration, and EditText02 the load; both use the font
        // from the client's font loader.
        SFEditText et = (SFEditText) bottombar.findViewById(R.id.EditText01);
        Typeface tf = Client.getInstance().getFontLoaderService().getModifiedHdbFont();
        et.setTypeface(tf);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) et.getLayoutParams();
        RelativeLayout.LayoutParams et_params;
        if (bScale) {
            rlp.height = Math.round(rlp.height * scaleFactor);
            rlp.width = Math.round(rlp.width * scaleFactor);
            rlp.topMargin = Math.round(rlp.topMargin * scaleFactor);
            rlp.leftMargin = Math.round(rlp.leftMargin * scaleFactor);

            et.setLayoutParams(rlp);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, et.getTextSize() * scaleFactor);
            // Side padding shrinks with the scale but stays at least 1 px; top and bottom padding
            // are set to 0.
            int sidePadding = Math.max(1, Math.round(et.getPaddingLeft() * scaleFactor));
            et.setPadding(sidePadding, 0, sidePadding, 0);
            et.scaleSubtext(scaleFactor);
        }
        // The set is picked by position; a set that is already done starts marked done with the
        // play button disabled.
        m_set = new ArrayList<MovementSet>(movement.getMovementSets()).get(setIdx);
        if (SFTrainingComponentsAdapter.isDone(m_set)) {
            // the play button is disabled for a set that is already done
            View buttonPlayPause = getMiddleAndBottom().findViewById(R.id.ButtonPlayPause);
            buttonPlayPause.setEnabled(false);
            markDone((Activity) getContext());
        }
        // The listener is attached only after the done handling above, so nothing that handling
        // does to the toggle reaches it.
        doneCheck.setOnCheckedChangeListener(m_onCheckedChangeListener);

        // Adds the first field's height and top margin to the image height; the timer button is
        // placed so its bottom sits at this offset.
        timerButtonOffset += rlp.height + rlp.topMargin;

        int pres_reps = m_set.getPrescribedReps();
        int pres_time = m_set.getPrescribedTime();
        // 1: reps, 2: time
        int loadingType = pres_reps > 0 ? 1 : 2;
        boolean scaleBox2 = false; // for weight box
        switch (loadingType) {
            case 1:
                et.setText(Integer.toString(pres_reps));
                et.setSubtext(getResources().getString(R.string.kReps));
                break;
            case 2:
                et.setText(UtilsString.sf_durationToString(pres_time));
                et.setSubtext(getResources().getString(R.string.kSecs));
                // A time-based set needs the second box scaled as well, because editing the time
                // reuses that box as the seconds field even when there is no load.
                scaleBox2 = bScale;
                break;
        }

        et = (SFEditText) bottombar.findViewById(R.id.EditText02);
        tf = Client.getInstance().getFontLoaderService().getModifiedHdbFont();
        et.setTypeface(tf);
        // A load the user set (mask bit 4) is shown converted and rounded to two decimals, while
        // an unchanged prescribed load goes through the rounding helper before conversion.
        // Kilograms or pounds follow the unit setting, and a set with no load hides the box.
        int pres_load = m_set.getPrescribedLoad();
        if (pres_load > 0) {
            String weightStr, weightUnitStr;

            boolean userSetWeight = ((m_set.getPrescriptionChangedMask() & 4) != 0);

            if (units == UnitsOfMeasurement.METRIC) {
                if (userSetWeight) {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.round(UtilsMath.sf_GramsToKg(pres_load), 2));
                } else {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToKg(UtilsMath.sf_GetRoundedWeight(
                            pres_load, true)));
                }
                weightUnitStr = getResources().getString(R.string.kKilogramsAbbrevStr);
            } else {
                if (userSetWeight) {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.round(UtilsMath.sf_GramsToLbs(pres_load), 2));
                } else {
                    weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToLbs(UtilsMath.sf_GetRoundedWeight(
                            pres_load, false)));
                }
                weightUnitStr = getResources().getString(R.string.kPoundsAbbrevStr);
            }
            scaleBox2 = bScale;
            et.setText(weightStr);
            et.setSubtext(weightUnitStr);

            // Decimal entry is enabled for the load box only.
            int inpType = et.getInputType();
            inpType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
            et.setInputType(inpType);
        } else {
            et.setVisibility(View.GONE);
        }

        // The timer button sits one dip, at least 1 px, right of the first field's left margin.
        int tbLeftMargin = rlp.leftMargin + Math.max(1, Math.round(density));
        if (scaleBox2) {
            et_params = (RelativeLayout.LayoutParams) et.getLayoutParams();
            et_params.height = Math.round(et_params.height * scaleFactor);
            et_params.width = Math.round(et_params.width * scaleFactor);
            et_params.topMargin = Math.round(et_params.topMargin * scaleFactor);
            et_params.leftMargin = Math.round(et_params.leftMargin * scaleFactor);

            et.setLayoutParams(et_params);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, et.getTextSize() * scaleFactor);
            int sidePadding = Math.max(1, Math.round(et.getPaddingLeft() * scaleFactor));
            et.setPadding(sidePadding, 0, sidePadding, 0);
            et.scaleSubtext(scaleFactor);
        }
        // Only time-based sets get a timer button; it is measured without constraints first so
        // that its height is known when it is placed.
        if (2 == loadingType) {
            hasTimer = true;
            final TimerButton tb;
            if (bScale) {
                int sixDipMargin = Math.round(8 * density * scaleFactor);
                tb = new TimerButton(getContext(), sixDipMargin, scaleFactor);
            } else {
                int sixDipMargin = Math.round(8 * density);
                tb = new TimerButton(getContext(), sixDipMargin);
            }
            int unrestricted = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tb.measure(unrestricted, unrestricted);
            tb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starting the timer adds an SFTimerView as the container's last child, laid
                    // out like the container's first child, and that position is what
                    // getSFTimerView and isTimerRunning check. The done toggle then stays disabled
                    // until onComplete.
                    if (!locked && !isMarkedDone() && !isTimerRunning()) {
                        int duration = m_set.getPrescribedTime();

                        SFTimerView tv = new SFTimerView(SFExerciseCard.this.getContext(), duration);
                        RelativeLayout parent = (RelativeLayout) getMiddleAndBottom();
                        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) parent.getChildAt(0)
                                .getLayoutParams();
                        parent.addView(tv, rp);

                        tv.setOnTimerViewEventListener(new SFTimerView.OnTimerViewEventListener() {

                            @Override
                            public void onComplete() {
                                // On completion the toggle is re-enabled, and the first
                                // TimerButton among the container's children gets scrollOnReShow.
                                updatedDoneCheckEnabled(true);
                                ViewGroup vg = (ViewGroup) getMiddleAndBottom();
                                for (int x = 0; x < vg.getChildCount(); ++x) {
                                    View child = vg.getChildAt(x);
                                    if (child instanceof TimerButton) {
                                        ((TimerButton) child).scrollOnReShow();
                                        break;
                                    }
                                }
                            }
                        });
                        ((TimerButton) v).scrollOnButtonPress();
                        updatedDoneCheckEnabled(false);
                    }
                }
            });

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // For example, an image of 300 px plus a 60 px field with a 10 px margin gives 370; a
            // button 50 px high then gets a top margin of 320, so its bottom lines up with the
            // bottom of the field.
            p.topMargin = timerButtonOffset - tb.getMeasuredHeight();
            p.leftMargin = tbLeftMargin;
            RelativeLayout rl = (RelativeLayout) getMiddleAndBottom();

            tb.setNextFocusDownId(R.id.TextViewTitle);
            tv.setNextFocusUpId(R.id.ButtonPlayPause);

            rl.addView(tb, p);
        }

    }

    /**
     * Decodes a stream as RGB_565, subsampled so that each side stays at or above the requested
     * size where possible. A bounds-only pass reads the image header, and then the buffered stream
     * is reset for the real decode, which needs the header to fit within the 32 KB mark. Returns
     * null if decoding fails; the stream is closed in every case.
     */
    public static Bitmap createScaledBitmapFromStream(InputStream s, int minimumDesiredBitmapWith,
                                                      int minimumDesiredBitmapHeight) {
        Bitmap bitmap = null;
        BufferedInputStream is = new BufferedInputStream(s, 32 * 1024);
        try {
            BitmapFactory.Options decodeBitmapOptions = new BitmapFactory.Options();
            decodeBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            if (minimumDesiredBitmapWith > 0 && minimumDesiredBitmapHeight > 0) {
                BitmapFactory.Options decodeBoundsOptions = new BitmapFactory.Options();
                decodeBoundsOptions.inJustDecodeBounds = true;
                is.mark(32 * 1024);
                BitmapFactory.decodeStream(is, null, decodeBoundsOptions);
                is.reset();
                final int originalWidth = decodeBoundsOptions.outWidth;
                final int originalHeight = decodeBoundsOptions.outHeight;
                // inSampleSize is the smaller of the two integer ratios, but at least 1. A 1200 by
                // 800 image with 282 by 150 requested gives min(4, 5) = 4; a source smaller than
                // the request gives 0, which is raised to 1.
                decodeBitmapOptions.inSampleSize = Math.max(1,
                        Math.min((originalWidth / minimumDesiredBitmapWith), (originalHeight / minimumDesiredBitmapHeight)));
            }
            bitmap = BitmapFactory.decodeStream(is, null, decodeBitmapOptions);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return bitmap;
    }

    /**
     * Child 1 of the card is the middle-and-bottom container, and the bottom bar is that
     * container's child at BOTTOM_OF_CARD_INDEX.
     */
    private View getBottomBar() {
        ViewGroup vg = (ViewGroup) getChildAt(1);
        return vg.getChildAt(BOTTOM_OF_CARD_INDEX);
    }

    /**
     * The container whose vertical scroll reveals the fields; every handler reads a nonzero scroll
     * as edit mode.
     */
    private View getMiddleAndBottom() {
        return getChildAt(1);
    }

    private ToggleButton getDoneCheck() {
        return (ToggleButton) getBottomBar().findViewById(android.R.id.toggle);
    }

    /**
     * Handles Back before the keyboard sees it, so Back leaves edit mode. The first down press is
     * tracked and consumed. On the matching uncancelled up while in edit mode, the saved field
     * states are restored, discarding edits that were not accepted, the keyboard is hidden, the
     * field is disabled and the card scrolls back after 200 ms.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean ret = false;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            KeyEvent.DispatcherState ds = getKeyDispatcherState();
            if (null != ds) {
                if (KeyEvent.ACTION_DOWN == event.getAction() && 0 == event.getRepeatCount()) {
                    ds.startTracking(event, this);
                    ret = true;
                } else if (KeyEvent.ACTION_UP == event.getAction() && !event.isCanceled()
                        && ds.isTracking(event)) {
                    View me = getMiddleAndBottom();
                    if ((null != me) && (0 != me.getScrollY())) {
                        // this key event is consumed now
                        restoreEditTexts();
                        View et = me.findViewById(m_EditTextId);
                        InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        et.setEnabled(false);
                        et.setFocusable(false);
                        et.setFocusableInTouchMode(false);
                        me.postDelayed(new EditModeScroller(false), 200);
                        ret = true;
                    }
                }
            }
        }

        // Events not consumed above, such as the Back up outside edit mode, go to the default
        // handling.
        if (!ret) {
            ret = super.dispatchKeyEventPreIme(event);
        }

        return ret;
    }

    /**
     * Finds which visible field, if either, lies under the event. Rectangles are built in card
     * coordinates: first the container's bounds, then the bottom bar shifted by the container's
     * scroll, then each field inside it. EditText01 is tested first, and a hit on a hidden field
     * returns null.
     */
    private View editTextAtMotionEvent(MotionEvent ev) {
        View ret = null;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        final ViewGroup cg = (ViewGroup) getChildAt(1);
        int saveScrollY = cg.getScrollY();

        Rect entire = new Rect(cg.getLeft(), cg.getTop(), cg.getRight(), cg.getBottom());
        if (entire.contains(x, y)) {
            final ViewGroup vg = (ViewGroup) cg.getChildAt(BOTTOM_OF_CARD_INDEX);
            Rect bottomh = new Rect(entire.left + vg.getLeft(), entire.top + vg.getTop() - saveScrollY,
                    entire.right + vg.getLeft(), entire.bottom + vg.getTop() - saveScrollY);

            if (bottomh.contains(x, y)) {
                View subs = vg.findViewById(R.id.EditText01);
                if (null != subs) {
                    Rect h = new Rect(bottomh.left + subs.getLeft(), bottomh.top + subs.getTop(), bottomh.left
                            + subs.getRight(), bottomh.top + subs.getBottom());

                    if (h.contains(x, y)) {
                        ret = subs.getVisibility() == View.VISIBLE ? subs : null;
                        return ret;
                    }
                }
                subs = vg.findViewById(R.id.EditText02);
                if (null != subs) {
                    Rect h = new Rect(bottomh.left + subs.getLeft(), bottomh.top + subs.getTop(), bottomh.left
                            + subs.getRight(), bottomh.top + subs.getBottom());

                    if (h.contains(x, y)) {
                        ret = subs.getVisibility() == View.VISIBLE ? subs : null;
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same nested hit test as editTextAtMotionEvent, but for the OK button, and returns
     * it only while it is visible.
     */
    private View okButtonAtMotionEvent(MotionEvent ev) {
        View ret = null;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        ViewGroup cg = (ViewGroup) getChildAt(1);
        int saveScrollY = cg.getScrollY();

        Rect entire = new Rect(cg.getLeft(), cg.getTop(), cg.getRight(), cg.getBottom());
        if (entire.contains(x, y)) {
            cg = (ViewGroup) cg.getChildAt(BOTTOM_OF_CARD_INDEX);
            Rect bottomh = new Rect(entire.left + cg.getLeft(), entire.top + cg.getTop() - saveScrollY,
                    entire.right + cg.getLeft(), entire.bottom + cg.getTop() - saveScrollY);

            if (bottomh.contains(x, y)) {
                View okbutton = cg.findViewById(android.R.id.closeButton);
                if (null != okbutton) {
                    if (okbutton.getVisibility() == View.VISIBLE) {
                        Rect h = new Rect(bottomh.left + okbutton.getLeft(), bottomh.top + okbutton.getTop(),
                                bottomh.left + okbutton.getRight(), bottomh.top + okbutton.getBottom());
                        if (h.contains(x, y)) {
                            ret = okbutton;
                            return ret;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every event over a field is first passed to the field's hackHandleMotionEvent together with
     * the edit-mode flag; in edit mode the touched field also becomes the current one. A locked
     * card intercepts everything except touches on the OK button, and an unlocked card intercepts
     * touches on a field so that onTouchEvent can start editing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View et;

        boolean ret = false;
        et = editTextAtMotionEvent(ev);
        if ((null != et)) {
            View meView = getMiddleAndBottom();
            int currScroll = meView.getScrollY();
            boolean isEditing = currScroll != 0 ? true : false;
            if (isEditing) {
                m_EditTextId = et.getId();
            }

            ((SFEditText) et).hackHandleMotionEvent(ev, isEditing);
        }
        if (locked) { // then we only want the ok button to guarantee
            // goodbye to the keyboard
            et = okButtonAtMotionEvent(ev);
            ret = et == null ? true : false;
        } else if (null != et) {
            ret = true;
        } else {
            ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    /**
     * A locked card consumes every touch so that the cards below do not react. Otherwise, a touch
     * on a field of a set that is not done goes to the field touch listener, and everything else
     * uses the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (locked) {
            // Intercept all touch events from being handled by the cards below
            // this one.
            ret = true;
        } else {
            View et = editTextAtMotionEvent(event);
            if ((null != et) && !isMarkedDone()) {

                ret = m_EditTextOnTouchListener.onTouch(et, event);
            } else
                ret = super.onTouchEvent(event);

        }

        return ret;
    }

    /**
     * On release over a field, unless a timer runs or the set is done, records the field and, if
     * not yet in edit mode, posts the edit scroller after 100 ms. Every event is consumed so the
     * gesture stays with the card.
     */
    final View.OnTouchListener m_EditTextOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((MotionEvent.ACTION_UP == event.getAction()) && !isTimerRunning() && !isMarkedDone()) {
                View me = getMiddleAndBottom();
                m_EditTextId = v.getId();
                if (me.getScrollY() == 0) {
                    me.postDelayed(new EditModeScroller(true), 100);
                }
            }
            return true;
        }
    };

    /**
     * Snapshot of a field taken when edit mode starts. RestoreState puts it back and leaves the
     * field disabled and not focusable, so the field takes input only after edit mode re-enables
     * it.
     */
    private static final class SavedEditTextState {
        private final int visibility;

        /**
         * Not final, because validation overwrites it with the accepted value so that restoring
         * shows the new value.
         */
        public String text;

        private final int imeOptions;

        private final String subText;

        private final int inputType;

        private final InputFilter[] filters;

        public SavedEditTextState(SFEditText et) {
            this.visibility = et.getVisibility();
            this.text = et.getText().toString();
            this.imeOptions = et.getImeOptions();
            this.inputType = et.getInputType();
            this.subText = et.getSubtext();
            this.filters = et.getFilters();
        }

        public void RestoreState(SFEditText et) {
            et.setVisibility(this.visibility);
            et.setImeOptions(this.imeOptions);
            et.setInputType(this.inputType);
            et.setSubtext(this.subText);
            et.setFilters(this.filters);
            et.setText(this.text);

            et.setEnabled(false);
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
        }
    }

    /**
     * States saved by setupEditTexts and cleared by restoreEditTexts; validateInput compares
     * against their texts, so it needs them to be set.
     */
    private SavedEditTextState saved1;

    private SavedEditTextState saved2;

    /**
     * True while the duration is being edited as separate minutes and seconds fields.
     */
    private boolean validationModeTime;

    /**
     * Prepares the fields when edit mode starts and returns the one to focus. For a time-based
     * set, editing EditText01 splits its text at the first colon, so 1:30 becomes minutes 1 in
     * EditText01 and seconds 30 in EditText02, limited to two digits. The edit target then moves
     * to the seconds field; editing the load of a timed set hides EditText01 instead.
     */
    private EditText setupEditTexts() {
        validationModeTime = false;
        View bottombar = getBottomBar();

        SFEditText et1 = (SFEditText) bottombar.findViewById(R.id.EditText01);
        SFEditText et2 = (SFEditText) bottombar.findViewById(R.id.EditText02);

        saved1 = new SavedEditTextState(et1);
        saved2 = new SavedEditTextState(et2);

        int pres_reps = m_set.getPrescribedReps();
        if (0 >= pres_reps) {
            if (R.id.EditText01 == m_EditTextId) {
                validationModeTime = true;
                String duration = et1.getText().toString();
                int nmins = duration.indexOf(':');
                Resources r = getResources();
                et1.setText(duration.substring(0, nmins));
                et1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                et1.setSubtext(r.getString(R.string.kMin));
                InputFilter[] filters = {new InputFilter.LengthFilter(2)};
                m_EditTextId = R.id.EditText02;
                et2.setFilters(filters);
                et2.setInputType(InputType.TYPE_CLASS_NUMBER);
                et2.setText(duration.substring(nmins + 1));
                et2.setVisibility(View.VISIBLE);
                et2.setSubtext(r.getString(R.string.kSecs));
                et2.setEnabled(true);
                et2.setFocusable(true);
                et2.setFocusableInTouchMode(true);
            } else if (hasTimer) {
                et1.setVisibility(View.INVISIBLE);
            }
        }
        // Returns EditText02 whenever it is the current target, including after the time split.
        et1 = (R.id.EditText02 == m_EditTextId) ? et2 : et1;

        return et1;
    }

    /**
     * Checks the edited fields and writes accepted values into the set. Returns true when nothing
     * changed or all input is valid, and in time mode it always validates. On failure it hides the
     * keyboard, shows an error dialog and returns false, so the caller keeps edit mode on.
     */
    private boolean validateInput() {
        View bottombar = getBottomBar();

        SFEditText et1 = (SFEditText) bottombar.findViewById(R.id.EditText01);
        SFEditText et2 = (SFEditText) bottombar.findViewById(R.id.EditText02);

        boolean ret = false;
        boolean error = false;
        int errmsg = 0;

        String input1 = et1.getText().toString();
        String input2 = et2.getText().toString();
        boolean input1changed = !input1.equals(saved1.text);
        boolean input2changed = !input2.equals(saved2.text);

        if (validationModeTime || input1changed || input2changed) {
            int newReps = -1;
            float newWeight = -1;

            if (validationModeTime) {
                try {
                    int mins, secs, duration;
                    mins = (0 == input1.length()) ? 0 : Integer.parseInt(input1);
                    secs = Integer.parseInt(input2);
                    // Minutes and seconds combine into total seconds, with an empty minutes field
                    // counting as 0. Only 1 to 599 is accepted: minutes 1 and seconds 30 give 90
                    // and pass, while 10 and 0 give 600 and fail.
                    duration = (mins * 60) + secs;
                    error = (0 >= duration) || (duration >= 600);
                    if (!error) {
                        if (duration != m_set.getPrescribedTime()) {
                            m_set.setPrescribedTime(duration);
                            // Bit 2 of the mask marks a changed time; below, bit 1 marks reps and
                            // bit 4 the load.
                            m_set.setPrescriptionChangedMask(m_set.getPrescriptionChangedMask()
                                    | 2);
                            saved1.text = UtilsString.sf_durationToString(duration);
                        }
                        // Returns the fields to the single duration display right away, since the
                        // split layout exists only while editing.
                        restoreEditTexts();
                    }
                } catch (Exception e) {
                    error = true;
                }
                errmsg = error ? R.string.kErrStrBadDurationEntry : 0;
            } else {
                if (input1changed) {
                    try {
                        int x = Integer.parseInt(input1);
                        // Reps must parse as an integer from 1 to 99, and the field is rewritten
                        // from the parsed number, so 07 shows as 7.
                        error = (1 > x) || (x > 99);
                        if (!error) {
                            newReps = x;
                            et1.setText(Integer.toString(x));
                        }

                    } catch (Exception e) {
                        error = true;
                    }
                    errmsg = error ? R.string.kErrStrBadRepsEntry : 0;
                }
                if (input2changed) {
                    try {
                        float newWeightInPreferredUnits;
                        newWeightInPreferredUnits = Float.parseFloat(input2);
                        // The load must be from 1 to 999 in the user's units; values out of range
                        // take the same error path as unparsable ones. A valid load is shown
                        // rounded to two decimals.
                        if ((newWeightInPreferredUnits < 1.0f) || (newWeightInPreferredUnits > 999.0f)) {
                            throw new Exception();
                        }

                        newWeight = newWeightInPreferredUnits;
                        et2.setText(UtilsString.sf_WeightToString(UtilsMath.round(newWeightInPreferredUnits, 2)));

                    } catch (Exception e) {
                        error = true;
                        errmsg = R.string.kErrStrBadWeightEntry;
                    }
                }
                // Nothing is written unless both fields passed; -1 marks a field that was not
                // changed.
                if (!error) {

                    int changedMask = m_set.getPrescriptionChangedMask();
                    if (-1 != newReps) {
                        changedMask |= 1;
                        m_set.setPrescribedReps(newReps);
                    }

                    if ((-1.0f != newWeight)) {

                        int newWeightInGrams = 0;
                        changedMask |= 4;
                        // The entered load is converted for storage with the helper that matches
                        // the unit setting, and the saved text is updated so that restoring keeps
                        // the new value.
                        if (units == UnitsOfMeasurement.METRIC) {
                            newWeightInGrams = Math.round(UtilsMath.sf_KgToGrams(newWeight));
                            saved2.text = UtilsString.sf_WeightToString(UtilsMath.round(newWeight, 2));
                        } else {
                            newWeightInGrams = Math.round(UtilsMath.sf_LbsToGrams(newWeight));
                            saved2.text = UtilsString.sf_WeightToString(UtilsMath.round(newWeight, 2));
                        }
                        m_set.setPrescribedLoad(newWeightInGrams);

                    }
                    m_set.setPrescriptionChangedMask(changedMask);

                }
            }
            if (error) {
                removeOSK(getContext());
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
                builder.setMessage(errmsg);
                builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                final Dialog warningDialog = builder.create();

                // The error dialog waits 300 ms and is shown only if the host, when it is an
                // Activity, has window focus at that moment.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Context context = getContext();
                        if (!(context instanceof Activity) || ((Activity) context).hasWindowFocus()) {
                            warningDialog.show();
                        }
                    }
                }, 300);

            } else {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * Puts both fields back from their snapshots and then drops the snapshots, so a second call
     * does nothing.
     */
    private void restoreEditTexts() {
        View bottombar = getBottomBar();

        if (null != saved1) {
            SFEditText et1 = (SFEditText) bottombar.findViewById(R.id.EditText01);
            saved1.RestoreState(et1);
            saved1 = null;
        }
        if (null != saved2) {
            SFEditText et2 = (SFEditText) bottombar.findViewById(R.id.EditText02);
            saved2.RestoreState(et2);
            saved2 = null;
        }
    }

    /**
     * Returns the container's last child when the set is time-based and that child is an
     * SFTimerView; otherwise returns null.
     */
    private View getSFTimerView() {
        View sfTimerView = null;
        if (hasTimer) {
            ViewGroup cg = (ViewGroup) getMiddleAndBottom();
            sfTimerView = cg.getChildAt(cg.getChildCount() - 1);
            sfTimerView = sfTimerView instanceof SFTimerView ? sfTimerView : null;
        }
        return sfTimerView;
    }

    private boolean isTimerRunning() {
        return null != getSFTimerView();
    }

    /**
     * In edit mode the toggle is forced back off and nothing is recorded. Checking copies each
     * positive prescribed load, reps and time into the completed values, disables the toggle and
     * the play button, marks the card done and asks the gallery to move to the next card;
     * unchecking sets all completed values to 0. Either way the set's updated date is stamped and
     * a RecordingScreenSF host is told.
     */
    private final CompoundButton.OnCheckedChangeListener m_onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int pres_reps = m_set.getPrescribedReps();
            int pres_load = m_set.getPrescribedLoad();
            int pres_time = m_set.getPrescribedTime();
            View meView = getMiddleAndBottom();
            int currScroll = meView.getScrollY();
            if (0 != currScroll) {
                buttonView.setChecked(false);
            } else {
                if (isChecked) {
                    if (pres_load > 0) {
                        m_set.setCompletedLoad(pres_load);
                    }
                    if (pres_reps > 0) {
                        m_set.setCompletedReps(pres_reps);
                    }
                    if (pres_time > 0) {
                        m_set.setCompletedTime(pres_time);
                    }

                    // immediately disable this button
                    buttonView.setEnabled(false);
                    // In some cases the check button can be in a disabled state
                    // and the play button will still
                    // still be enabled. To prevent the user for pushing the
                    // play button once the card has been
                    // marked done, we disable the play button.
                    View buttonPlayPause = meView.findViewById(R.id.ButtonPlayPause);
                    buttonPlayPause.setEnabled(false);
                    // Runs at once rather than being posted; the card's parent must be an
                    // SFCardsGallery at this point.
                    Runnable r = new Runnable() {
                        public void run() {
                            SFExerciseCard.this.markDone((Activity) getContext());
                            // now that we've been set done, we want to move
                            // after a short pause, to the next card
                            SFCardsGallery parent = (SFCardsGallery) SFExerciseCard.this.getParent();
                            parent.moveToNextCardDelayed();
                        }
                    };
                    r.run();

                } else {
                    // clear the completed values
                    m_set.setCompletedLoad(0);
                    m_set.setCompletedReps(0);
                    m_set.setCompletedTime(0);
                }

                m_set.setUpdatedDate(timeProvider.now());
                Context context = getContext();
                if (context instanceof RecordingScreenSF) {
                    ((RecordingScreenSF) context).modifyDone(isChecked);
                }
            }

        }
    };

    /**
     * Unchecks the toggle and then calls the listener directly, so the completed values are
     * cleared even when the toggle was already unchecked and no change callback fires.
     */
    @Override
    protected void onMarkedNotDone() {
        ToggleButton doneCheck = getDoneCheck();

        // un-check and reset the completed values of the set
        doneCheck.setChecked(false);
        m_onCheckedChangeListener.onCheckedChanged(doneCheck, false);

        updatedDoneCheckEnabled(false);
    }

    /**
     * Has no effect; the card is scaled through init's overrideCardSize.
     */
    @Override
    public void setCardSize(int size) {
    }

    /**
     * Done, or an unspecified action, validates on the key up, or at once when no event is given,
     * as when the OK button calls it. On success the keyboard is hidden, the field is disabled
     * (or, with no view, every EditText in the bottom bar) and the card scrolls back after 200 ms.
     * Next on EditText01 moves editing to EditText02 when that field is visible.
     */
    private final TextView.OnEditorActionListener m_OnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean ret = false;
            if ((EditorInfo.IME_ACTION_DONE == actionId) || (EditorInfo.IME_ACTION_UNSPECIFIED == actionId)) {
                // key downs are ignored, the key up follows
                if ((null == event) || (KeyEvent.ACTION_DOWN != event.getAction())) {
                    if (validateInput()) {
                        // used for all implied actions on things we touch
                        InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (null != v) {
                            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            v.setEnabled(false);
                            v.setFocusable(false);
                            v.setFocusableInTouchMode(false);
                        } else {
                            ViewGroup vg = (ViewGroup) getBottomBar();
                            for (int i = 0; i < vg.getChildCount(); ++i) {
                                View child = vg.getChildAt(i);
                                if (child instanceof EditText) {
                                    im.hideSoftInputFromWindow(child.getWindowToken(), 0);
                                    child.setEnabled(false);
                                    child.setFocusable(false);
                                    child.setFocusableInTouchMode(false);
                                }
                            }
                        }
                        postDelayed(new EditModeScroller(false), 200);
                    }
                }
                // Done and unspecified actions are reported as handled whether or not validation
                // passed.
                ret = true;
            } else if (EditorInfo.IME_ACTION_NEXT == actionId) {
                if ((R.id.EditText01 == v.getId())) {
                    if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        // nothing
                        ret = true;
                    } else {
                        View nextView = findViewById(R.id.EditText02);
                        if (nextView.getVisibility() == View.VISIBLE) {
                            m_EditTextId = R.id.EditText02;
                            nextView.setEnabled(true);
                            nextView.setFocusable(true);
                            nextView.setFocusableInTouchMode(true);
                            nextView.requestFocus();
                            ret = true;
                        }
                    }
                }
            }
            return ret;
        }
    };

    /**
     * Scales the check-mark outline, given for a 284-wide layer, to the done layer's size and
     * turns the closed polygon into a Region clipped to the layer's square; for size 142, every
     * coordinate is halved. The region and size are static, so cards with the same layer width
     * reuse them.
     */
    private static void initHitRegion(int size) {
        CheckHitRegionSize = size;
        float[] f = new float[SFTrainingComponentGridView.CHECK_PATH.length];
        float scaleFactor = size / 284.0f;
        for (int i = 0; i < f.length; ++i) {
            f[i] = SFTrainingComponentGridView.CHECK_PATH[i] * scaleFactor;
        }
        Path path = new Path();
        path.moveTo(f[0], f[1]);
        // CHECK_PATH is read as x, y pairs: the first pair starts the path, and each later pair
        // adds a line to it.
        for (int i = 2; i < f.length; i += 2) {
            path.lineTo(f[i], f[i + 1]);
        }
        path.close();
        CheckHitRegion = new Region(0, 0, size, size);
        CheckHitRegion.setPath(path, CheckHitRegion);
    }

    /**
     * Clears the done state when a tap lands on the check mark of the done layer, which must be
     * the card's last child. The event is turned into card coordinates by subtracting the card's
     * left and top, so it is expected in the parent's coordinates. A hit hides the layer, clears
     * the set's completed values and re-enables the play button.
     */
    public void singleTapOnDoneLayer(MotionEvent ev) {
        View donelayer = getChildAt(getChildCount() - 1);
        if (donelayer.getId() == R.id.doneLayer) {
            int size = donelayer.getWidth();
            if (size != CheckHitRegionSize) {
                initHitRegion(size);
            }
            int x = Math.round(ev.getX() - getLeft());
            int y = Math.round(ev.getY() - getTop());
            if (CheckHitRegion.contains(x, y)) {
                donelayer.setVisibility(View.GONE);
                onMarkedNotDone();
                View checkme = getMiddleAndBottom().findViewById(R.id.ButtonPlayPause);
                checkme.setEnabled(true);
            }
        }
    }

    /**
     * Animates the container's vertical scroll into or out of edit mode; the constructor does the
     * immediate work. Leaving shows EditText01 and the done toggle, hides the OK button and starts
     * a 400 ms linear scroll back to 0. Entering locks the gallery, disables the host's music
     * button, starts a 300 ms decelerating scroll by the image height, hides the toggle and the
     * timer button, and shows the OK button.
     */
    final class EditModeScroller implements Runnable {
        private final Scroller mScroller;

        private final View view;

        boolean m_bDirection;

        public EditModeScroller(boolean bDirection) {
            m_bDirection = bDirection;
            view = getMiddleAndBottom();
            int scrollY = view.getScrollY();

            View bottombar = getBottomBar();
            View check = bottombar.findViewById(android.R.id.toggle);
            Button ok = (Button) bottombar.findViewById(android.R.id.closeButton);
            if (!bDirection) {
                bottombar.findViewById(R.id.EditText01).setVisibility(View.VISIBLE);
                mScroller = new Scroller(getContext(), new LinearInterpolator());
                mScroller.startScroll(0, scrollY, 0, -scrollY, 400);
                check.setVisibility(View.VISIBLE);
                if (null != ok) {
                    ok.setVisibility(View.GONE);
                }
            } else {
                SFCardsGallery sfcg = (SFCardsGallery) SFExerciseCard.this.getParent();
                sfcg.lock(true);
                Context context = SFExerciseCard.this.getContext();
                if (context instanceof RecordingScreenSF) {
                    RecordingScreenSF rs = (RecordingScreenSF) context;
                    rs.setMusicButtonEnabled(false);
                }

                mScroller = new Scroller(SFExerciseCard.this.getContext(), new DecelerateInterpolator());
                View viewMiddle = view.findViewById(R.id.ImageViewExercise);
                int heightToScroll = viewMiddle.getHeight();
                mScroller.startScroll(0, scrollY, 0, heightToScroll, 300);
                check.setVisibility(View.GONE);

                if (hasTimer) {
                    ViewGroup vg = (ViewGroup) view;
                    for (int x = vg.getChildCount() - 1; 0 <= x; --x) {
                        View child = vg.getChildAt(x);
                        if (child instanceof TimerButton) {
                            child.setVisibility(View.GONE);
                            break;
                        }
                    }
                }

                // The OK button is inflated once per card and kept in the bottom bar, and later
                // entries only make it visible; clicking it runs the Done editor action with no
                // view.
                if (null == ok) {
                    RelativeLayout rl = (RelativeLayout) bottombar;
                    LayoutInflater f = LayoutInflater.from(SFExerciseCard.this.getContext());
                    ok = (Button) f.inflate(R.layout.old_sf_exercise_card_ok_button, rl, false);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ok.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SFExerciseCard.this.m_OnEditorActionListener.onEditorAction(null,
                                    EditorInfo.IME_ACTION_DONE, null);
                        }
                    });
                    if (bScale) {
                        int size = Math.round(params.width * scaleFactor);
                        params.height = size;
                        params.width = size;
                        params.rightMargin = Math.round(params.rightMargin * scaleFactor);
                        params.topMargin = Math.round(params.topMargin * scaleFactor);
                        ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, ok.getTextSize() * scaleFactor);
                    }

                    // Left on the OK button moves focus back to EditText02, or to EditText01 when
                    // the second field is hidden, and center clicks it; every key is consumed.
                    ok.setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            int action = event.getAction();
                            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && KeyEvent.ACTION_UP == action) {
                                View parent = (View) (v.getParent());
                                View et2focus = parent.findViewById(R.id.EditText02);
                                if (et2focus.getVisibility() != View.VISIBLE) {
                                    et2focus = parent.findViewById(R.id.EditText01);
                                }
                                et2focus.requestFocus();
                            } else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode && KeyEvent.ACTION_UP == action) {
                                v.performClick();
                            }
                            return true;
                        }
                    });
                    rl.addView(ok, params);
                } else
                    ok.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each run applies the scroller's current position and reposts itself until the animation
         * ends. At the end of entering, the host footer is hidden, the fields are prepared, and
         * the target field is enabled, focused and given a forced keyboard. At the end of leaving,
         * the gallery is unlocked, the host's music button and footer are restored and the timer
         * button is shown again.
         */
        @Override
        public void run() {
            boolean done;
            if (!mScroller.computeScrollOffset()) {
                done = true;
            } else {
                done = false;
            }
            view.scrollTo(0, mScroller.getCurrY());
            if (done) {
                final Context context = SFExerciseCard.this.getContext();

                if (m_bDirection) {
                    if (context instanceof RecordingScreenSF) {
                        RecordingScreenSF rs = (RecordingScreenSF) context;
                        rs.setFooterVisibility(View.GONE);
                    }
                    findViewById(m_EditTextId);
                    EditText et = setupEditTexts();
                    et.setEnabled(true);
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    et.requestFocus();

                    InputMethodManager im = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(et, InputMethodManager.SHOW_FORCED);
                } else {
                    SFCardsGallery parent = (SFCardsGallery) SFExerciseCard.this.getParent();
                    parent.lock(false);
                    if (context instanceof RecordingScreenSF) {
                        RecordingScreenSF rs = (RecordingScreenSF) context;
                        rs.setMusicButtonEnabled(true);
                        rs.setFooterVisibility(View.VISIBLE);
                    }

                    // show the timer button again
                    if (hasTimer) {
                        ViewGroup vg = (ViewGroup) view;
                        for (int x = vg.getChildCount() - 1; 0 <= x; --x) {
                            View child = vg.getChildAt(x);
                            if (child instanceof TimerButton) {
                                child.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

                }
            } else {
                post(this);
            }
        }

    }

    /**
     * In edit mode, hides the keyboard from both fields and disables the one not being edited,
     * leaving the current field for restoreOSK; outside edit mode it does nothing.
     */
    public void removeOSK(Context context) {
        View meView = getMiddleAndBottom();
        int currScroll = meView.getScrollY();
        if (0 != currScroll) {
            int[] etList = {R.id.EditText01, R.id.EditText02};
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            int ftd = R.id.EditText01 == m_EditTextId ? R.id.EditText02 : R.id.EditText01;
            for (int id : etList) {
                View et = meView.findViewById(id);
                im.hideSoftInputFromWindow(et.getWindowToken(), 0);

                if (ftd == et.getId()) {
                    et.setEnabled(false);
                    et.setFocusable(false);
                    et.setFocusableInTouchMode(false);
                }
            }
        }
    }

    /**
     * In edit mode, refocuses and re-enables the current field on a later pass of its message
     * queue and toggles the keyboard back on.
     */
    public void restoreOSK(Context context) {
        final View meView = getMiddleAndBottom();
        int currScroll = meView.getScrollY();
        if (0 != currScroll) {
            final View et = meView.findViewById(m_EditTextId);
            et.post(new Runnable() {

                @Override
                public void run() {
                    et.requestFocus();
                    et.setEnabled(true);
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    InputMethodManager im = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(0, 0);
                }
            });
        }
    }

    /**
     * Moves focus between the fields from key presses: from EditText01 any key targets EditText02,
     * and from EditText02 only Left targets EditText01. A visible target is enabled and focused,
     * and Right also asks it to override its initial cursor placement. With no visible target,
     * Right goes to the OK button.
     */
    public void transferFocusFromEditText(int etid, int keyCode) {
        View parent = getBottomBar();
        SFEditText et2focus = null;

        if (R.id.EditText01 == etid) {
            et2focus = (SFEditText) parent.findViewById(R.id.EditText02);
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            et2focus = (SFEditText) parent.findViewById(R.id.EditText01);
        }
        if (null != et2focus && et2focus.getVisibility() == View.VISIBLE) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                et2focus.overrideInitialCursorPlacement = true;
            }
            et2focus.setEnabled(true);
            et2focus.setFocusable(true);
            et2focus.setFocusableInTouchMode(true);
            et2focus.requestFocus();
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            View okbutton = parent.findViewById(android.R.id.closeButton);
            okbutton.requestFocus();
        }
    }
}
