/*
 * Draws a section index down the right edge of a ListView and scrolls the list when the bar is
 * touched or dragged. The sections come from the list adapter when that adapter is a
 * SectionIndexer. Four states (hidden, showing, shown, hiding) drive a fade: setState posts
 * message 0, and on each tick the handler moves mAlphaRate toward 1 or 0 and invalidates the list
 * so that draw repaints with the new alpha. The host view must pass on draw, onTouchEvent and
 * onSizeChanged, and onSizeChanged must run before the other two, because it creates
 * mIndexbarRect.
 */
package com.lorvidex.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.lorvidex.ui.R;

public class IndexScroller {
	private float mIndexbarWidth;
	private float mIndexbarMargin;
	private float mDensity;
	private float mScaledDensity;
	/**
	 * Opacity from 0 to 1; it is multiplied by 255 to give the paint alpha.
	 */
	private float mAlphaRate;
	private int mState = STATE_HIDDEN;
	/**
	 * -1 means no section is highlighted.
	 */
	private int mCurrentSection = -1;
	/**
	 * True from a touch-down on the bar until the finger lifts; while it is true, the enlarged
	 * current label is drawn.
	 */
	private boolean mIsIndexing = false;
	private ListView mListView = null;
	private SectionIndexer mIndexer = null;
	private String[] mSections = null;
	private RectF mIndexbarRect;
	private boolean mAlwaysVisible = false;
	/**
	 * When a section would be drawn shorter than this, draw skips some labels so the rest fit.
	 */
	private float mMinSectionHeight;
	private float mCurrentIndexMargin;

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_SHOWN = 2;
	private static final int STATE_HIDING = 3;

