/*
 * Confirms a successful pairing: it hides the action bar, titles the screen with the sensor name
 * when a sensor extra was passed, and offers a video button and a done button. Done and back both
 * end with RESULT_OK and an intent. That intent targets DeviceDetailsActivity and carries the
 * sensor under "extra_sensor", the key that activity reads.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.util.BatelliVideoUtil;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasTextView;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class DevicePairSuccessActivity extends AdidasBaseActivity implements View.OnClickListener {

    @InjectView(R.id.paired_device_success_AdidasTextView_title)
    private AdidasTextView titleTextView;

    @InjectView(R.id.paired_device_video_thumbnail_imageView)
    private ImageView thumbnailImageView;

    @InjectView(R.id.paired_device_play_video_button)
    private ImageButton playVideoButton;

    @InjectView(R.id.paired_device_success_done)
    private AdidasButton doneButton;

    @InjectExtra("extra_sensor")
    private Sensor sensor;

    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        setContentView(R.layout.activity_device_pair_success);
        initViews();
    }

    private void initViews() {
        // DeviceInfo is null when no sensor extra was passed, and then the layout's default title
        // stays.
        deviceInfo = getDeviceInfo();

        if (deviceInfo != null) {
            titleTextView.setText(getString(R.string.pair_success_title, deviceInfo.getName()));
        }

        // The thumbnail is the same whichever sensor was paired.
        thumbnailImageView.setImageResource(R.drawable.pair_banner_fitsmart);

        playVideoButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * One handler serves both buttons by dispatching on the view id; any other id is ignored.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.paired_device_success_done:
            // The result is set before finish so the caller receives it.
            setResult(RESULT_OK, getResultIntent());
            finish();
            break;
        case R.id.paired_device_play_video_button:
            startPlayingVideo();
            break;
        default:
            break;
        }
    }

    private void startPlayingVideo() {
        final Intent launchIntent = BatelliVideoUtil.getVideoIntent(this);
        startActivity(launchIntent);
    }

    private DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = null;
        if (sensor != null) {
            deviceInfo = new DeviceInfo(sensor.getAddress(),
                    sensor.getConnectionType(),
                    sensor.getServiceId(),
                    sensor.getName(),
                    sensor.getSerialNumber(),
                    sensor.getFirmwareVersion());
        }
        return deviceInfo;
    }

    /**
     * Passes the Sensor object itself rather than the DeviceInfo, matching the Sensor-typed extra
     * that DeviceDetailsActivity injects.
     */
    private Intent getResultIntent() {
        final Intent intent = new Intent(this, DeviceDetailsActivity.class);
        intent.putExtra("extra_sensor", sensor);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, because the default back handling
        // finishes the activity and delivers whatever result is set at that point.
        setResult(RESULT_OK, getResultIntent());
        super.onBackPressed();
    }
}
