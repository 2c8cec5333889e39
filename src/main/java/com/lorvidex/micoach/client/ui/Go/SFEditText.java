package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.util.ModelSpecifics;

/**
 * EditText that shrinks its font to fit the text on one line, draws an optional uppercase subtext
 * under it and places the cursor at the end when enabled or focused. It also posts itself as a
 * Runnable to request focus.
 */
public class SFEditText extends EditText implements Runnable {

    /**
     * Flag used to prohibit the initialization of the UI components if the view
     * is being used more than once.
     */
    private boolean m_bInitialized = false;

    private String mSubtext;
    private TextPaint mSubtextPaint;
    private int mSubTextYOffset;
    private float mOriginalTextSize;

    private int clipXoffset;
    private int clipXoffset2;

    /**
     * Flag needed so we don't do weird stuff in setEnabled during
     * this view's inflation process (for example setting the selection
     * to the end of text when this item is enabled)
     */
    private boolean hasBeenInflated;

    /**
     * A temporary hack flag used to communicate to onCreateInputConnection
     * whether or not it should override the initial cursor focus location.
     * A less-brittle way to do this would be to reimplement onCreateInputConnection
     * to not do any of that.
     */
    public boolean overrideInitialCursorPlacement;

    /**
     * Constructor for xml inflation
     * @param context the application context
     * @param attrs the set of attributes XML layout specified
     */
    public SFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // init() reads getTextSize() as the original size, so it has to run after inflation has
        // applied the XML text size. The m_bInitialized guard makes a second call do nothing.
        init();
        // Set after init() so that setEnabled calls made during inflation leave the selection
        // alone.
        hasBeenInflated = true;
    }

    /**
     * Initializes UI components used internally by this component.
     */
    private void init() {
        if (m_bInitialized) return;

        Resources res = getResources();
        float density = res.getDisplayMetrics().density;

        // The subtext baseline sits 7dp above the bottom edge. At density 2 that is 14 px.
        mSubTextYOffset = Math.round(7 * density);
        mSubtextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mSubtextPaint.setFakeBoldText(true);
        mSubtextPaint.setTextSkewX(0.0f);
        mSubtextPaint.setTypeface(Typeface.SANS_SERIF);
        mSubtextPaint.setTextSize(12 * density);
        mSubtextPaint.setColor(Color.BLACK);
        mSubtextPaint.setTextAlign(Paint.Align.CENTER);

        this.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // getWidth() is 0 before the first layout. Text changes made before then do not
                // resize the font.
                int w = getWidth();
                // check if this is called before actual width and thus can't be used
                if (w > 0) {
                    w -= (getPaddingLeft() + getPaddingRight());
                    if (s.length() > 0) {
                        TextPaint tp = getPaint();
                        boolean bAdjustedTextSize = false;
                        // check if we've tried to set a font size that makes the text too big
                        while (tp.measureText(s.toString()) > w) {
                            float ts = getTextSize();
                            ts -= 1.0f;
                            if (ts <= 0f) {
                                break;
                            }
                            // shrink the font by one pixel
                            SFEditText.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                            bAdjustedTextSize = true;
                        }
                        // This only runs when no shrinking was needed, for example after text was
                        // deleted. It grows back to the original size and then shrinks again, so
                        // the font never stays smaller than the text needs.
                        if (! bAdjustedTextSize && getTextSize() < mOriginalTextSize) {
                            SFEditText.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOriginalTextSize);
                            // restore the original size, then shrink again until the text fits
                            while (tp.measureText(s.toString()) > w) {
                                float ts = getTextSize();
                                ts -= 1.0f;
                                // This loop stops before the size reaches 0 px. With a very narrow
                                // width, the text can stay wider than the field.
                                if (ts <= 0f) {
                                    break;
                                }
                                // shrink the font by one pixel
                                SFEditText.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
                            }
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after)
            {
                return;
            }

            public void onTextChanged(CharSequence s, int start,
                    int before, int count)
            {
                return;
            }
        });
        // This is the baseline the font grows back to. scaleSubtext scales it too.
        mOriginalTextSize = getTextSize();

        m_bInitialized = true;
    }

    /**
     * Called when the size of this Layout is determined or changes.
     * 
     * @param w The new width.
     * @param h The new height.
     * @param oldw The old width.
     * @param oldh The old height.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both clip insets follow the view height. For h = 100, the top inset is 10 (0 on Xperia)
        // and the bottom inset is 30.
        float fh = h;
        if (ModelSpecifics.isXperia()) {
            clipXoffset = 0;
        } else {
            clipXoffset = Math.round(0.1f * fh);
        }
        clipXoffset2 = Math.round(0.3f * fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // first, clip the canvas when drawing the text so that it doesn't render
        // outside the desired area
        Rect r1 = new Rect();
        // The drawing rect includes the scroll offset, so the clip follows scrolled content.
        getDrawingRect(r1);
        r1.top += clipXoffset;
        r1.bottom -= clipXoffset2;

        // Save and restore keep the clip and the Xperia translate on the text only. The subtext is
        // drawn afterwards without them.
        int i = canvas.save();
        canvas.clipRect(r1);
        if (ModelSpecifics.isXperia()) {
            canvas.translate(0, ModelSpecifics.getXperiaEditTextTranslate());
        }
        super.onDraw(canvas);
        canvas.restoreToCount(i);

        if (mSubtext != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Scroll offsets are added so the subtext stays fixed in view coordinates while the
            // text scrolls.
            int y = viewHeight - mSubTextYOffset + getScrollY();
            int x = (viewWidth >> 1) + getScrollX();
            canvas.drawText(mSubtext, x, y, mSubtextPaint);
        }
    }

    public void setSubtext(String subtext) {
        mSubtext = subtext;
        // An empty string counts the same as null, so nothing is drawn.
        if (mSubtext != null && mSubtext.length() == 0) mSubtext = null;
        // bring it up to uppercase!
        if (mSubtext != null) mSubtext = mSubtext.toUpperCase();
        invalidate();
    }

    public String getSubtext() {
        return mSubtext;
    }

    // scales the subtext, its offset and the original text size by the given factor
    public void scaleSubtext(float scaleFactor) {
        mSubtextPaint.setTextSize(mSubtextPaint.getTextSize() * scaleFactor);
        Resources res = getResources();
        float density = res.getDisplayMetrics().density;
        // This resets the offset to a 5dp base, not the 7dp used in init(). For example,
        // scaleFactor 2 at density 1 gives 10 px. Calling it twice does not compound the offset,
        // but it does compound the paint size and mOriginalTextSize.
        mSubTextYOffset = Math.round(5 * density * scaleFactor);
        mOriginalTextSize *= scaleFactor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // When overrideInitialCursorPlacement is set, the cursor is left where it is. That flag is
        // cleared only in onCreateInputConnection.
        if (enabled && hasBeenInflated && !overrideInitialCursorPlacement) {
            final Editable e = this.getText();
            setSelection(e.length());
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && !overrideInitialCursorPlacement) {
            final Editable e = this.getText();
            setSelection(e.length());
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ret = super.onCreateInputConnection(outAttrs);
        final Editable e = this.getText();

        // This consumes the one-shot flag. The next connection puts the cursor at the end again.
        setSelection(overrideInitialCursorPlacement ? 0 : e.length());
        overrideInitialCursorPlacement = false;

        return ret;
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        if (focusableInTouchMode) {
            // Removing first keeps only one pending run() at a time. A second call restarts the 1
            // s delay.
            removeCallbacks(this);
            postDelayed(this, 1000);
        }
    }

    /**
     * A rather hacky way to simulate motion event handling for this EditText
     * In the case that this code is never called, this EditText will behave
     * normally. If this method IS called, then this method simulates an MotionEvent
     * directly to this EditText. The assumption is that the prior UI has disabled
     * this EditText to prevent normal handling, and instead allowed a press from a higher
     * level of the view tree to get to
     *
     * Only handles ACTION_DOWN
     */
    public void hackHandleMotionEvent(MotionEvent ev, boolean enableIfDisabled)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (enableIfDisabled) {
                if (!isEnabled()) {
                    setEnabled(true);
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }

                if (!hasFocus()) requestFocus();

                InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
            }
            
            float x = ev.getX();
            Editable e = this.getText();
            TextPaint tp = getPaint();
            float textWidth = tp.measureText(e, 0, e.length());
            // This assumes the text is centred horizontally. getLeft() is in parent coordinates,
            // so ev must use the same coordinate space.
            final float charX = getLeft() + (getWidth() - textWidth) * 0.5f;
            if (x <= charX) {
                // if near left
                this.setSelection(0);
            } else if (x >= charX + textWidth) {
                // if near right
                this.setSelection(e.length());
            } else {
                // Walks the character boundaries from left to right. It stops at the first
                // boundary that is not closer to x than the one before it, so the cursor goes to
                // the nearest boundary.
                float prevCharX = charX;

                // this is a ghetto-ish way to translate X coordinates to character index
                for (int i = 1; i < e.length() + 1; i++) {
                    float thisX = charX + tp.measureText(e, 0, i);
                    if (Math.abs(x - prevCharX) <= Math.abs(x - thisX)) {
                        // i is the nearest character to x
                        this.setSelection(i - 1);

                        return;
                    }
                    prevCharX = thisX;
                }
                // shouldn't happen
                this.setSelection(e.length());
            }
        }
    }

    // ------- arguments to EditText.postDelayed(...) --------

    public void run() {
        requestFocus();
        setCursorVisible(true);
    }
    // -------------------------------------------------------

    @Override
    protected void onDetachedFromWindow() {
        // Removes any pending run() so focus is never requested on a detached view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyDown(keyCode, event);

        /**
         * If this is the cell edittext going to the home edittext, handle swallowing.
         */
        if (!ret && (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)) {
            // A left press that the EditText01 field does not consume is passed on unchanged.
            // Every other unconsumed left or right press goes to the nearest SFExerciseCard
            // ancestor.
            if (R.id.EditText01 == this.getId() && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                ret = false;
            } else {
                // A pending focus request is cancelled so it cannot take focus back after the card
                // moves it.
                removeCallbacks(this);
                ViewParent vp = getParent();
                while (vp != null) {
                    if (vp instanceof SFExerciseCard) {
                        SFExerciseCard sfec = (SFExerciseCard)vp;
                        sfec.transferFocusFromEditText(getId(), keyCode);
                        break;
                    }

                    vp = vp.getParent();
                }
            }
        }

        return ret;
    }

}
