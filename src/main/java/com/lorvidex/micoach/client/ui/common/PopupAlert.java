/*
 * Shows a one-button alert whose message and button label are string resource IDs passed in the
 * starting intent. It returns RESULT_OK with a screen tag and the caller's two screen IDs echoed
 * back. The button and back both go through onOK, so the caller gets the same result either way.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;

public class PopupAlert extends BaseActivity {

    private static final String MAINTEXT_KEY = "maintext";
    private static final String OKTEXT_KEY = "oktext";

    private int okButtonText;
    private int mainText;
    private int okScreen;
    private int failScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kill the activity if the app dies and restarts
        Client client = Client.getInstance();
        if (client == null) {
            finish();
            return;
        }

        setContentView(R.layout.old_popup_alert_no_title);

        Intent i = getIntent();
        // Both resource IDs default to 0 when the extra is missing and are passed straight to
        // setText.
        okButtonText = i.getIntExtra(OKTEXT_KEY, 0);
        mainText = i.getIntExtra(MAINTEXT_KEY, 0);

        // The screen IDs are not used here; they are only handed back in the result for the caller
        // to act on.
        okScreen = i.getIntExtra("GotoScreen", 0);
        failScreen = i.getIntExtra("GotoScreenCancel", 0);

        Button b = (Button) findViewById(R.id.okButton);
        b.setText(okButtonText);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOK();
            }
        });

        TextView t = (TextView) findViewById(R.id.text);
        t.setText(mainText);
    }

    @Override
    public void onBackPressed(){
        onOK();
    }


    public boolean onOK() {
        Intent intent = new Intent();
        intent.putExtra("screen", "popupalert");
        intent.putExtra("GotoScreen", okScreen);
        intent.putExtra("GotoScreenCancel", failScreen);
        setResult(RESULT_OK, intent);
        this.finish();
        return false;
    }
}
