/*
 * Runs a two-round passcode setup: the user types four digits, then types them again, and a match
 * stores a hashed passcode with the lock flag turned on and finishes with RESULT_OK. Input from
 * the on-screen keypad, hardware keys, the D-pad, the trackball and the back button all ends up in
 * FocusFaker.NewKey or SwitchFocus. Those two methods move a highlighted box index and fill the
 * m_boxes digit array, and the visible box text is masked shortly after each digit. A mismatch
 * shows a dialog whose dismissal restarts the first round. Across configuration changes the
 * first-round passcode, the digit array and the focused index travel in a Bundle from
 * onRetainNonConfigurationInstance back into onCreate and onPostResume.
 */
package com.lorvidex.micoach.client.ui.startup_flow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.TextViewManualCursor;
import com.lorvidex.micoach.client.ui.startup_flow.components.IDeviceSpecificKeycodeTranslator;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

public class PasscodeCreateScreen extends BaseActivity {

    public static final String BOXES = "BOXES";
    /**
     * Request code that onActivityResult answers by finishing this screen.
     */
    private static final int CHECK_PREREQUISITES = 123;
    public static final String LAST_FOCUSED = "LAST_FOCUSED";
    private static final String PASSWORD = "PASSWORD";

    /**
     * Fakes focus by swapping box backgrounds and the manual cursor instead of using real view
     * focus; index -1 means no box is highlighted.
     */
    private class FocusFaker {

        /**
         * Index into s_EditTextIds (0 to 3), or -1; onRetainNonConfigurationInstance reads it so
         * the highlighted box survives a configuration change.
         */
        public int m_FocusIndex;
        /**
         * The box currently drawn as active, so that only the old box and the new box are redrawn.
         */
        private int m_PrevFocusIndex;

        /**
         * Starting with no previous box makes the first SetFocusIndex highlight initialIdx; -1
         * draws nothing.
         */
        public FocusFaker(int initialIdx) {
            m_FocusIndex = initialIdx;
            m_PrevFocusIndex = -1;
            if (-1 != initialIdx) {
                SetFocusIndex(initialIdx);
            }
        }

        public void SetFocusIndex(int index) {
            m_FocusIndex = index;

            // Setting the same index again leaves the drawing unchanged.
            if (m_PrevFocusIndex != m_FocusIndex) {
                if (-1 != m_PrevFocusIndex) {
                    TextViewManualCursor tv = (TextViewManualCursor) findViewById(s_EditTextIds[m_PrevFocusIndex]);
                    tv.setBackgroundResource(R.drawable.text_entry_field_inactive);
                    tv.setCursorVisibility(false);
                }

                if (-1 != m_FocusIndex) {
                    TextViewManualCursor tv = (TextViewManualCursor) findViewById(s_EditTextIds[m_FocusIndex]);
                    tv.setBackgroundResource(R.drawable.text_entry_field_active_blue);
                    tv.setCursorVisibility(true);
                }

                m_PrevFocusIndex = m_FocusIndex;
            }
        }

