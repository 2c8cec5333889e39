/*
 * Restricts directional (remote control) focus moves inside the video screen by filtering what the
 * default focus search returns. The info panel always keeps a move that lands on it. A move to
 * play or pause goes to the panel when it is the last child and visible, and a move to pause goes
 * to play when play is showing. Done and the info icon pass through, and any other target keeps
 * focus where it is. A move out of the video view goes to the info icon.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;

public class SFPreflightVideoViewLayout extends RelativeLayout
{
    // implement restrictive keyboard (remote control) navigation
    public SFPreflightVideoViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction)
    {
        View ret = super.focusSearch(focused, direction);
        if (ret != null)
        {
            switch (ret.getId())
            {
                case R.id.videoInfoController:
                    return ret;
                case R.id.ButtonPlay:
                case R.id.ButtonPause:
                    // The last child is the topmost one, which is where the activity adds the info
                    // panel when it is first inflated.
                    View view = getChildAt(getChildCount() - 1);
                    if (R.id.videoInfoController == view.getId() && view.getVisibility() == View.VISIBLE)
                    {
                        return view;
                    }
                    else if (R.id.ButtonPause == ret.getId())
                    {
                        view = findViewById(R.id.ButtonPlay);
                        if (view != null && view.getVisibility() == View.VISIBLE)
                        {
                            ret = view;
                        }
                        return ret;
                    }
                    // A move to play with no visible panel falls through to the video-view check
                    // below.
                    break;
                case R.id.ButtonDone:
                case R.id.ImageViewInfo:
                    break;
                default:
                    // Any other view id leaves focus on the currently focused view.
                    return focused;
            }
        }
        // This also applies when the default search found nothing, so leaving the video view
        // always lands on the info icon.
        if (focused != null && R.id.videoView1 == focused.getId()) // when videoView had the focus
        {
            ret = findViewById(R.id.ImageViewInfo);
        }
        return ret;
    }
}
