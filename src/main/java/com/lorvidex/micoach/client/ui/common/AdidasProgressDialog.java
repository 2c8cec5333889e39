package com.lorvidex.micoach.client.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.persistency.data.UpdateProgressInterface;
import com.lorvidex.micoach.persistency.narration.MediaMigrationService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

/**
 * Spawnable activity that displays a "processing" dialog (with updates). Usage
 * is via the startActivity/startActivityForResult
 * 
 * <pre>
 * <code>
 * Intent i = new Intent(this, AdidasProgressDialog)
 * i.putExtra(AdidasProgressDialog.s_oneLineMessageId, R.string.kMyStr0);
 * i.putExtra(AdidasProgressDialog.s_mainMessageId, R.string.kMyStr1);
 * i.putExtra(AdidasProgressDialog.s_runtask, AdidasProgressDialog.COPY_MEDIA);
 * startActivityForResult(i, requestCode)
 * </code>
 * </pre>
 * 
 * Progress is reported through the UpdateProgressInterface.
 * 
 */
public class AdidasProgressDialog extends BaseActivity implements UpdateProgressInterface {

    /**
     * Task enumeration, the values specified are what should be in RUNTASK for
     * the pending operation Only one task can be run at a time.
     */
    public static final int NO_TASK_DEFINED_IMMEDIATE_RETURN = 0;

    /** Indicates the task that copies file from one location to the other. */
    public static final int COPY_MEDIA = 1;

    /** The Constant s_mainMessageId. */
    public static final String s_mainMessageId = "s_mainMessageId";

    /** The Constant s_oneLineMessageId. */
    public static final String s_oneLineMessageId = "s_oneLineMessageId";

    /** The Constant s_runtask. */
    public static final String s_runtask = "s_runtask";

    /** The Constant kNoSDCard. */
    public static final int kNoSDCard = 404;

    /** The Constant kGeneralFailure. */
    public static final int kGeneralFailure = 400;

    /** We emit this handler message when we are complete executing the task. */
    private static final int MSG_DONE_WITH_TASK = 0;

    /** The m_ handler. */
    private Handler m_Handler = new Handler();

    /** The localSettingsService. */
    @Inject
    private LocalSettingsService localSettingsService;

    /** Updates the status text under the barber pole. */
    private MsgUpdater m_MsgUnderBarberPoleUpdater;

    /** Updates the status text in the middle of the activity. */
    private MsgUpdater m_MsgTitleUpdater;

    /** Whether the user has cancelled the task. */
    private boolean m_bCancelling;

    /** Whether the window may be visible. */
    private boolean m_bMayBeVisible;

    /** The m_ pending title set. */
    String m_PendingTitleSet = null;

    /** report running status of the executing code. */
    private boolean m_Success = false;

    /** Top line message id for the Progress message below the wheel. */
    int mTopLineStringId;

    /** Message id for the body text in the middle of the activity. */
    int mBodyStringId;

