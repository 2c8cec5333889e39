/*
 * An overlay panel that shows a movement's coach tips, feel-it text and description. Its Done
 * button fades the panel out and then hides it. D-pad keys scroll the text and move focus. The
 * code relies on the layout's order: child 0 is a `HackScrollView`, child 1 is treated as the
 * close button, and the texts sit at fixed child indexes.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.ui.common.HackScrollView;

public class SFPreflightVideoInfoViewController extends RelativeLayout
{

	public SFPreflightVideoInfoViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.ButtonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SFPreflightVideoInfoViewController controller = SFPreflightVideoInfoViewController.this;

                // Fades from 0.8 to fully transparent over 300 ms. The view becomes GONE only when
                // the animation ends, because hiding it earlier would cut the fade.
                Animation fadeOut = new AlphaAnimation(0.8f, 0.0f);
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        controller.setVisibility(GONE);
                    }
                });
                controller.startAnimation(fadeOut);
            }
        });
    }

    public void setMovementInfo(SfMovementInfoEntry moveInfo) {
        // The texts are expected at child indexes 1, 3 and 5 of this layout; reordering the layout
        // breaks these casts.
        ViewGroup vg = (ViewGroup)findViewById(R.id.LinearLayout01);

        TextView tv = (TextView)vg.getChildAt(1);
        tv.setText(moveInfo.getCoachTips());

        TextView tv1 = (TextView)vg.getChildAt(3);
        tv1.setText(moveInfo.getFeelItText());

        TextView tv2 = (TextView)vg.getChildAt(5);
        tv2.setText(moveInfo.getDescription());
    }

    /**
     * Does nothing unless child 0 is a `HackScrollView`.
     */
    public void awakenScrollbarsPublic() {
        View child = getChildAt(0);
        if (child instanceof HackScrollView) {
            HackScrollView scrollView = (HackScrollView) child;
            scrollView.awakenScrollbarsPublic();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        boolean result = false;

        // Child 1 is treated as the close button for every key case below.
        View closeButton = getChildAt(1);

        // Scrolling and clicks happen on key up. Up and down presses on key down are only
        // consumed, so the default focus search does not move focus out of the panel.
        if (KeyEvent.ACTION_UP == action) {
            if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                HackScrollView scrollview = (HackScrollView)getChildAt(0);
                // When the text can't scroll further up, focus leaves the panel for the parent's
                // `ImageViewInfo` view. The event is then reported as not handled, because
                // `result` is still false.
                if (!scrollview.arrowScroll(FOCUS_UP)) {
                    this.clearFocus();

                    ViewParent parent = this.getParent();
                    if (parent instanceof ViewGroup) {
                        View child = ((ViewGroup) parent).findViewById(R.id.ImageViewInfo);
                        if (null != child) {
                            child.requestFocus();
                        }
                    }
                    return result;
                } else {
                    closeButton.requestFocus();
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                // Down always keeps focus on the close button and scrolls the text one step down.
                closeButton.requestFocus();
                ((HackScrollView) getChildAt(0)).arrowScroll(FOCUS_DOWN);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                // Clicks the close button, then falls through so the default dispatch also sees
                // the event.
                closeButton.performClick();
            }
        } else if (KeyEvent.ACTION_DOWN == action) {
            if (KeyEvent.KEYCODE_DPAD_DOWN ==  keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                closeButton.requestFocus();
                return true;
            }
        }

        // Keys not handled above go to the default dispatch.
        result = super.dispatchKeyEvent(event);
        return result;
    }
}
