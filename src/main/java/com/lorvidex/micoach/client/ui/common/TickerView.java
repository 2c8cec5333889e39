package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.NewsMessageService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scrolling news ticker driven by a three-state cycle: fade in, show then slide, fade out,
 * repeated while mAnimating is true. Each step is started from the end callback of the previous
 * animation.
 */
public class TickerView
		extends TextView
{
	private Logger logger = LoggerFactory.getLogger(getClass());

	private Context context;
	private NewsMessageService newsMessageService;

	private int mVisableViewWidth;
	private int mVisableViewHeight;

	private float mDX;

	private Handler mHandler = new Handler();

	private String defaultMessage;

	// values for inner state machine
	private enum animState
	{
		/**
		 * Order of the cycle is fadingIn, then showing_sliding, then fadingOut, then back to
		 * fadingIn.
		 */
		showing_sliding, fadingOut, fadingIn,
	};

	private boolean mAnimating;
	private boolean mOnSizeHasBeenCalled;
	private boolean mAlreadySetup;
	private animState mAnimationState = animState.showing_sliding;

	LocalAnimationListener MyAnimationListener = new LocalAnimationListener();

	// string to display
	private String mFullTickerMessage;

	private static final float MESSAGE_SCROLL_TIME = 4000.0f;
	private static final float MESSAGE_DISPLAY_TIME_BEFORE_SCROLLING = 2000.0f;
	private static final float MESSAGE_DISPLAY_TIME_AFTER_SCROLLING = 4000.0f;

	private Runnable mFadeOutAnim = new Runnable()
	{
		@Override
		public void run()
		{
			fadeOut();
		}
	};
	private Runnable mFadeInAnim = new Runnable()
	{
		@Override
		public void run()
		{
			fadeInNextMessage();
		}
	};
	private Runnable mShowSlideAnim = new Runnable()
	{
		@Override
		public void run()
		{
			animateMessage();
		}
	};
	private Runnable initTicker = new Runnable()
	{
		@Override
		public void run()
		{
			setupTicker();
		}
	};

	public TickerView(Context mcontext)
	{
		super(mcontext);
		context = mcontext;
	}

	public TickerView(Context mcontext, AttributeSet attrs)
	{
		super(mcontext, attrs);
		context = mcontext;
	}

	private void setupTicker()
	{
		// onSizeChanged may not have run yet when the first post fires, so this re-posts itself
		// every 500 ms until a size is known.
		if (!mOnSizeHasBeenCalled)
		{
			// wait until we know our size in pixels
			mHandler.postDelayed(initTicker, 500);
		}
		else
		{
			// first time setup
			mAnimating = true;

			// Width and height are captured only once, so later size changes are not picked up.
			if (!mAlreadySetup)
			{
				// get our width
				mVisableViewWidth = getWidth();
				mVisableViewHeight = getHeight();

				// fall back to a fixed width if none was reported
				if (mVisableViewWidth == 0)
				{
					// A width of zero would make the scroll ratio divide by zero later, so a
					// nonzero fallback is used.
					mVisableViewWidth = 280;
				}
				mAlreadySetup = true;
			}

			// The state must be fadingIn before the fade starts, because the end listener switches
			// on it to choose the next step.
			mAnimationState = animState.fadingIn;
			fadeInNextMessage();
		}
	}

	private void prepareTextView()
	{
		float frameWidth = mVisableViewWidth;

		Configuration c = getResources().getConfiguration();
		// In landscape the captured width is used as the frame width as well, since the view
		// height is not a horizontal extent.
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			frameWidth = mVisableViewWidth;
		}

		Paint p = getPaint();
		float fullTextWidth = p.measureText(mFullTickerMessage);

		// Text wider than the frame is left aligned and given a width of its own plus 100 pixels
		// so it can be slid left. Shorter text fills the parent and is centred.
		if (fullTextWidth > frameWidth)
		{
			setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams((int) (fullTextWidth + 100), LinearLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(linParams);
		}
		else
		{
			setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(linParams);
		}

		setText(mFullTickerMessage);
		setHorizontallyScrolling(true);

	}

	private void fadeOut()
	{
		// build an animation set
		AnimationSet animSet = new AnimationSet(true);

		// load the fade out animation
		Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.ticker_fade_out);
		// The listener is also set again further down. Only the fade animation reports its end, so
		// the cycle advances once per fade out.
		fadeAnimation.setAnimationListener(MyAnimationListener);

		// add a translation that keeps the text at its scrolled position
		Animation xlateAnimation = new TranslateAnimation(Animation.ABSOLUTE, -mDX, Animation.ABSOLUTE, -mDX, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// hook up the code to handle the animation completing
		fadeAnimation.setAnimationListener(MyAnimationListener);

		// keep the animations below other content
		xlateAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);
		fadeAnimation.setZAdjustment(Animation.ZORDER_BOTTOM);

		// add the animations
		animSet.addAnimation(fadeAnimation);
		animSet.addAnimation(xlateAnimation);

		animSet.setZAdjustment(Animation.ZORDER_BOTTOM);

		// now run the show
		startAnimation(animSet);
	}

	private void loadNextString()
	{
		// load the next string or the default if there isn't one
		String message = getNextMessage();

		mFullTickerMessage = message;

		// Both a null message and an empty message fall back to the default text.
		if (mFullTickerMessage == null || mFullTickerMessage.length() <= 0)
		{
			mFullTickerMessage = defaultMessage;
		}
	}

	private String getNextMessage()
	{
		// Returns an empty string when the service has no message or a read fails. The caller then
		// shows the default.
		String message = "";
		try
		{
			NewsMessage nextMessage = newsMessageService.getNextMessage();
			if (nextMessage != null)
			{
				message = nextMessage.getMessage();
			}
		}
		catch (DataAccessException e)
		{
			logger.debug("Can not read news messages", e);
		}
		return message;
	}

	private void fadeInNextMessage()
	{
		// load the next string
		loadNextString();

		// prepare TextView
		prepareTextView();

		// load the fade in animation
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.ticker_fade_in);

		// hook up the code to handle the animation completing
		animation.setAnimationListener(MyAnimationListener);

		// keep it below other content while animating
		animation.setZAdjustment(Animation.ZORDER_BOTTOM);

		// now run the show
		startAnimation(animation);
	}

	protected void animateMessage()
	{
		// get our width
		float frameWidth = mVisableViewWidth;

		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			frameWidth = mVisableViewWidth;
		}

		// how long is this bit of string?
		Paint p = getPaint();
		// Measured before prepareTextView so the distance uses the same text that is about to be
		// set.
		float fullTextWidth = p.measureText(mFullTickerMessage);

		// prepare TextView
		prepareTextView();

		// Example: text 560 px in a 280 px frame gives mDX 280, ratio 1 and 4000 ms. Text 840 px
		// gives ratio 2 and 8000 ms, so the speed stays constant.
		mDX = fullTextWidth - frameWidth;

		// calculate how long it will take to scroll this text
		float ratio = mDX / frameWidth;
		float duration = Math.abs(MESSAGE_SCROLL_TIME * ratio);

		// Text that fits is not moved but still holds for the full scroll time, so short messages
		// stay on screen the same length.
		if (fullTextWidth < frameWidth)
		{
			duration = MESSAGE_SCROLL_TIME;
			mDX = 0;
		}

		// setup the animation
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -mDX, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// make sure things stay where we want them
		animation.setStartOffset((long) MESSAGE_DISPLAY_TIME_BEFORE_SCROLLING);
		// Together with the 2000 ms start offset, the text waits before it slides.
		animation.setDuration((long) duration);

		// hook up the code to handle the animation completing
		animation.setAnimationListener(MyAnimationListener);

		// keep it below other content
		animation.setZAdjustment(Animation.ZORDER_BOTTOM);

		// we want the text to stay where we left it
		animation.setFillAfter(true);

		// run the show
		startAnimation(animation);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);

		// we do this so that we can be sure we know our size in pixels
		mOnSizeHasBeenCalled = true;
	}

	class LocalAnimationListener
			implements
				Animation.AnimationListener
	{
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Once stopAnimation clears the flag, the running animation ends and no next step is
			// posted, so the cycle stops.
			if (mAnimating)
			{
				// we need to kick off another animation
				switch (mAnimationState)
				{
					case showing_sliding:
						mAnimationState = animState.fadingOut;
						// Slid text is held for 4000 ms before the fade out is posted.
						mHandler.postDelayed(mFadeOutAnim, (long) MESSAGE_DISPLAY_TIME_AFTER_SCROLLING);
						break;

					case fadingOut:
						mAnimationState = animState.fadingIn;
						mHandler.post(mFadeInAnim);
						break;

					case fadingIn:
						mAnimationState = animState.showing_sliding;
						mHandler.post(mShowSlideAnim);
						break;
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
			// nothing to do
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			// nothing to do
		}
	}

	/**
	 * Stops only after the current animation has finished, and posts already queued still run.
	 * Calling initAndStart again restarts the cycle.
	 */
	public void stopAnimation()
	{
		// we no longer want to animate
		mAnimating = false;
	}

	/**
	 * Both values must be set before the first post fires. getNextMessage calls the service
	 * without a null check.
	 */
	public void initAndStart(NewsMessageService _newsMessageService, String _defaultTickerMessage)
	{
		this.newsMessageService = _newsMessageService;
		this.defaultMessage = _defaultTickerMessage;

		mHandler.postDelayed(initTicker, 500);
	}
}
