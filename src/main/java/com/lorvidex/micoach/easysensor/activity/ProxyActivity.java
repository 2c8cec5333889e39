/*
 * Bridges an activity result back to a service. Started with an action, a request code and a
 * service class, it launches an activity for that action with startActivityForResult; when the
 * result arrives it starts the service class with the same action, the result code and the request
 * code, then finishes. A saved-state flag keeps a recreated instance from launching the target
 * activity a second time.
 */
package com.lorvidex.micoach.easysensor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyActivity extends Activity {

    private static final String EXTRA_ACTION = "EXTRA_ACTION";

    public static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";

    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT";

    private static final int DEFAULT_REQUEST_CODE = 0;

    private static final String EXTRA_CALLBACK_CLASS = "EXTRA_CALLBACK_CLASS";

    private String action;

    private Class<?> callbackClass;
    
    private final static Logger LOGGER = LoggerFactory.getLogger(ProxyActivity.class);

    // Did we already handled onCreate (saveInstancestate called?)
    private static final String EXTRA_ALREADY_HANDLED = "EXTRA_ALREADY_HANDLED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // True only when the activity is recreated after onSaveInstanceState ran; the earlier
        // launch is then still pending and must not be repeated.
        boolean alreadyHandled = (savedInstanceState != null && savedInstanceState
                .getBoolean(EXTRA_ALREADY_HANDLED, false));
        if (intent != null) {
            // Callback class and action are read on every creation, including recreation, because
            // onActivityResult needs them and instance fields do not survive recreation.
            this.callbackClass = (Class<?>) intent
                    .getSerializableExtra(EXTRA_CALLBACK_CLASS);
            this.action = intent.getStringExtra(EXTRA_ACTION);
            if (!alreadyHandled) {

                int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE,
                        DEFAULT_REQUEST_CODE);
                Intent startIntent = new Intent(this.action);
                startActivityForResult(startIntent, requestCode);
            }
        } else {
            // Without an intent there is nothing to launch or report, so the activity closes at
            // once.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_ALREADY_HANDLED, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is delivered as a service start rather than returned; a service handling the
        // action, as SensorSystemStateService does for the Bluetooth enable request, reads both
        // codes from these extras.
        Intent intent = new Intent(getApplicationContext(), this.callbackClass);
        intent.setAction(this.action);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        startService(intent);
        
        finish();
    }

    public static final Intent createStartIntent(Context context,
            String actionToStart, int requestCode, Class<?> callbackClass) {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra(EXTRA_ACTION, actionToStart);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_CALLBACK_CLASS, callbackClass);
        return intent;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        LOGGER.debug("onDestroy");
    }

}