	private Context mContext;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (mState) {
			case STATE_SHOWING:
				// Alpha gains 20% of what remains on each tick: 0, 0.2, 0.36, 0.488 and so on. It
				// passes 0.9 after 11 ticks about 10 ms apart and then snaps to 1.
				mAlphaRate += (1 - mAlphaRate) * 0.2;
				if (mAlphaRate > 0.9) {
					mAlphaRate = 1;
					setState(STATE_SHOWN);
				}
				mListView.invalidate();
				// When the bar is always visible, no further tick is posted and the bar stays
				// fully shown.
				if (!mAlwaysVisible)
					fade(10);
				break;

			// A tick in this state comes from the fade(10) posted just after reaching SHOWN. It
			// switches to HIDING, which waits 3000 ms before fading, so the bar lingers for about
			// 3 s.
			case STATE_SHOWN:
				setState(STATE_HIDING);
				break;

			case STATE_HIDING:
				// Alpha loses 20% on each tick (1, 0.8, 0.64 and so on) and falls below 0.1 after
				// 11 ticks.
				mAlphaRate -= mAlphaRate * 0.2;
				if (mAlphaRate < 0.1) {
					mAlphaRate = 0;
					setState(STATE_HIDDEN);
				}
				mListView.invalidate();
				// After the state reaches HIDDEN this still posts one tick, which matches no case
				// and does nothing.
				fade(10);
				break;
			}
		}
	};

	public IndexScroller(Context context, ListView lv) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		mListView = lv;
		mContext = context;
		// If the current adapter is not a SectionIndexer, mSections stays null and draw paints
		// nothing.
		setAdapter(mListView.getAdapter());

		// Sizes are given in dp and turned into pixels; at density 2 the bar is 40 px wide with 20
		// px margins.
		mIndexbarWidth = 20 * mDensity;
		mIndexbarMargin = 10 * mDensity;
		mMinSectionHeight = 15 * mDensity;
		mCurrentIndexMargin = 40 * mDensity;
	}

	public void draw(Canvas canvas) {
		// Nothing is painted while the bar is hidden, unless it is set to always visible.
		if (!(mAlwaysVisible || mState != STATE_HIDDEN))
			return;

		if (mSections != null && mSections.length > 0) {
			Paint indexPaint = new Paint();
			indexPaint.setAlpha((int) (255 * mAlphaRate));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * mScaledDensity);
			
			
			Paint currentIndex = new Paint();
			currentIndex.setAlpha((int) (255 * mAlphaRate));
			currentIndex.setAntiAlias(true);
			currentIndex.setTextSize(22 * mScaledDensity);
			currentIndex.setColor(0xFF000000);
			currentIndex.setAlpha((int) (255 * mAlphaRate));
			currentIndex.setFakeBoldText(true);


			// Suppose the usable height is 300 px, the minimum is 30 px and there are 26 sections,
			// so each would get 11.5 px. Then length becomes 10, sectionHeight 30 and step 2.6,
			// and the labels drawn are indices 0, 3, 6, 8, 11, 13, 16, 19, 21 and 24, one per
			// slot.
			float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin)
					/ mSections.length;
			int usedBuckets = 0;
			int length = mSections.length;
			float acc = 0.0f;
			float step = 1.0f;

			// Too many sections to fit: only every step-th section is drawn
			if (sectionHeight < mMinSectionHeight) {

				length = (int) ((mIndexbarRect.height() - 2 * mIndexbarMargin) / mMinSectionHeight);
				sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin)
						/ length;

				step = (float) mSections.length / (float) length;
			}

			// Offset that centres the text height vertically inside its slot.
			float yNext = (sectionHeight - (indexPaint.descent() - indexPaint
					.ascent())) / 2;

			for (int i = 0; i < mSections.length; i++) {
				// A label is skipped until i reaches acc, the running sum of steps taken by the
				// labels already drawn.
				if (i < acc) {
					continue;
				}

				float xNext = (mIndexbarWidth - indexPaint
						.measureText(mSections[i])) / 2;

				// If thinning skips the current section, nothing is highlighted.
				if (i == mCurrentSection) {
					indexPaint.setColor(0xFF000000);
					// setColor also replaces the paint alpha, so the fade alpha is set again after
					// each setColor.
					indexPaint.setAlpha((int) (255 * mAlphaRate));
					indexPaint.setFakeBoldText(true);
					if (mIsIndexing) {
						canvas.drawText(
								mSections[i],
								mIndexbarRect.left - mCurrentIndexMargin, // LEFT
								mIndexbarRect.top + mIndexbarMargin
										+ usedBuckets * sectionHeight + yNext
										- indexPaint.ascent(), currentIndex);
					}
				} else {
					indexPaint.setColor(mContext.getResources().getColor(R.color.medium_gray));
					indexPaint.setAlpha((int) (255 * mAlphaRate));
					indexPaint.setFakeBoldText(false);
				}

				// The y position comes from usedBuckets, the count of labels drawn so far, not
				// from i, so labels kept after thinning fill slots with no gaps.
				canvas.drawText(mSections[i], mIndexbarRect.left + xNext,
						mIndexbarRect.top + mIndexbarMargin + usedBuckets
								* sectionHeight + yNext - indexPaint.ascent(),
						indexPaint);

				acc += step;
				usedBuckets += 1;
			}
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down only starts indexing when the bar is visible and the point is inside
			// it. Moving to SHOWN cancels any pending fade, and true consumes the event.
			if (mState != STATE_HIDDEN && contains(ev.getX(), ev.getY())) {
				setState(STATE_SHOWN);

				mIsIndexing = true;
				mCurrentSection = getSectionByPoint(ev.getY());
				mListView.setSelection(mIndexer
						.getPositionForSection(mCurrentSection));
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A drag that leaves the bar keeps the last section but is still consumed until the
			// finger lifts.
			if (mIsIndexing) {
				if (contains(ev.getX(), ev.getY())) {
					mCurrentSection = getSectionByPoint(ev.getY());
					mListView.setSelection(mIndexer
							.getPositionForSection(mCurrentSection));
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mIsIndexing) {
				mIsIndexing = false;

			}
			// Lifting the finger starts hiding (a 3 s wait, then the fade) unless the bar is
			// always visible.
			if (!mAlwaysVisible && mState == STATE_SHOWN)
				setState(STATE_HIDING);
			break;
		}

		return false;
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// At width 720 and density 2 the bar spans x 660 to 700, inset 20 px from the top and
		// bottom.
		mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth,
				mIndexbarMargin, w - mIndexbarMargin, h - mIndexbarMargin);
	}

	public void show() {
		// While hiding, calling setState(HIDING) again resets alpha to 1 and restarts the 3 s
		// wait. While showing or shown, nothing happens.
		if (mState == STATE_HIDDEN)
			setState(STATE_SHOWING);
		else if (mState == STATE_HIDING)
			setState(STATE_HIDING);
	}

	public void hide() {
		if (mState == STATE_SHOWN)
			setState(STATE_HIDING);
	}

	public void setAdapter(Adapter adapter) {
		// An adapter that is not a SectionIndexer is ignored and the previous sections stay. The
		// cast needs getSections to return an array whose runtime type is String[].
		if (adapter instanceof SectionIndexer) {
			mIndexer = (SectionIndexer) adapter;
			mSections = (String[]) mIndexer.getSections();
		}
	}

	// ---------- Implementation ----------

	private void setState(int state) {
		// Values outside the four states are ignored.
		if (state < STATE_HIDDEN || state > STATE_HIDING)
			return;

		mState = state;
		switch (mState) {
		case STATE_HIDDEN:
			mHandler.removeMessages(0);
			break;

		case STATE_SHOWING:

			// An always-visible bar starts at full opacity instead of fading in from 0.
			if (mAlwaysVisible) {
				mAlphaRate = 1;
			} else {
				mAlphaRate = 0;
			}

			fade(0);
			break;

		case STATE_SHOWN:
			mHandler.removeMessages(0);
			break;

		case STATE_HIDING:
			mAlphaRate = 1;
			// The first hiding tick comes 3000 ms later, and the bar stays fully opaque until
			// then.
			fade(3000);
			break;
		}
	}

	private boolean contains(float x, float y) {
		// Only the left edge bounds x, so touches to the right of the bar, up to the view edge,
		// also count as inside.
		return (x >= mIndexbarRect.left && y >= mIndexbarRect.top && y <= mIndexbarRect.top
				+ mIndexbarRect.height());
	}

	private int getSectionByPoint(float y) {
		if (mSections == null || mSections.length == 0)
			return 0;
		if (y < mIndexbarRect.top + mIndexbarMargin)
			return 0;
		if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin)
			return mSections.length - 1;
		// The touch maps over all sections even when draw shows fewer. Take top 20, margin 20,
		// height 560 and 26 sections: each band is 520 / 26 = 20 px, so y = 100 gives (100 - 20 -
		// 20) / 20 = 3.
		return (int) ((y - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect
				.height() - 2 * mIndexbarMargin) / mSections.length));
	}

	private void fade(long delay) {
		// Any pending tick is cleared first, so at most one fade message is queued.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}

	/**
	 * Define if must show always.
	 * 
	 * @param mAlwaysVisible
	 *            to determine and show always
	 */
	public void setAlwaysVisible(boolean mAlwaysVisible) {
		this.mAlwaysVisible = mAlwaysVisible;
	}

	/**
	 * Checks if must show always.
	 * 
	 * @return A true to always visible.
	 */
	public boolean isAlwaysVisible() {
		return mAlwaysVisible;
	}

	public void updatePosition(int positionForSection) {
		// This does not invalidate the view, so the new highlight appears at the next draw.
		this.mCurrentSection = mIndexer.getSectionForPosition(positionForSection);

	}

}