        /**
         * Moves one box forward or back. Going back clears the current box and the target box, as
         * a backspace would. Going past the last box submits the entry. Trackball and D-pad moves
         * only navigate and never submit or leave the screen.
         */
        private void SwitchFocus(boolean bFwd, boolean bFromTrackballOrDpad) {
            int newFocusIdx;
            if (bFwd)
            {
                newFocusIdx = m_FocusIndex + 1;
            }
            else {
                newFocusIdx = m_FocusIndex - 1;
            }

            // Going back from box 0 gives -1: the first such backspace hides the keypad and the
            // next one finishes the activity.
            if (newFocusIdx < 0) {
                // trackball+DPAD moves only valid text box left...
                if (bFromTrackballOrDpad) {
                    return;
                }

                // first backspace hides the keyboard...
                if (m_Keyboard.m_bIsVisible) {
                    m_Keyboard.Hide();
                } else {
                    // ...the next one goes back to the previous activity
                    finish();
                }
            }

            // Example: with focus on box 2, boxes 2 and 1 are emptied and focus lands on 1, so the
            // next digit overwrites it. At box 0 the target is held at 0.
            if (!bFwd) {
                m_boxes[m_FocusIndex] = '\0';
                ((TextView) findViewById(s_EditTextIds[m_FocusIndex])).setText("");
                if (newFocusIdx >= 0)
                {
                    m_boxes[newFocusIdx] = '\0';
                    ((TextView) findViewById(s_EditTextIds[newFocusIdx])).setText("");
                } else {
                    newFocusIdx = 0;
                }
            }

            // Index 4 is reached only after a digit is typed into box 3.
            if (newFocusIdx > (s_EditTextIds.length - 1)) {
                // trackball+DPAD  never moves in this direction...
                if (!bFromTrackballOrDpad) {
                    String password = getText();
                    // getText keeps only digits, so a length of four proves every box holds one.
                    if (password.length() == s_EditTextIds.length) {
                        // creating new passcode
                        if (m_Password == null) {
                            m_Password = password;

                            for (int i = 0; i < m_boxes.length; i++) {
                                m_boxes[i] = '\0';
                            }
                            m_Handler.postDelayed(new ReenterPasswordSetup(), 300);
                        }
                        // confirming new passcode
                        else {
                            if (m_Password.equals(password)) {
                                // Leading zeros drop when parsing, e.g. "0042" parses to 42 before
                                // hashing, and the hash is stored as a decimal string.
                                int hashedPasscode =
                                        UtilsMath
                                                .hashPasscode(Integer
                                                        .parseInt(m_Password));

                                FlurryAgent.logEvent("start_passcode_create_success");
                                // Blocks NewKey so taps made while the screen finishes change
                                // nothing.
                                m_bBlockKeys = true;
                                localSettingsService.setPasscode(Integer.toString(hashedPasscode));
                                localSettingsService.setPasscodeLock(true);

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Mismatch: the dialog's dismiss listener returns to the first
                                // round.
                                showPasswordError();
                            }
                        }
                    }
                }
            } else {
                // Ordinary move, e.g. a digit typed in box 1 moves the highlight to box 2.
                m_FocusIndex = newFocusIdx;
                SetFocusIndex(m_FocusIndex);
            }
        }