    /** The handler. */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case MSG_DONE_WITH_TASK:
                // Success wins first. Otherwise a user cancel reports RESULT_CANCELED, and any
                // other outcome reports kGeneralFailure.
                int result = m_Success ? RESULT_OK : (m_bCancelling ? RESULT_CANCELED : kGeneralFailure);
                setResult(result, null);
                finish();
                break;
            default:
                break;
            }
        }
    };

    /** We execute the copy task in its own seperate thread. */
    private Runnable mFileCopyRunnable = new Runnable() {

        // This runs on a background thread, so UI changes go through the handlers. Files move
        // only when a storage location has been chosen; with UNSPECIFIED nothing moves and the
        // dialog finishes without success.
        public void run() {
            MediaStorageLocation storeIn = localSettingsService.getMediaStorageLocation();

            if (storeIn != MediaStorageLocation.UNSPECIFIED) {
                // The move reports progress back through progressReport, and a false return from
                // there tells it the user cancelled.
                m_Success = mediaMigrationService.moveMediaTo(storeIn, AdidasProgressDialog.this);
            }
            handler.sendEmptyMessage(MSG_DONE_WITH_TASK);
        }
    };

    /** This service moves the media to the chosen storage location. */
    @Inject
    private MediaMigrationService mediaMigrationService;

    /*
    * (non-Javadoc)
    * 
    * @see
    * roboguice.activity.RoboActivity#onCreate(android.os.Bundle)
    */
    /**
     * On create.
     * 
     * @param savedInstanceState
     *        the saved instance state
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Progress text is held back until onPostResume marks the window as possibly visible.
        this.m_bMayBeVisible = false;

        // With no Client instance, the activity finishes before any layout is set.
        if (Client.getInstance() == null) {
            finish();
            return;
        }

        Bundle b = this.getIntent().getExtras();

        // Without extras there are no message ids or task, so the activity closes immediately with
        // no result set.
        if (b == null) {
            finish();
            return;

        }
        mTopLineStringId = b.getInt(s_oneLineMessageId);
        mBodyStringId = b.getInt(s_mainMessageId);

        setContentView(R.layout.old_server_communication_screen);

        /*
        * // create something to handle text updates for the message
        * under the barber pole
        */

        m_MsgUnderBarberPoleUpdater = new MsgUpdater(R.id.TextView01, getString(mTopLineStringId));

        // but do not allow it to overwrite the current content
        m_MsgUnderBarberPoleUpdater.setMessageTextIfEmpty(getString(R.string.kCommStatusConnectingStr));

        // 250 mSec from now, post the Updater
        // in effect delaying the display of the control
        m_Handler.postDelayed(m_MsgUnderBarberPoleUpdater, 250);

        // Create the class that will handle updates for the title text
        m_MsgTitleUpdater = new MsgUpdater(R.id.TextView02, getString(mBodyStringId));

        // A missing task defaults to NO_TASK_DEFINED_IMMEDIATE_RETURN, which starts nothing. The
        // dialog then stays open until it is otherwise closed.
        int tasktorun = b.getInt(s_runtask, NO_TASK_DEFINED_IMMEDIATE_RETURN);

        executeTask(tasktorun);
    }

    /**
     * On pause.
     * 
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
        // Clearing this first stops progress updates from touching views while paused.
        this.m_bMayBeVisible = false;
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPostResume()
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        this.m_bMayBeVisible = true;

    }

    /**
     * Updates the message under the barber pole.
     * 
     * @param str
     *        the new msg under barber pole
     */
    public void setMsgUnderBarberPole(String str) {

        if (this.m_bCancelling == true) {
            // we are cancelling, do not update.
            return;
        }

        // Updates that arrive before the layout has a height are dropped, not queued. Only title
        // updates are saved for later.
        if (this.isWindowVisible() == false) {
            // do not do it.
            return;
        }

        this.m_MsgUnderBarberPoleUpdater.setMessageText(str);
        this.m_Handler.post(m_MsgUnderBarberPoleUpdater);

        // A title that was deferred while the window was hidden is applied on the first visible
        // progress update.
        if (this.m_PendingTitleSet != null) {
            String title = this.m_PendingTitleSet;

            this.m_PendingTitleSet = null;

            this.setMsgTitle(title);
        }

    }

    /**
     * Checks if is window visible.
     * 
     * @return true, if is window visible
     */
    private boolean isWindowVisible() {

        boolean bvisible = false;

        // if our window may be visible...
        if (this.m_bMayBeVisible == true) {
            // test to see if we can get at the window data
            View v = this.findViewById(R.id.RelativeLayoutTop);

            if (v != null) {
                // A height of 0 means layout has not run yet, so the text cannot be sized.
                if (v.getHeight() > 0) {
                    bvisible = true;
                }
            }
        }
        return (bvisible);
    }

    /**
     * Updates the title message.
     * 
     * @param str
     *        the new msg title
     */
    public void setMsgTitle(String str) {
        // maybe we are not displayed...
        if (this.isWindowVisible() == false) {
            // save the title for later
            this.m_PendingTitleSet = str;
            // Only the most recent deferred title is kept; earlier ones are overwritten.
            return;
        }
        this.m_MsgTitleUpdater.setMessageText(str);
        this.m_Handler.post(m_MsgTitleUpdater);
    }

    /**
     * executes a specific task... only one task at a time!
     * 
     * @param tasknum
     *        the tasknum
     */
    private void executeTask(int tasknum) {
        switch (tasknum) {
        case COPY_MEDIA:
            startFileCopy();
            break;
        case NO_TASK_DEFINED_IMMEDIATE_RETURN:
            break;
        default:
            break;
        }
    }

    /**
     * Start copying the files from one path to another.
     */
    private void startFileCopy() {
        // Without an SD card the dialog ends at once with kNoSDCard and no thread is started.
        if (!SDCardUtil.hasSDCard()) {
            setResult(kNoSDCard, null);
            finish();
        }
        else {
            Thread fcThread = new Thread(mFileCopyRunnable);
            // The thread id is appended so each copy thread gets a distinct name.
            fcThread.setName("ProgressDialogThread-" + fcThread.getId());
            fcThread.start();
        }
    }

    /**
     * A support class that does text updates on a given text view.
     * 
     */
    class MsgUpdater implements Runnable {

        /** The m_ text view id. */
        private int m_TextViewId; // id of the control to update

        /** The m_ message text. */
        private String m_MessageText; // message to be placed on the control

        /** Shrink font to fit the maximum number of pixels/caracter. */
        private void shrinkFontToFitText(TextView tv) {

            // The view width is the fit limit. It is 0 before layout, and in that case no
            // shrinking is attempted.
            int max_text_width = tv.getWidth(); // only shrink font if
                                                // width==measured?

            if (max_text_width <= 0) {
                return; // do not need to adjust the size yet, as we do not
                        // know the size of the container yet...
            }

            // get current size
            float m_worst_case_font_size = tv.getTextSize();

            // get the paint for the text
            TextPaint paint = tv.getPaint();

            String textToDraw = getMessageText();

            // compute size
            float w1 = paint.measureText(textToDraw);

            // shrink the font one pixel at a time until the text fits
            while (w1 > max_text_width) {

                // The text is shrunk 1 px at a time until its measured width fits. The loop has no
                // lower bound on size.
                m_worst_case_font_size -= 1;

                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_worst_case_font_size);
                w1 = paint.measureText(textToDraw);
            }
        }

        /**
         * Instantiates a new msg updater.
         * 
         * @param textViewId
         *        the text view id
         * @param initialMessage
         *        the initial message
         */
        public MsgUpdater(int textViewId, String initialMessage) {
            m_TextViewId = textViewId;
            if (initialMessage == null) {
                m_MessageText = "";
            }
            else {
                // Remember the original message
                m_MessageText = initialMessage;
                // Scale the text size down to fit the available space
                TextView tv = (TextView) findViewById(m_TextViewId);
                // Only the barber-pole line is shrunk to fit; the body text keeps its size.
                if (m_TextViewId == R.id.TextView01) {
                    shrinkFontToFitText(tv);
                }
                // Put the text onscreen
                tv.setText(m_MessageText);
            }
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            TextView tv = (TextView) findViewById(m_TextViewId);

            if (m_TextViewId == R.id.TextView01) {
                shrinkFontToFitText(tv);
            }
            tv.setText(getMessageText());
        }

        /**
         * Gets the message text.
         * 
         * @return the message text
         */
        public String getMessageText() {
            // The message is written from the copy thread and read on the UI thread, so every
            // access locks this object.
            synchronized (this) {
                return m_MessageText;
            }
        }

        /**
         * Sets the message text if empty.
         * 
         * @param text
         *        the new message text if empty
         */
        public void setMessageTextIfEmpty(String text) {
            synchronized (this) {
                // Only a null or empty message is replaced, so a real initial message is kept.
                if (m_MessageText == null || m_MessageText.equalsIgnoreCase("")) {
                    m_MessageText = text;
                }
            }
        }

        /**
         * sets text.
         * 
         * @param text
         *        the new message text
         */
        public void setMessageText(String text) {
            synchronized (this) {
                m_MessageText = text;
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {

        // A second back press is ignored while cancelling. Back never finishes this activity
        // directly; completion of the task does.
        if (this.m_bCancelling == true) {
            return;
        }

        /*
        * change the top message to tell the user that the cancel has been
        * seen
        */
        this.m_Success = false;

        // Cancel is only a flag. The copy stops once progressReport returns false to it.
        this.m_bCancelling = true;
        TextView tv = (TextView) findViewById(R.id.TextView01);
        tv.setText(R.string.kCancellingStatusStr);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.lorvidex.micoach.persistency.data.UpdateProgressInterface#progressReport
     * (int)
     */
    @Override
    public boolean progressReport(int pct) {
        // The percentage is appended to the top-line text, for example "Copying 42%".
        String title = getString(mTopLineStringId);
        title = title + " " + pct + "%";
        setMsgUnderBarberPole(title);
        // Returning false asks the running task to stop.
        return !m_bCancelling;
    }

}
