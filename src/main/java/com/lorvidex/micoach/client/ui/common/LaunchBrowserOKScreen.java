/*
 * Activity that loads the page named in its intent into an embedded web view. It uses POST when
 * body bytes are supplied and a plain load otherwise, and it slides away when closed. Its web view
 * client watches navigated URLs for a registration success page, and closing turns that flag into
 * an OK result. Load errors raise an alert that finishes the activity, unless closing has already
 * begun, which the bail flag records.
 */
package com.lorvidex.micoach.client.ui.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaunchBrowserOKScreen extends BaseActivity {

    /**
     * Intent extra keys for the page address, an optional title string resource id and optional
     * POST body bytes.
     */
    public static final String s_URL = "URL";

    public static final String s_TITLE_ID = "TITLE_ID";

    public static final String s_POSTDATA = "POSTDATA";

    /**
     * Set once closing starts, so load errors that arrive later no longer open a dialog.
     */
    private boolean m_bBail;

    /**
     * Becomes true once navigation reaches the registration success page, and is read when the
     * screen closes.
     */
    private boolean regSuccess = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_bBail = false;

        int keyboard = getResources().getConfiguration().keyboard;

        // According to the documentation, a value of '1' indicates there is no
        // keyboard
        if (Configuration.KEYBOARD_NOKEYS != keyboard) {
            // With a keyboard, the orientation ignores the sensor. Without one, the screen stays
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must be requested before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.old_slideup_webview);

        Intent intent = getIntent();

        int titleID = intent.getIntExtra(s_TITLE_ID, -1);
        // -1 means no title extra was passed, so the layout's own title text stays.
        if (-1 != titleID) {
            TextView tv = (TextView) findViewById(R.id.TextViewTitle);
            tv.setText(titleID);
        }

        findViewById(R.id.ButtonDone).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }

                });

        WebView wv = (WebView) findViewById(R.id.WebView01);
        MyWebViewClient pMyWVC = new MyWebViewClient();
        wv.setWebViewClient(pMyWVC);
        wv.getSettings().setJavaScriptEnabled(true);
        // Stops the web view from keeping form entries or passwords typed into the page.
        wv.getSettings().setSaveFormData(false);
        wv.getSettings().setSavePassword(false);
        wv.setWebChromeClient(new MyWebChromeClient());
        String url = intent.getStringExtra(s_URL);
        byte[] postdata = intent.getByteArrayExtra(s_POSTDATA);
        // The presence of POST bytes alone decides between postUrl and loadUrl.
        if (null != postdata) {
            wv.postUrl(url, postdata);
        } else {
            wv.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        WebView wv = (WebView) findViewById(R.id.WebView01);

        if (wv != null) {
            // Detaching the chrome client stops progress callbacks from reaching views of the
            // closing activity.
            wv.setWebChromeClient(null);
        }

        m_bBail = true;
        // Only a reached success page yields RESULT_OK. Otherwise no result is set and the caller
        // gets the default canceled result.
        if (regSuccess) {
            setResult(RESULT_OK);
        }
        finish();
        // 0 gives the screen underneath no enter animation, while this one slides down.
        overridePendingTransition(0, R.anim.activity_slidedown);
    }

    class MyWebChromeClient extends WebChromeClient {
        /**
         * Maps page progress onto the window progress scale of 0 to 10000, so 45 becomes 4500. The
         * spinner is shown for any value below 100 and removed at 100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress is between 0 and 100
            LaunchBrowserOKScreen.this.setProgress(newProgress * 100);

            LaunchBrowserOKScreen.this.findViewById(R.id.ProgressBar01)
                    .setVisibility(
                            newProgress == 100 ? View.GONE : View.VISIBLE);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Lets outside code set or read the same flag that the web view client raises.
     */
    public void setRegSuccess(boolean regSuccess) {
        this.regSuccess = regSuccess;
    }

    public boolean isRegSuccess() {
        return regSuccess;
    }

    class MyWebViewClient extends WebViewClient {

        private Logger logger = LoggerFactory.getLogger(getClass());

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logger.debug("Url changed to {}", url);

            // Any URL containing that page name counts, whatever its host or query.
            if (url.contains("regsuccess.aspx")) {
                regSuccess = true;
            }

            // Returning false lets the web view load every URL itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Skipped once Done or back has been pressed or the activity is finishing, so no
            // dialog appears over a closing screen.
            if (!m_bBail && !isFinishing()) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(LaunchBrowserOKScreen.this);
                builder.setIcon(0);
                builder.setMessage(R.string.kErrStrCantFetchInfo);
                builder.setPositiveButton(R.string.kOKCmndStr,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // Confirming the alert also closes the screen, with no result set.
                                finish();
                            }

                        });

                builder.create().show();
            }
        }

    }
}