        /**
         * Key codes: 0 to 9 are digits, 10 is back (keypad Back or the device back button), 11 is
         * delete (the hardware DEL key). Nothing happens while m_bBlockKeys is set.
         */
        public void NewKey(int buttonIdx) {
            if (!m_bBlockKeys) {
                // forward char to current box
                if (-1 == m_FocusIndex) {
                    // only listen for backspace here
                    if (10 == buttonIdx) {
                        // nothing selected here => gotta relay "go back to previous app"
                        SwitchFocus(false, false);
                    }
                } else {
                    // Shows the digit, stores its char and advances. After the fourth digit,
                    // SwitchFocus submits. PasswordTextHider masks the visible text 200 ms later,
                    // and m_boxes keeps the real digit.
                    if (buttonIdx <= 9) {
                        TextView tv = (TextView) findViewById(s_EditTextIds[m_FocusIndex]);
                        tv.setText(s_NumberCS[buttonIdx]);
                        m_boxes[m_FocusIndex] = s_NumberCS[buttonIdx].charAt(0);

                        SwitchFocus(true, false);

                        m_Handler.postDelayed(m_PasswordTextHider, 200);
                    } else if (10 == buttonIdx) // Back
                    {
                        SwitchFocus(false, false);
                    } else if (11 == buttonIdx) {
                        // Delete empties the current box. If it was already empty and is not the
                        // first box, focus steps back, which also clears the previous box.
                        m_boxes[m_FocusIndex] = '\0';
                        TextView tv = (TextView) findViewById(s_EditTextIds[m_FocusIndex]);
                        CharSequence cs = tv.getText();
                        boolean hasChars = null != cs && cs.length() > 0;

                        tv.setText("");

                        if (!hasChars && m_FocusIndex > 0) {
                            SwitchFocus(false, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the included on-screen keypad: it routes button clicks to NewKey and tracks
     * visibility. When the small-screen adjustment is on, it also moves two top margins.
     */
    private class Keyboard {

        private View.OnClickListener m_OnClickListener;
        /**
         * Starts as true, so the first Hide takes effect; Show and Hide act only on a real change.
         */
        public boolean m_bIsVisible;

        public Keyboard() {
            InitOnClickListener();
            m_bIsVisible = true;
        }

        private void InitOnClickListener() {
            m_OnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final int id = view.getId();

                    // A button's position in s_KeyboardKeyIds is its NewKey code, so ButtonBack
                    // maps to 10.
                    for (int buttonIdx = 0; buttonIdx < s_KeyboardKeyIds.length; ++buttonIdx) {
                        if (id == s_KeyboardKeyIds[buttonIdx]) {
                            m_FocusFaker.NewKey(buttonIdx);
                            break;
                        }
                    }
                }
            };

            View llKeyboard = findViewById(R.id.includeKeyboard);
            for (int id : s_KeyboardKeyIds) {
                llKeyboard.findViewById(id).setOnClickListener(m_OnClickListener);
            }
        }

        /**
         * With the small-screen adjustment on, the two top margins drop to 0 while the keypad is
         * shown to make room for it.
         */
        public void Show() {
            if (!m_bIsVisible) {
                if (m_bDoSmallScreenKeyboardHack) {
                    RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
                    View view = rlTop.findViewById(R.id.ImageView01);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.topMargin = 0;
                    rlTop.updateViewLayout(view, lp);
                    view = rlTop.findViewById(R.id.LinearLayout01);
                    lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    lp.topMargin = 0;
                    rlTop.updateViewLayout(view, lp);
                }
                findViewById(R.id.includeKeyboard).setVisibility(View.VISIBLE);
                m_bIsVisible = true;
            }
        }

        /**
         * Hiding restores the margins that onCreate saved before shrinking them.
         */
        public void Hide() {
            if (m_bIsVisible) {
                findViewById(R.id.includeKeyboard).setVisibility(View.GONE);
                m_bIsVisible = false;

                if (m_bDoSmallScreenKeyboardHack) {
                    RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
                    View view = rlTop.findViewById(R.id.ImageView01);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.topMargin = m_iNormalTopMargin;
                    rlTop.updateViewLayout(view, lp);
                    view = rlTop.findViewById(R.id.LinearLayout01);
                    lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    lp.topMargin = m_iNormalSecondMargin;
                    rlTop.updateViewLayout(view, lp);
                }
            }
        }
    }

    /**
     * Replaces the text of every non-empty box with the mask character, so a typed digit shows
     * only briefly; the digits stay in m_boxes.
     */
    private class PasswordTextHider implements java.lang.Runnable {

        @Override
        public void run() {
            for (int id : s_EditTextIds) {
                TextView tv = (TextView) findViewById(id);
                CharSequence cs = tv.getText();
                if (null != cs && cs.length() > 0) {
                    tv.setText("\u0387");
                }
            }
        }
    }

    /**
     * Switches to the confirmation round: empty boxes, the repeat prompt and focus on box 0.
     */
    private class ReenterPasswordSetup implements Runnable {

        @Override
        public void run() {
            clearText();
            ((TextView) findViewById(R.id.TextView02)).setText(R.string.kPasscodeRepeatPasscodeStr);
            m_FocusFaker.SetFocusIndex(0);
        }
    }

    /**
     * Four boxes; their count sets the passcode length that SwitchFocus checks and the navigation
     * bounds, and it matches the four-slot m_boxes made in onCreate.
     */
    private static final int[] s_EditTextIds = {
            R.id.EditTextP1,
            R.id.EditTextP2,
            R.id.EditTextP3,
            R.id.EditTextP4,
    };
    /**
     * Order is significant: each index is the key code passed to NewKey.
     */
    private static final int[] s_KeyboardKeyIds = {
            R.id.Button00,
            R.id.Button01,
            R.id.Button02,
            R.id.Button03,
            R.id.Button04,
            R.id.Button05,
            R.id.Button06,
            R.id.Button07,
            R.id.Button08,
            R.id.Button09,
            R.id.ButtonBack
    };
    /**
     * Digit text indexed by key code 0 to 9.
     */
    private static final CharSequence[] s_NumberCS =
            {
                    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
            };

    /**
     * Injected; it receives the hashed passcode and the lock flag.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    private FocusFaker m_FocusFaker;
    /**
     * Created together with the activity; it runs the delayed masking and the round switch.
     */
    Handler m_Handler = new Handler();
    private Keyboard m_Keyboard;
    PasswordTextHider m_PasswordTextHider = new PasswordTextHider();
    /**
     * The first-round entry; null during the first round and non-null while confirming.
     */
    private String m_Password;
    /**
     * One char per box, '\0' when empty; getText reads this array because the visible text is
     * masked.
     */
    private char m_boxes[];
    /**
     * Digits from the retained bundle, applied in onPostResume and then dropped.
     */
    private char[] m_HackRestoreAfterConfigChangeBoxes;
    /**
     * Number of upcoming window focus changes that onWindowFocusChanged ignores; onCreate sets it
     * to 0.
     */
    private int m_iSkipOrientationUnlockCount;
    /**
     * Top margins saved before the small-screen shrink, so Hide can restore them.
     */
    private int m_iNormalTopMargin;
    private int m_iNormalSecondMargin;

    private boolean m_bHasHWKeyboard;
    private boolean m_bBlockKeys;
    private boolean m_bDoSmallScreenKeyboardHack;

    /**
     * Event time of the last trackball move that was acted on.
     */
    private long m_lastTrackballEventHandledTimestamp = 0;

    /**
     * Optional key translator; onCreate leaves it null, so onKeyDown uses the unicode path.
     */
    private IDeviceSpecificKeycodeTranslator m_KeyCodeTranslator;

    /**
     * Clears the visible text and the digit array together so they stay in step.
     */
    private void clearText() {
        for (int id : s_EditTextIds) {
            ((TextView) findViewById(id)).setText("");
        }
        for (int i = 0; i < m_boxes.length; i++) {
            m_boxes[i] = '\0';
        }
    }

    /**
     * Collects digits in box order and skips empty slots, e.g. {'1','\0','3','\0'} gives "13".
     */
    private String getText() {
        StringBuilder sb = new StringBuilder(s_EditTextIds.length + 1);
        for (char c : m_boxes) {
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Counts an exposed hardware keyboard as landscape; without a hardware keyboard it is always
     * false.
     */
    private boolean isLandscape() {
        return m_bHasHWKeyboard && Configuration.HARDKEYBOARDHIDDEN_YES != getResources()
                .getConfiguration().hardKeyboardHidden;
    }

    /**
     * Any dismissal, including the OK button, resets the screen to the first round.
     */
    private void showPasswordError() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setMessage(R.string.kErrStrPasscodeInput);
        builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog alert = builder.create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                m_Password = null;
                clearText();
                ((TextView) findViewById(R.id.TextView02))
                    .setText(R.string.kPasscodeCreatePasscodeStr);

                m_FocusFaker.SetFocusIndex(0);
            }
        });
        alert.show();
    }

    private void UnknownInfoButtonImplementation() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setIcon(0);

        builder.setMessage(R.string.kInfoPasscodeBody);
        builder.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Finishes when the CHECK_PREREQUISITES request returns, whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHECK_PREREQUISITES) {
            finish();
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Only horizontal movement is used: positive x moves forward, negative moves back, and
        // zero does nothing. The event is always consumed.
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            long timestamp = event.getEventTime();

            // the trackball is very sensitive, so only one move is handled per time window
            if ((timestamp - m_lastTrackballEventHandledTimestamp) > 200) {
                m_lastTrackballEventHandledTimestamp = timestamp;

                float x = event.getX();
                if (x > 0.0f) {
                    m_FocusFaker.SwitchFocus(/*bFwd: */true, true);
                }
                else if (x < 0.0f) {
                    {
                        m_FocusFaker.SwitchFocus(/*bFwd: */false, true);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only with a hardware keyboard: while focused, orientation is fixed with no sensor. On
        // losing focus it is locked to landscape or portrait from keyboard exposure. Each pending
        // skip count consumes one event.
        if (m_bHasHWKeyboard) {
            boolean bSkipOrientationModification = false;
            if (m_iSkipOrientationUnlockCount > 0) {
                --m_iSkipOrientationUnlockCount;
                bSkipOrientationModification = true;
            }

            if (!bSkipOrientationModification) {
                if (hasFocus) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
                else {
                    boolean bLandscape = isLandscape();
                    setRequestedOrientation(bLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        // Asks for a 32-bit RGBA window surface.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Maps input to Android's KEYCODE_0 to KEYCODE_9 values, 7 to 16, and then to NewKey
        // codes.
        boolean bKeyHandled = true;
        int fakeKeyCode = keyCode;

        if (null != m_KeyCodeTranslator) {
            fakeKeyCode = m_KeyCodeTranslator.getFakeKeyCode(keyCode, event);
        }
        else {
            // event.getUnicodeChar() means Shift and ALT are taken into account
            int unichar = event.getUnicodeChar();
            if (unichar < '0' || unichar > '9') {
                // Falls back to the number that the key carries when the shifted character is not
                // a digit.
                unichar = event.getNumber();
            }
            if (unichar >= '0' && unichar <= '9') {
                // Example: '5' (53) gives 53 + 7 - 48 = 12, and then NewKey index 5.
                fakeKeyCode = unichar + 7 - '0';//custom keyCode layout, it just so happens offset by 7
            }
        }

        if (fakeKeyCode >= 7 && fakeKeyCode <= 16) {
            // numeric
            int index = fakeKeyCode - 7;
            m_FocusFaker.NewKey(index);
        } else if (KeyEvent.KEYCODE_DEL == keyCode)//backspace
        {
            // Hardware delete uses code 11, which is not the back code 10.
            m_FocusFaker.NewKey(11);
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            // D-pad right moves forward and left moves back, navigation only.
            m_FocusFaker.SwitchFocus(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode, true);
        } else {
            // Other keys get the default handling.
            bKeyHandled = super.onKeyDown(keyCode, event);
        }

        return bKeyHandled;
    }

    @Override
    public void onBackPressed() {
        // Routes back through code 10, so it steps back a box, hides the keypad, or finishes.
        m_FocusFaker.NewKey(10);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // first thing
        m_bDoSmallScreenKeyboardHack = false;
        // True when the device reports any hardware keyboard.
        m_bHasHWKeyboard = Configuration.KEYBOARD_NOKEYS != getResources().getConfiguration().keyboard;

        if (m_bHasHWKeyboard) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The Bundle from onRetainNonConfigurationInstance, or null on a fresh start.
        Bundle savedstate = (Bundle) getLastNonConfigurationInstance();

        m_KeyCodeTranslator = null;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.old_create_passcode);

        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
            R.string.kPasscodeCreateTitleStr);

        m_bBlockKeys = false;
        m_iSkipOrientationUnlockCount = 0;

        // The same test as isLandscape, done inline.
        boolean bIsLandscape =
                m_bHasHWKeyboard && Configuration.HARDKEYBOARDHIDDEN_YES != getResources()
                        .getConfiguration().hardKeyboardHidden;
        if (!bIsLandscape) {
            int  dx = getResources().getDisplayMetrics().widthPixels;
            int dy = getResources().getDisplayMetrics().heightPixels;

            // short screens: shrink the top margins so the keyboard fits
            if ((dy*100/dx) < 135) {
                m_bDoSmallScreenKeyboardHack = true;
                RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
                 View view = rlTop.findViewById(R.id.ImageView01);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                m_iNormalTopMargin = lp.topMargin;
                lp.topMargin = lp.topMargin >> 2;
                rlTop.updateViewLayout(view, lp);
                view = rlTop.findViewById(R.id.LinearLayout01);
                lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                m_iNormalSecondMargin = lp.topMargin;
                lp.topMargin = lp.topMargin >> 2;
                rlTop.updateViewLayout(view, lp);
            }
        }

        // Four slots, one per box in s_EditTextIds.
        m_boxes = new char[4];
        findViewById(R.id.ImageViewInfo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnknownInfoButtonImplementation();
            }
        });

        int initialFocusIndex;
        if (null == savedstate) {
            m_Password = null;
            m_HackRestoreAfterConfigChangeBoxes = null;
            initialFocusIndex = 0;
        } else {
            m_Password = savedstate.getString(PASSWORD);

            m_HackRestoreAfterConfigChangeBoxes = savedstate.getCharArray(BOXES);
            // Defaults to box 0 when no index was saved, which happens when focus was -1.
            initialFocusIndex = savedstate.getInt(LAST_FOCUSED, 0);
        }

        TextView txtRepeat = (TextView) findViewById(R.id.TextView02);
        TextView txtHint = (TextView) findViewById(R.id.TextView03);
        // A saved first-round entry means the screen resumes in the confirmation round. The start
        // event is logged only for a fresh first round.
        if (null != m_Password) {
            txtRepeat.setText(R.string.kPasscodeRepeatPasscodeStr);
        } else {
            FlurryAgent.logEvent("start_passcode_create");
        }

        txtHint.setText(R.string.passcode_hint_initial);

        {
            m_Keyboard = new Keyboard();
            
            // The keypad is hidden when a hardware keyboard is exposed.
            if (bIsLandscape) {
                m_Keyboard.Hide();
            }

            // Built after m_Keyboard because SwitchFocus uses the keypad's visibility.
            m_FocusFaker = new FocusFaker(initialFocusIndex);

            View.OnClickListener onBoxClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // The tag set in the loop below holds the box index.
                    Integer idx = (Integer) view.getTag();
                    m_FocusFaker.SetFocusIndex(idx);
                    // bring the on-screen keyboard back when a box is tapped in portrait
                    if (!isLandscape() && !m_Keyboard.m_bIsVisible) {
                        m_Keyboard.Show();
                    }
                }
            };

            for (int i = 0; i < s_EditTextIds.length; ++i) {
                int id = s_EditTextIds[i];
                View v = findViewById(id);
                v.setOnClickListener(onBoxClickListener);

                Integer tag = i;
                v.setTag(tag);
            }            
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // restore the boxes kept across a configuration change
        if (null != m_HackRestoreAfterConfigChangeBoxes) {
            m_boxes = m_HackRestoreAfterConfigChangeBoxes;
            m_HackRestoreAfterConfigChangeBoxes = null;
            for (int i = 0; i < s_EditTextIds.length; ++i) {
                if (m_boxes[i] != '\0') {
                    ((TextView) findViewById(s_EditTextIds[i])).setText("\u0387");
                }
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The password is stored only when set and the focus index only when not -1, so a restore
        // falls back to null and to box 0.
        Bundle b = new Bundle();
        if (null != m_Password) {
            b.putString(PASSWORD, m_Password);
        }
        b.putCharArray(BOXES, m_boxes);

        if (-1 != m_FocusFaker.m_FocusIndex) {
            b.putInt(LAST_FOCUSED, m_FocusFaker.m_FocusIndex);
        }

        return b;
    }
}
