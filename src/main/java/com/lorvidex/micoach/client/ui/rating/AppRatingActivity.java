/*
 * Shows a small rating screen with no title bar and three answer buttons. Each button, and the
 * back key, sends the user's answer to the injected AppRatingUserActions and then closes the
 * screen. onCreate has to call requestWindowFeature before setContentView, and the buttons can
 * only be wired up after setContentView.
 */
package com.lorvidex.micoach.client.ui.rating;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorvidex.micoach.R;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Very simple and lightweight activity allowing the selection of a review button.
 */
public class AppRatingActivity extends RoboActivity {

    @InjectView(R.id.btnRatePositive) private Button btnRatePositive;
    
    @InjectView(R.id.btnRateNeutral) private Button btnRateNeutral;
    
    @InjectView(R.id.btnRateNegative) private Button btnRateNegative;
    
    @Inject private AppRatingUserActions appRatingUserActions;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content has been added, so this
        // call has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.old_activity_app_rating);
        
        // RoboGuice binds the injected buttons once the content view is set, so listeners can only
        // be attached after setContentView.
        this.btnRateNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClicked();
            }
        });
        
        this.btnRateNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNeutralClicked();
            }
        });
        
        this.btnRatePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClicked();
            }
        });
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back counts as a neutral answer instead of the default behaviour, so dismissing the
        // screen still records a reminder and then finishes.
        onNeutralClicked();
    }
    
    
    /**
     * Each handler records the answer first and then finishes the activity. The three handlers
     * differ only in which AppRatingUserActions method they call.
     */
    private void onNegativeClicked() {
        appRatingUserActions.onNegativeResponse();
        finish();
    }
    
    
    private void onNeutralClicked() {
        appRatingUserActions.onNeutralResponse();
        finish();
    }
    
    
    private void onPositiveClicked() {
        appRatingUserActions.onPositiveResponse();
        finish();
    }

}
