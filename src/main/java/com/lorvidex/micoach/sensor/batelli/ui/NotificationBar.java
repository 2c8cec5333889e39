/*
 * A bar that shows one notification's icon and message, with a hide timer per type and click
 * forwarding. setNotificationItem makes the bar visible and fills the views from the item's type
 * and message. ERROR and WARNING items stay on screen, while INFO items are hidden after
 * DELAY_HIDE milliseconds. Clicks on the icon or the message pass the current item to the click
 * listener. By default that listener opens HomeActivity on the paired-device screen with a sync
 * flag, except for INFO items. The child views are looked up in onFinishInflate, so
 * setNotificationItem needs that to have run.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.ui.widget.AdidasTextView;

/**
 * A View that displays notifications.
 */
public class NotificationBar extends LinearLayout {

    public interface OnNotificationClickListener {
        void onNotificationClick(Context context, NotificationItem notificationItem);
    }


    /**
     * Passing KEEP_ON_SCREEN as hideDelay means no hide timer is posted at all.
     */
    public static final int KEEP_ON_SCREEN = 0;
    public static final int DELAY_SHOW = 1000;
    public static final int DELAY_HIDE = 5000;
    
    public static final OnNotificationClickListener DEFAULT_CLICK_LISTENER = new OnNotificationClickListener() {
        @Override
        public void onNotificationClick(Context context, NotificationItem notificationItem) {
            // A null item or an INFO item does nothing when clicked.
            if (notificationItem != null && notificationItem.getType() != NotificationType.INFO) {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("OPENING_FRAGMENT_TAG", PairedDeviceFragment.TAG);
                // CLEAR_TOP makes an existing HomeActivity in the task come forward, and the
                // activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SYNC_WITH_BATELLI", true);
                context.startActivity(intent);
            }
        }
    };
    
    private ImageView iconImageView;
    private AdidasTextView messageTextView;
    private NotificationItem notificationItem;
    private OnNotificationClickListener onNotificationClickListener = DEFAULT_CLICK_LISTENER;

    /**
     * The Handler binds to the looper of the thread that builds the view, and hideRunnable runs on
     * that thread.
     */
    private final Handler hideHandler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    /**
     * Clicks on the icon or the message take the same path; any other id is ignored.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.NotificationBar_ImageView_icon:
                NotificationBar.this.onNotificationBarClick(view);
                break;

            case R.id.NotificationBar_AdidasTextView_message:
                NotificationBar.this.onNotificationBarClick(view);
                break;

            default:
                break;
            }
        }
    };

    public NotificationBar(Context context) {
        super(context);
        inflateLayout(context);
        // The framework calls onFinishInflate only after XML inflation, so a view built in code
        // calls it itself; otherwise the child fields stay null.
        onFinishInflate();
    }

    public NotificationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public NotificationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // The children are attached directly to this bar as their root.
        LayoutInflater.from(context).inflate(R.layout.notification_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconImageView = (ImageView) findViewById(R.id.NotificationBar_ImageView_icon);
        messageTextView = (AdidasTextView) findViewById(R.id.NotificationBar_AdidasTextView_message);

        iconImageView.setOnClickListener(onClickListener);
        messageTextView.setOnClickListener(onClickListener);
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public AdidasTextView getMessageTextView() {
        return messageTextView;
    }

    public void setNotificationItem(NotificationItem notificationItem) {
        // The item must be non-null, because its type is read right away. Any type other than
        // these three leaves the bar unchanged.
        switch (notificationItem.getType()) {
        case ERROR:
            setNotificationItem(notificationItem, KEEP_ON_SCREEN);
            break;

        case INFO:
            setNotificationItem(notificationItem, DELAY_HIDE);
            break;

        case WARNING:
            setNotificationItem(notificationItem, KEEP_ON_SCREEN);
            break;
            
        default:
            break;
        }
    }

    private void setNotificationItem(NotificationItem notificationItem, int hideDelay) {
        this.notificationItem = notificationItem;
        setVisibility(View.VISIBLE);

        initViews(notificationItem);
        
        // For example, an INFO item followed within five seconds by an ERROR item leaves the ERROR
        // showing, because the INFO timer is removed here.
        hideHandler.removeCallbacks(hideRunnable);
        if (hideDelay != KEEP_ON_SCREEN) {
            // Any earlier delayed hide is cancelled above, so only the newest item's timer applies.
            hideHandler.postDelayed(hideRunnable, hideDelay);
        }
    }
    
    /**
     * Each call posts through a new Handler on the calling thread, which must have a Looper. The
     * posted change is not tracked, so neither hide nor setNotificationItem cancels it.
     */
    public void setVisibility(final int visibility, int delay) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setVisibility(visibility);
            }
        }, delay);
    }
    
    private void initViews(NotificationItem notificationItem) {
        iconImageView.setImageResource(notificationItem.getType().getIconRes());
        String message = notificationItem.getMessage();
        int backgroundColor = notificationItem.getType().getBackgroundColor();
        
        // With no message, the text view is cleared and hidden, and the type's background color is
        // applied only when a message is present.
        if (message != null) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
            messageTextView.setBackgroundColor(getResources().getColor(backgroundColor));

        } else {
            messageTextView.setText("");
            messageTextView.setVisibility(View.GONE);
        }
    }
    
    public void hide() {
        this.setVisibility(View.GONE);
    }
    
    public NotificationItem getNotificationItem() {
        return notificationItem;
    }
    
    /**
     * Passes a click on the bar to the {@link OnNotificationClickListener}.
     */
    private void onNotificationBarClick(View v) {
        if (onNotificationClickListener != null) {
            onNotificationClickListener.onNotificationClick(getContext(), getNotificationItem());
        }
    }
    
    /**
     * Replaces DEFAULT_CLICK_LISTENER; passing null turns off click handling, since
     * onNotificationBarClick checks for null.
     */
    public void setOnNotificationClickListener(OnNotificationClickListener onNotificationClickListener) {
        this.onNotificationClickListener = onNotificationClickListener;
    }

}
