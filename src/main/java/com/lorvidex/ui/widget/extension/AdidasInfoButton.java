package com.lorvidex.ui.widget.extension;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvidex.ui.R;
import com.lorvidex.ui.widget.AdidasTextView;

/**
 * An adidas-specific InfoButton implementation. Clicking on it triggers a
 * PopUpWindow which shows a small text window above the button.
 */
public class AdidasInfoButton extends ImageView {

    /**
     * Null until setTooltipMessage is called; until then no popup exists, and a click does
     * nothing.
     */
    private String tooltipMessage;
    private PopupWindow popupWindow;
    private View popupView;

    public AdidasInfoButton(final Context context) {
        super(context);
        this.init();
    }

    public AdidasInfoButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public AdidasInfoButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * 
     * @param tooltipMessage
     *            Textual message to be shown if the button is clicked
     */
    public void setTooltipMessage(final String tooltipMessage) {
        this.tooltipMessage = tooltipMessage;
        // Each call builds a new popup. If the old one is showing, it is not dismissed here, and
        // hidePopup can no longer reach it.
        this.createAndMeasurePopupLayoutForReposition();
    }

    /*
     * Creates a PopUpLayout with correct ToolTip message and measures its size
     * for later usage in repositioning the PopupWindow dependent on the actual
     * width. You have to do this, as the popup view widget has to be measured
     * BEFORE repositioning it.
     */
    private void createAndMeasurePopupLayoutForReposition() {
        // Create popup view
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflater.inflate(R.layout.layout_popup, null);

        // Create PopupWindow containing the correct tootipMessage
        AdidasTextView tooltipTextView = (AdidasTextView) this.popupView.findViewById(R.id.tooltip_message);
        tooltipTextView.setText(this.tooltipMessage);

        // Measure popup view for later repositioning
        int specWidthMeasureSec = MeasureSpec.makeMeasureSpec(0 /*
                                                                 * fit available
                                                                 * space
                                                                 */, MeasureSpec.UNSPECIFIED);
        // An int of 0 is a MeasureSpec of UNSPECIFIED with size 0, so both the width and the
        // height are measured to the content's natural size.
        this.popupView.measure(specWidthMeasureSec, 0);

        // Create PopupWindow
        this.popupWindow = new PopupWindow(this.popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background must be set so the outside-touch and dismiss behaviour of PopupWindow takes
        // effect.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Every touch is consumed and closes the popup, including touches inside it, so
                // its content never gets input.
                AdidasInfoButton.this.hidePopup();
                return true;
            }
        });
    }

    private void init() {
        // Setup ImageView's focus background
        this.setImageResource(R.drawable.adidas_info_button_background);

        // Setup listener in case the image button has been clicked
        this.setOnClickListener(this.createTooltipListener());
    }

    public void showPopup() {
        if (this.popupWindow != null) {
            // Calculate horizontal offset
            int popupWindowHorizontalOffset = (this.getMeasuredWidth() / 2) - this.popupView.getMeasuredWidth();

            // Calculate vertical offset
            int popupWindowVerticalOffset =
                    (-1 * this.getMeasuredHeight()) - this.popupView.getMeasuredHeight();

            // Show relative to info button
            this.popupWindow.showAsDropDown(this, popupWindowHorizontalOffset, popupWindowVerticalOffset);

            // setup ImageView's clicked state
            this.setImageResource(R.drawable.info_button_clicked);
        }
    }

    public void hidePopup() {
        if (this.popupWindow != null) {
            if (this.isPopupVisible()) {
                this.popupWindow.dismiss();
                // Restores the normal image that showPopup replaced, so the visual state follows
                // visibility.
                this.setImageResource(R.drawable.adidas_info_button_background);
            }
        }
    }

    public boolean isPopupVisible() {
        boolean ret = false;
        if (this.popupWindow != null) {
            ret = this.popupWindow.isShowing();
        }
        return ret;
    }

    public void togglePopup() {
        // In practice the popup only exists after a message is set, so showPopup's null check does
        // the real guard.
        if (this.tooltipMessage != null || this.popupWindow != null) {
            if (this.isPopupVisible()) {
                this.hidePopup();
            } else {
                this.showPopup();
            }
        }
    }

    /**
     * @return an OnClickListener which toggles the popup on clicks on the InfoButton.
     */
    private OnClickListener createTooltipListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AdidasInfoButton.this.togglePopup();
            }
        };
    }

}
