/*
 * A two-button numeric spinner: the top button raises a readout value and the bottom button lowers
 * it. The value is either an int clamped to [lowestNumber, highestNumber] or a float stepped by
 * fFloatIncAmount and clamped to [mFloatMin, mFloatMax], chosen by mOurType. A tap runs inc() or
 * dec() once through the click listeners. A long press sets mIncrementing or mDecrementing and
 * posts mRunnable, which repeats the step on mHandler until the touch listener clears the flag on
 * release or cancel. Both buttons share mRepeatPosted, so only one repeat chain runs at a time;
 * callers set type, bounds and step before setValue.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import de.akquinet.android.androlog.Log;

public class CustomNumberPicker extends RelativeLayout {

    /**
     * Values for setValueType; any value other than kTypeInt makes inc, dec and the readout use
     * the float fields instead of the int ones.
     */
    public static final int kTypeInt = 0;
    public static final int kTypeFloat = 1;

    private int mOurType = kTypeInt;

    /**
     * True while mRunnable is queued or repeating; both long-click listeners check it, so a second
     * long press does not post a second chain.
     */
    private boolean mRepeatPosted = false;

    private Button topButton;
    private Button botButton;
    private TextView tv;
    /**
     * The int and float values are kept separately: getValue and getFloatValue each return only
     * their own, and setValue(int) or setValue(float) writes the readout from whichever was
     * called, whatever mOurType is.
     */
    int value = 0;
    int highestNumber = 100;
    int lowestNumber = 0;

    float mFloatMax = 100.0f;
    float mFloatMin = 0.0f;
    float mFloatValue = 0.0f;

    private float fFloatIncAmount = .5f;

    private boolean mIncrementing = false;
    private boolean mDecrementing = false;

    /**
     * Repeat timing in milliseconds: the first repeated step comes mInitalPressSpeed after the
     * long press fires, then one every mSpeed. For example, holding for 1.5 s after the long press
     * gives steps at 600, 800, 1000, 1200 and 1400 ms, five in all.
     */
    private long mSpeed = 200;
    private long mInitalPressSpeed = 600;

    private boolean mDisabled = false; // hides the readout text and
                                       // ignores button clicks

    private boolean mHandlingTouch = false; // while true, button clicks are ignored

    /**
     * Auto-repeat loop. It reposts itself every mSpeed ms while a button is held. Once neither
     * flag is set, or the picker is disabled, it clears mRepeatPosted and ends the chain.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Disabled is checked first, so a held button stops stepping on the next tick after
            // setDisabled(true); if both flags are set, incrementing wins.
            if (mDisabled) {
                mRepeatPosted = false;
            } else if (mIncrementing) {
                inc();
                mHandler.postDelayed(this, mSpeed);
            } else if (mDecrementing) {
                dec();
                mHandler.postDelayed(this, mSpeed);
            } else {
                mRepeatPosted = false;
            }
        }
    };

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * view, and mRunnable runs on that thread.
     */
    private final Handler mHandler = new Handler();

    public CustomNumberPicker(Context context) {
        this(context, null);

    }

    public CustomNumberPicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor inflates the layout. The Context-only constructor delegates here, so
        // both have non-null buttons and readout.
        LayoutInflater.from(context).inflate(R.layout.old_custom_number_picker, this, true);

        topButton = (Button) findViewById(R.id.topButton);
        botButton = (Button) findViewById(R.id.botButton);
        tv = (TextView) findViewById(R.id.readoutButton);

        // /////////////////////////////////////////////////////////////////////////////
        // TOP BUTTON
        topButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final int act = event.getAction();

                if (act == MotionEvent.ACTION_DOWN) {
                    Log.d("numberpicker", "onTouch  down");
                }

                if (act == MotionEvent.ACTION_CANCEL || act == MotionEvent.ACTION_UP) {
                    Log.d("numberpicker", "onTouch  up");
                    mIncrementing = false;
                }
                // Forwards the event to the button's own handling so press state, clicks and long
                // presses still happen, then returns true to consume it. Clearing mIncrementing on
                // up or cancel ends a repeat chain at its next tick, which then clears
                // mRepeatPosted.
                view.onTouchEvent(event);
                return true;
            }

        });

        topButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.d("numberpicker", "onLongClick");
                // The flag is set even when a chain is already posted, so a running chain also
                // picks it up; true is returned only when this call posted the chain.
                mIncrementing = true;
                boolean ret = false;
                if (!mRepeatPosted) {
                    mRepeatPosted = true;
                    mHandler.postDelayed(mRunnable, mInitalPressSpeed);
                    ret = true;
                }
                return ret;
            }

        });

        topButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("numberpicker", "onKey keyCode " + keyCode + " event action: " + event.getAction());
                // Key-up of keyCode 23 clears the flag like a touch release; returning false
                // leaves the key to the button's default handling.
                if (keyCode == 23 && event.getAction() == 1) {
                    mIncrementing = false;
                }
                return false;
            }

        });

        topButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("numberpicker", "onClick");
                // A tap steps once unless the picker is disabled or mHandlingTouch is set.
                if (mDisabled != true) {
                    if (mHandlingTouch != true) {
                        inc();
                    }
                }

            }

        });

        // /////////////////////////////////////////////////////////////////////////////
        // BOTTOM BUTTON
        botButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final int act = event.getAction();

                if (act == MotionEvent.ACTION_DOWN) {
                    Log.d("numberpicker", "onTouch  down");
                }

                if (act == MotionEvent.ACTION_CANCEL || act == MotionEvent.ACTION_UP) {
                    Log.d("numberpicker", "onTouch  up");
                    mDecrementing = false;
                }
                view.onTouchEvent(event);
                return true;
            }

        });

        botButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.d("numberpicker", "onLongClick");
                mDecrementing = true;
                boolean ret = false;
                if (!mRepeatPosted) {
                    mRepeatPosted = true;
                    mHandler.postDelayed(mRunnable, mInitalPressSpeed);
                    ret = true;

                }
                return ret;
            }

        });

        botButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("numberpicker", "onKey keyCode " + keyCode + " event action: " + event.getAction());
                if (keyCode == 23 && event.getAction() == 1) {
                    mDecrementing = false;
                }
                return false;
            }

        });

        botButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("numberpicker", "onClick");
                if (mDisabled != true) {
                    if (mHandlingTouch != true) {
                        dec();
                    }
                }

            }

        });

        tv.setText(value + "");

    }

    /**
     * Int example: value 100 with highestNumber 100 steps to 101 and is clamped back to 100. Float
     * example: 99.8 plus a 0.5 step gives 100.3, clamped to mFloatMax 100.0.
     */
    void inc() {
        if (mOurType == kTypeInt) {
            value++;
            if (value > highestNumber) {
                value = highestNumber;
            }
            tv.setText(value + "");
        } else {
            mFloatValue += fFloatIncAmount;
            if (mFloatValue > mFloatMax)
                mFloatValue = mFloatMax;
            tv.setText(mFloatValue + "");
        }
    }

    /**
     * Mirror of inc: steps down, clamps to lowestNumber or mFloatMin, then rewrites the readout.
     */
    void dec() {
        if (mOurType == kTypeInt) {
            value--;
            if (value < lowestNumber) {
                value = lowestNumber;
            }
            tv.setText(value + "");
        } else {
            mFloatValue -= fFloatIncAmount;
            if (mFloatValue < mFloatMin)
                mFloatValue = mFloatMin;

            tv.setText(mFloatValue + "");
        }
    }

    public void setIncAmount(float amount) {
        fFloatIncAmount = amount;
    }

    /**
     * The readout is cleared only when disabling; enabling again leaves it blank until the next
     * inc, dec or setValue writes it.
     */
    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        if (mDisabled) {
            tv.setText("");
        }
    }

    public int getValue() {
        return value;
    }

    public float getFloatValue() {
        return mFloatValue;
    }

    /**
     * Clamps against the int bounds set at this moment; with the defaults 0 and 100,
     * setValue(1985) shows 100, so setMin and setMax must come first.
     */
    public void setValue(int newValue) {
        value = newValue;

        if (value < lowestNumber) {
            value = lowestNumber;
        }

        if (value > highestNumber) {
            value = highestNumber;
        }

        tv.setText(value + "");
    }

    public void setValue(float newValue) {
        mFloatValue = newValue;
        if (mFloatValue < mFloatMin)
            mFloatValue = mFloatMin;
        if (mFloatValue > mFloatMax)
            mFloatValue = mFloatMax;
        tv.setText(mFloatValue + "");
    }

    /**
     * Bound setters only store the limit; the current value and readout are not re-clamped until
     * the next step or setValue.
     */
    public void setMax(int max) {
        highestNumber = max;

    }

    public void setMin(int min) {
        lowestNumber = min;
    }

    public void setMax(float max) {
        mFloatMax = max;

    }

    public void setMin(float min) {
        mFloatMin = min;
    }

    /**
     * Only changes which branch inc and dec take; the readout is not redrawn here.
     */
    public void setValueType(int valueType) {
        mOurType = valueType;
    }

}
