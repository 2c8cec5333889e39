/*
 * A vertical LinearLayout that lays out an ExpandableListAdapter's group headers and child panels
 * as direct children and does all scrolling itself. Every touch is intercepted and passed to a
 * GestureDetector: drags call scrollY, flings drive FlingRunnable, and header taps start
 * mChildAnimator to expand or collapse the next child panel. scrollY lets scrollY1 move the inner
 * content of expanded panels first, then scrolls the layout by whatever is left. While mbAnimating
 * is set, scrollY ignores every caller except the animator and the fling runnable. D-pad centre
 * presses and up/down focus search also step through headers and the focusable views inside
 * expanded panels.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;

public class CustomExpandableListView extends LinearLayout
{

	public void setOnGroupChangeListener(OnGroupChangeListener onGroupChangeListener) {
		mOnGroupChangeListener = onGroupChangeListener;
	}

	private OnGroupChangeListener mOnGroupChangeListener;

	public interface OnGroupChangeListener {
		void onPreGroupChange(CustomExpandableListGroupHeaderView groupView, boolean bGroupExpanded);
	}

	/**
	 * Each gesture handler that starts, continues or ends a finger contact stops a running fling
	 * first. It finishes the Scroller and removes the posted runnable, so the list does not keep
	 * drifting under the finger.
	 */
	private final GestureDetector mGestureDetector = new GestureDetector( new GestureDetector.OnGestureListener()
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			m_FlingRunnable.scroller.forceFinished(true);
			removeCallbacks(m_FlingRunnable);

			// The direct child under the tap is found by comparing the event's raw Y with each
			// child's window position.
			View child = getChildAtY(e);
			if (child instanceof CustomExpandableListGroupHeaderView)
			{
				child.setPressed(false);
				
				CustomExpandableListGroupHeaderView cegv = (CustomExpandableListGroupHeaderView)child;
				headerClicked(cegv);

			} else if (child instanceof IButtonSimulation)
			{
				((IButtonSimulation)child).doClick(e);
			} else if (child != null)
			{
				// Clears the pressed state that onShowPress set on any other kind of child.
				child.setPressed(false);
			}

			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e)
		{
			View child = getChildAtY(e);
			if (child instanceof IButtonSimulation)
			{
				((IButtonSimulation)child).doPress(e);
			} else if (child != null)
			{
				// Gives press feedback; a single tap or long press clears it again.
				child.setPressed(true);
			}
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			m_FlingRunnable.scroller.forceFinished(true);
			removeCallbacks(m_FlingRunnable);

			// A positive distance (finger moving up) scrolls forward. Passing false means the drag
			// is dropped while a panel animation runs.
			scrollY(distanceY, false);
			
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e)
		{
			// reset pressed state
			View child = getChildAtY(e);
			// A long press on a button-simulating child counts as a click; other children only
			// lose their pressed state.
			if (child instanceof IButtonSimulation)
			{
				((IButtonSimulation)child).doClick(e);
			} else if (child != null)
			{
				child.setPressed(false);
			}
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			m_FlingRunnable.fling(velocityY);
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e)
		{
			m_FlingRunnable.scroller.forceFinished(true);
			removeCallbacks(m_FlingRunnable);

			return true;
		}
	});

	/**
	 * Set from the start of AnimateChild until mChildAnimator finishes. While it is true, scrollY
	 * calls with bFromAnimation false return 0 without scrolling.
	 */
	private boolean mbAnimating = false;
	/**
	 * The panel being collapsed; it is marked collapsed only after its content has been scrolled
	 * away.
	 */
	private CustomExpandableListChildView mChildToCloseAtAnimationEnd = null;
	private final FlingRunnable m_FlingRunnable = new FlingRunnable();
	
	/**
	 * Time origin of the current animation; progress is derived from elapsed time, not from the
	 * frame count.
	 */
	private long mScrollStartTimestamp;
	private int mDistanceScrolled;
	/**
	 * Negative while expanding (minus the content height), positive while collapsing (the panel
	 * height). Zero means nothing to animate.
	 */
	private int mTotalDistanceToScroll;
	/**
	 * Set when the toggled panel is the last view, or when blank space appears below it; the
	 * layout is then kept aligned to that panel.
	 */
	private boolean mbAnimatingLastChild;

	/**
	 * Advances one frame and reposts itself with post() until mDistanceScrolled reaches
	 * mTotalDistanceToScroll. After that it may run one more pass to align the last panel.
	 */
	final Runnable mChildAnimator = new Runnable()
	{
		@Override
		public void run()
		{
			if ((mTotalDistanceToScroll != 0) && (mTotalDistanceToScroll != mDistanceScrolled))
			{
				float elapsed_time = SystemClock.uptimeMillis() - mScrollStartTimestamp;
				int should_be_scrolled;
				if (mTotalDistanceToScroll < 0)
				{
					// Constant speed from elapsed time. With pixels_per_ms 4, after 50 ms this
					// gives (int)(-199.5) = -199; at 76 ms it gives -303, clamped to a total of
					// -300.
					should_be_scrolled = (int) (-pixels_per_ms * elapsed_time + 0.5f);
					if (should_be_scrolled < mTotalDistanceToScroll)
						should_be_scrolled = mTotalDistanceToScroll;
				}
				else
				{
					should_be_scrolled = (int) (pixels_per_ms * elapsed_time + 0.5f);
					if (should_be_scrolled > mTotalDistanceToScroll)
						should_be_scrolled = mTotalDistanceToScroll;
				}

				// Only the change since the previous frame is applied, so a late frame catches up
				// in one step.
				int distance_to_scroll = should_be_scrolled - mDistanceScrolled;
				if (mbAnimatingLastChild)
				{
					// When a panel is being collapsed it is the one scrolled; otherwise the last
					// view is assumed to be a child panel.
					CustomExpandableListChildView lastChild = (mChildToCloseAtAnimationEnd != null) ? mChildToCloseAtAnimationEnd : (CustomExpandableListChildView)getChildAt(getChildCount()-1);
					lastChild.scrollY(distance_to_scroll);
					View lastChildHeader = getChildAt(getChildCount()-2);
					int y;
					// A header plus panel taller than the view puts the header at the top;
					// otherwise the panel's bottom is pinned to the view's bottom.
					if ((lastChild.getHeight()+lastChildHeader.getHeight())>getHeight())
					{
						y = lastChildHeader.getTop();
					} else
					{
						y = lastChild.getBottom()-getHeight();
					}
					scrollTo(0,y);
				} else
				{
					// Expanding goes through the list's own backward scroll. Collapsing scrolls
					// the collapsing panel directly by a positive amount.
					if (mTotalDistanceToScroll < 0)
						scrollY(distance_to_scroll, true);
					else
						mChildToCloseAtAnimationEnd.scrollY(distance_to_scroll);
				}
				mDistanceScrolled += distance_to_scroll;
				if (mTotalDistanceToScroll != mDistanceScrolled)
				{
					post(this);
				} else
				{
					// After the main phase, blank space below the last view switches to last-child
					// mode, and one more pass removes it.
					if (!mbAnimatingLastChild && (getChildAt(getChildCount()-1).getBottom()<(getScrollY()+getHeight())))	//must additional scroll?
					{
						mbAnimatingLastChild = true;
					}
					if (mbAnimatingLastChild)
					{
						post(this);
					} else
					{
						mbAnimating = false;
					}
					if (mChildToCloseAtAnimationEnd != null)
					{
						// Collapsed without animation only now, after its content has been fully
						// scrolled out.
						mChildToCloseAtAnimationEnd.setExpanded(false, false);
						mChildToCloseAtAnimationEnd = null;
					}
				}
			} else
			{
				// Reached when the total is zero or already scrolled. In last-child mode it jumps
				// once to the aligned position (same rule as above) and then clears both flags.
				if (mbAnimatingLastChild)
				{
					View lastChild = getChildAt(getChildCount()-1);
					View lastChildHeader = getChildAt(getChildCount()-2);
					int y;
					if ((lastChild.getHeight()+lastChildHeader.getHeight())>getHeight())
					{
						y = lastChildHeader.getTop();
					} else
					{
						y = lastChild.getBottom()-getHeight();
					}
					scrollY(y - getScrollY(), true);
					mbAnimatingLastChild = false;
				}
				mbAnimating = false;
			}
		}
	};
	/**
	 * 2 dp per millisecond; density 1.5 gives 3 px/ms.
	 */
	private float pixels_per_ms = 2 * getResources().getDisplayMetrics().density;
	
	/**
	 * The Scroller runs in a virtual range of 0 to 65536 starting at the middle. Only differences
	 * between its successive positions are used, so a fling can move at most 32768 px either way.
	 */
	private static final int FAKE_MIN_Y = 0;
	private static final int FAKE_MAX_Y = (1<<16);
	private static final int FAKE_START_Y = (FAKE_MAX_Y + FAKE_MIN_Y)/2;
	
	public CustomExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	ExpandableListAdapter mAdapter = null;
	/**
	 * Rebuilds every view from scratch, with no convertView reuse, adding each group header
	 * followed by its child views. Other methods depend on this order: a child panel directly
	 * follows its header.
	 */
	public void setAdapter(ExpandableListAdapter adapter)
	{
		removeAllViews();
		mAdapter = adapter;
		if (mAdapter != null)
		{
			for (int i = 0; i < mAdapter.getGroupCount(); i++)
			{
				View view = mAdapter.getGroupView(i, false, null, this);
				addView(view);
				for (int j = 0; j < mAdapter.getChildrenCount(i); j++)
				{
					view = mAdapter.getChildView(i, j, false, null, this);
					addView(view);
				}
			}
		}
	}
	
	/**
	 * Negative scroll is clamped to 0. View.scrollBy goes through scrollTo, so relative scrolls
	 * are clamped too.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		if (y < 0)
			y = 0;
		super.scrollTo(x, y);
	}
	
	/**
	 * Acts only when the view right after the header is a child panel. The listener hears of the
	 * change before the animation starts. isLast is true when that panel is the last view.
	 */
	private void headerClicked(CustomExpandableListGroupHeaderView header) {
		int idx = indexOfChild(header);
		View view = getChildAt(idx + 1);
		if (view instanceof CustomExpandableListChildView) {
			CustomExpandableListChildView child = (CustomExpandableListChildView) view;
			boolean bExpand = !child.isExpanded();
			boolean isLast = idx + 1 == getChildCount() - 1;

			if (mOnGroupChangeListener != null) {
				mOnGroupChangeListener.onPreGroupChange(header, bExpand);
			}

			this.AnimateChild(child, bExpand, isLast);
		}
	}

	/**
	 * Gets the distance scrollUp is allowed.
	 * It is determined by the botttom of the last child vs. the bottom of list.
	 * 
	 * @return	the available scroll up distance.
	 */
	public int getScrollUpDistanceAvailable()
	{	
		if (getChildCount() == 0)
			return 0;
		// Last view's bottom minus the visible bottom (bottom - top = height). Example: last
		// bottom 1500, height 800, scrollY 600 gives 100. A negative value means blank space below
		// the content.
		return getChildAt(getChildCount()-1).getBottom() - getBottom() - getScrollY() + getTop();	
	}
	
	/**
	 * This method transfers focus to a child.
	 * It is called by the view sub-system.
	 * In this method we simply adjust the scroll position.
	 *
	 * @param	child		the view that receives focus
	 * @param	focused		definitely focused view among its children
	 */
	@Override
	public void requestChildFocus(View child, View focused)
	{
		//scroll group header into view
		if (child instanceof CustomExpandableListGroupHeaderView)
		{
			// Headers are scrolled into view directly. For a child panel, only an expanded one
			// moves, and it moves so that its focused descendant is shown.
			bringChildIntoView(child);
			
		} else if (child instanceof CustomExpandableListChildView)
		{
			CustomExpandableListChildView parent = (CustomExpandableListChildView) child;
			if (parent.isExpanded())
			{
				bringChildIntoView(parent, focused);
			}
		} else if (child instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup)child;
			bringChildIntoView(parent, focused);
		}
		super.requestChildFocus(child, focused);
	}
	
	/**
	 * Scrolls up when the top is above the visible area, otherwise down when the bottom is below
	 * it. Both go through scrollY with false, so nothing moves during an animation.
	 */
	private void bringChildIntoView(View child)
	{
		int childTop = child.getTop();
		int iscrollY = getScrollY();
		boolean bMoved = false;
		for (int i=0; i<1; i++)
		{
			if (childTop < iscrollY)
			{
				bMoved = true;
				
				scrollY(childTop - iscrollY, false);
				
				childTop = child.getTop();
				iscrollY = getScrollY();
			} else if (bMoved)
				return;
		}
		if (!bMoved)
		{
			int childBottom = child.getBottom();
			int parentBottom = (iscrollY + getHeight());
			
			for (int i=0; i<1; i++)
			{
				if (childBottom > parentBottom)
				{
					scrollY(childBottom - parentBottom, false);
					
					childBottom = child.getBottom();
					parentBottom = (getScrollY() + getHeight());
				} else
					break;
			}
		}
	}
	
	/**
	 * The focused view's top in list coordinates is parent top + child top - the panel content's
	 * scroll. Positions are recomputed after each scrollY, since that call may move the panel
	 * content instead of the layout. Each direction gets up to two attempts.
	 */
	private void bringChildIntoView(ViewGroup parent, View child)
	{
		//1st scroll parent's content into view	
		View vg = null;
		if (parent instanceof CustomExpandableListChildView)
		{
			vg = parent.findViewById(R.id.panelContent);
		}
		int childTop = child.getTop();
		// Without a panelContent view the inner scroll counts as 0.
		int iscrollY = (vg == null) ? 0 : vg.getScrollY();
		if (childTop < iscrollY)
		{
			scrollY(childTop - iscrollY, false);
		}
		
		//2. scroll parent into view
		iscrollY = (vg == null) ? 0 : vg.getScrollY();
		childTop = parent.getTop() + child.getTop() - iscrollY;
		iscrollY = getScrollY();
		boolean bMoved = false;
		for (int i=0; i<2; i++)
		{
			if (childTop < iscrollY)
			{
				bMoved = true;
				
				scrollY(childTop - iscrollY, false);
				
				iscrollY = (vg == null) ? 0 : vg.getScrollY();
				childTop = parent.getTop() + child.getTop() - iscrollY;
				iscrollY = getScrollY();
			} else if (bMoved)
				return;
		}
		int vgScrollY = (vg == null) ? 0 : vg.getScrollY();
		int childBottom = parent.getTop() + child.getBottom() - vgScrollY;
		int parentBottom = (iscrollY + getHeight());
		for (int i=0; i<2; i++)
		{
			if (childBottom > parentBottom)
			{
				scrollY(childBottom - parentBottom, false);
				
				vgScrollY = (vg == null) ? 0 : vg.getScrollY();
				childBottom = parent.getTop() + child.getBottom() - vgScrollY;
				parentBottom = (getScrollY() + getHeight());
			} else
				break;
		}
	}

	/**
	 * Returns the first direct child whose window span contains the raw Y (both ends inclusive, so
	 * a shared edge pixel goes to the upper child), or null.
	 */
	private View getChildAtY(MotionEvent ev)
	{
		int[] loc = new int[2];
		int y = (int) ev.getRawY();
		View childAt = null;
		for (int i=0; i<getChildCount(); i++)
		{
			childAt = getChildAt(i);
			childAt.getLocationInWindow(loc);
			int childY = loc[1];
			if ((y >= childY) && (y <= (childY+childAt.getHeight())))
			{
				break;
			}
			childAt = null;
		}
		return childAt;
	}
	
	
	/**
	 * All touch events are intercepted so they are handled by the gesture detector of this view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}
	
	/**
	 * Every event is fed to the detector, which reports it as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mGestureDetector.onTouchEvent( event );
	}
	
	/**
	 * The real scrolling takes place here, this is the main body
	 *
	 * @param	distanceY	the distance it should be scrolled
	 * @return	the distance scrolled. In case it differs from distanceY the view is scrolled to the beginning or the end
	 */
	private float scrollY1(float distanceY) {


		float totalDistanceScrolled = 0;
		float scrollUpDistanceAvailable = getScrollUpDistanceAvailable();
		
		if (distanceY > 0)
		{
			// With no room left (or blank space below), the content is pulled back by that amount.
			// An available value of -50 scrolls by -50, and 0 is returned.
			if (scrollUpDistanceAvailable <= 0)
			{
				scrollBy(0,(int)scrollUpDistanceAvailable);
				return 0;
			}
			
			if (distanceY > scrollUpDistanceAvailable)	//distance asked is not available
				distanceY = scrollUpDistanceAvailable;
			
			int iscrollY = getScrollY();
			View view = null;
			int i = 0;
			
			//step 1: get top view
			for (; i < getChildCount(); i++)
			{
				view = getChildAt(i);
				if (view.getBottom() > iscrollY)
				{
					break;
				}
			}
			
			//step 2: in case distance > top view bottom - scrollY, find new top view
			int viewBottom = view.getBottom();
			if (distanceY > (viewBottom - iscrollY))
			{
				//step 2.1: get new top child
				View newTopView = null;
				// Keeps the last view whose top is within reach of the requested distance.
				for (int j=i+1; j < getChildCount(); j++)
				{
					View v2 = getChildAt(j);
					if (v2.getTop() <= viewBottom+distanceY)
					{
						newTopView = v2;
					} else
					{
						break;
					}
				}
				
				//step 2.2 adjust scroll		
				if (newTopView instanceof CustomExpandableListGroupHeaderView)
				{
					View v2 = getChildAt(indexOfChild(newTopView)+1);
					if (v2 instanceof CustomExpandableListChildView)
					{
						CustomExpandableListChildView cv2 = (CustomExpandableListChildView)v2;
						if (cv2.isVisible())
						{
							scrollTo(0, newTopView.getTop());
							int newiscrollY = getScrollY();
							// The amount the snap consumed is taken from the remaining distance
							// and counted as scrolled.
							distanceY -= newiscrollY - iscrollY;
							totalDistanceScrolled += (newiscrollY - iscrollY);
							iscrollY = newiscrollY;
							view = newTopView;
							i = indexOfChild(view);
						}
					}
				} else if (newTopView instanceof CustomExpandableListChildView)
				{
					View groupHeader = getChildAt(indexOfChild(newTopView)-1);
					scrollTo(0, groupHeader.getTop());
					int newiscrollY = getScrollY();
					distanceY -= newiscrollY - iscrollY;
					totalDistanceScrolled += (newiscrollY - iscrollY);
					iscrollY = newiscrollY;
					view = groupHeader;
					i = indexOfChild(view);
				}
			}
			//scroll: either view on top scrolled already or view on top is a child view
			if (iscrollY == view.getTop())
			{
				//if the view on top is a group header 
				if (view instanceof CustomExpandableListGroupHeaderView)
				{
					View v = getChildAt(i+1);
					CustomExpandableListChildView cv = null;
					if (v instanceof CustomExpandableListChildView)
					{
						cv = (CustomExpandableListChildView)v;
					}

					if ( cv!=null )
					{
						float distanceScrolled = cv.scrollY(distanceY);
						totalDistanceScrolled += distanceScrolled;
						distanceY = -distanceScrolled;
						if (distanceY < 1) return totalDistanceScrolled;
					}
				}
			}
			
		} else if (distanceY < 0)	//scrollBackward
		{			
			int iscrollY = getScrollY();
			int ibottom = iscrollY + getHeight();
			
			// Walks upward from the bottom; the first view's index 0 is not visited.
			for (int i = getChildCount() - 1; i > 0; i--)
			{
				View view = getChildAt(i);
				if (view.getTop() < ibottom)
				{
					if (view instanceof CustomExpandableListChildView)
					{
						CustomExpandableListChildView cv = (CustomExpandableListChildView)view;
						if (cv.isExpanded())
						{
							View headerView = getChildAt(i-1);
							if (headerView instanceof CustomExpandableListGroupHeaderView)
							{
								int htop = headerView.getTop();
								if (htop < iscrollY)
								{
									
									int canScrollY = htop - iscrollY;
									// Both values are negative. With the header 100 px above and
									// -30 requested, -100 <= -30, so the layout scrolls by -30.
									// With -150 requested, it snaps to the header (-100), and the
									// remaining -50 goes to the panel.
									if (canScrollY <= distanceY)
									{
										scrollBy(0, (int)distanceY);
										totalDistanceScrolled += distanceY;
										return totalDistanceScrolled;
									}
									
									scrollTo(0, htop);
									int newiscrollY = getScrollY();
									distanceY -= newiscrollY - iscrollY;
									totalDistanceScrolled +=  (newiscrollY - iscrollY);
									iscrollY = getScrollY();
									ibottom = iscrollY + getHeight();
								}
							}
							
							float distanceScrolled = cv.scrollY(distanceY);
							
							distanceY -= distanceScrolled;
							totalDistanceScrolled += distanceScrolled;;
							
							// Returns once less than one pixel is left to scroll.
							if (distanceY > -1)
								return totalDistanceScrolled;
							
						}
					}
				}
			}
		}

		return totalDistanceScrolled;
	}
	
	/**
	 * Public entry for drags, flings, focus and animation. Whatever scrollY1 did not use is
	 * scrolled on the layout, clamped forward to the available distance and backward to the
	 * current scroll. Example: 30 requested, scrollY1 uses 0, 20 available, so 20 is returned.
	 */
	public float scrollY(float distanceY, boolean bFromAnimation)
	{
		float totalDistanceScrolled = 0;
		if (bFromAnimation || (!mbAnimating))
		{
			totalDistanceScrolled = scrollY1(distanceY);
			distanceY -= totalDistanceScrolled;

			if (distanceY > 0)
			{
				int scrollUpDistanceAvailable = getScrollUpDistanceAvailable();
				if (scrollUpDistanceAvailable > 0)
					distanceY = Math.min(distanceY, getScrollUpDistanceAvailable());
				else
					return totalDistanceScrolled;
			} else if (distanceY < 0)
			{
				distanceY = Math.max(distanceY, -getScrollY());
			}
			//scroll rest by brute force
			scrollBy(0, (int)distanceY);
			totalDistanceScrolled += distanceY;
		}
		return totalDistanceScrolled;
	}

	/**
	 * Each frame turns the Scroller's position change (last - current) into a scrollY call that
	 * passes even during animations. A positive velocity (finger moving down) gives negative
	 * distances, so the list scrolls backward.
	 */
	private class FlingRunnable implements Runnable
	{
		final Scroller scroller;
		private float lastY;
		
		public FlingRunnable()
		{
			scroller = new Scroller(getContext());
		}

		public void fling(float velocityY)
		{
			// Drops any pending frame so only one instance is ever queued.
			CustomExpandableListView.this.removeCallbacks(this);
			lastY = FAKE_START_Y;
			scroller.fling(0, FAKE_START_Y, 0, Math.round(velocityY), 0, 0, FAKE_MIN_Y,
					FAKE_MAX_Y);
			CustomExpandableListView.this.post(this);
		}
		
		public void run()
		{
			boolean done = !scroller.computeScrollOffset();
			final int currY = scroller.getCurrY();
			float distanceY = lastY-currY;	//distance to scroll
			lastY = currY;
			float distanceYscrolled = scrollY(distanceY, true);
			if (!done)
			{
				// A frame that moved nothing means an end was hit, so the fling stops early.
				if (0.0f == distanceYscrolled)
				{
					scroller.forceFinished(true);
				}
				else
				{
					CustomExpandableListView.this.post(this);
				}
			}
		}
	}
	
	/**
	 * Opening marks the panel expanded first, then animates a negative total equal to its content
	 * height. Closing animates the panel's current height. The first frame runs immediately at 0
	 * elapsed time (distance 0) and then reposts itself.
	 */
	private void AnimateChild(CustomExpandableListChildView child, boolean bOpen, boolean bIsLastChild)
	{
		mbAnimatingLastChild = bIsLastChild;
		if (bOpen)
		{
			child.setExpanded(true, true);
			mScrollStartTimestamp = SystemClock.uptimeMillis();
			mTotalDistanceToScroll = -child.getContentHeight();
			mDistanceScrolled = 0;
			mbAnimating = true;
			mChildAnimator.run();
		}
		else
		{
			int height = child.getHeight();
			// Panels of 10 px or less are collapsed at once instead of animated.
			if (height > 10)
			{
				mScrollStartTimestamp = SystemClock.uptimeMillis(); //look for current time
				mTotalDistanceToScroll = height;
				mDistanceScrolled = 0;
				
				mbAnimating = true;
				mChildToCloseAtAnimationEnd = child;
				mChildAnimator.run();
			}
			else
			{
				child.setExpanded(false, false);
			}
		}
	}


	
	@Override
	public View focusSearch(View focused, int direction) {

		// Only up/down focus moves are handled here; other directions go straight to the default
		// search.
		if (focused != null && (FOCUS_DOWN == direction || FOCUS_UP == direction)) {
			View currentFocus = focused;
			while (currentFocus != null) {
				// Walks up from the focused view until it reaches the direct child of this layout
				// that contains it.
				int index = indexOfChild(currentFocus);		// index of currently focused direct child
				if (index >= 0) {
					// here is our child view
					if (currentFocus instanceof CustomExpandableListChildView) {
						CustomExpandableListChildView celcv = (CustomExpandableListChildView)currentFocus;
						if (celcv.isExpanded()) {
							// child content view
							ViewGroup vg = (ViewGroup) celcv.findViewById(R.id.panelContent);
							if (vg != null) {
								// Inside an expanded panel, the next or previous focusable sibling
								// is searched in panelContent. If focused is not a direct child
								// there, the index is -1, so a down search starts at 0 and an up
								// search finds nothing.
								int intChildPos = vg.indexOfChild(focused);
								if (FOCUS_DOWN == direction) {
									for (int i=(intChildPos+1); i<vg.getChildCount(); i++)
									{
										View tmp = vg.getChildAt(i);
										if (tmp.isFocusable()) {
											return tmp;
										}
									}
								} else {
									for (int i=(intChildPos-1); i>=0; i--)
									{
										View tmp = vg.getChildAt(i);
										if (tmp.isFocusable()) {
											return tmp;
										}
									}
								}
							}
						}
					}

					// focus is currently on already added views
					int count = getChildCount ();
					if (FOCUS_DOWN == direction) {
						// for the first child let the super view search inside it
						if (index == 0) {
							View v = super.focusSearch(focused, direction);
							if (v != null) {
								for (ViewParent vp = v.getParent(); vp instanceof ViewGroup; vp = vp.getParent()) {
									if (vp == currentFocus) {
										// we have found what we were looking for
										return v;
									}
								}
							}
						}

						// we have next item or first one in another child
						for (int i=(index+1); i<count; i++) {
							View tmp = getChildAt(i);
							if (tmp.isFocusable() && tmp instanceof CustomExpandableListGroupHeaderView) {
								// first focusable group header
								return tmp;
							}
							if (tmp instanceof CustomExpandableListChildView) {
								CustomExpandableListChildView celcv = (CustomExpandableListChildView)tmp;
								if (celcv.isExpanded()) {
									// child content view
									ViewGroup vg = (ViewGroup) celcv.findViewById(R.id.panelContent);
									if (vg != null) {
										for (int j=0; j<vg.getChildCount(); j++) {
											View subTmp = vg.getChildAt(j);
											if (subTmp.isFocusable()) {
												return subTmp;
											}
										}
									}
								}
							}
						}
					} else {
						// Same search in reverse, taking the last focusable view of an expanded
						// panel.
						for (int i=(index-1); i>0; i--) {
							View tmp = getChildAt(i);
							if (tmp.isFocusable() && tmp instanceof CustomExpandableListGroupHeaderView) {
								// first focusable group header
								return tmp;
							}
							if (tmp instanceof CustomExpandableListChildView) {
								CustomExpandableListChildView celcv = (CustomExpandableListChildView)tmp;
								if (celcv.isExpanded()) {
									// child content view
									ViewGroup vg = (ViewGroup) celcv.findViewById(R.id.panelContent);
									if (vg != null) {
										for (int j=(vg.getChildCount()-1); j>=0; j--) {
											View subTmp = vg.getChildAt(j);
											if (subTmp.isFocusable()) {
												return subTmp;
											}
										}
									}
								}
							}
						}
					}
					break;
				}

				// currently focused child is subview of group header or
				// subview of a child - so add up!
				ViewParent vp = currentFocus.getParent();
				if (vp instanceof ViewGroup) {
					currentFocus = (View) vp;
				} else {
					// not found such parent posibility
					currentFocus = null;
				}
			}
		}

		View v = super.focusSearch(focused, direction);

		// When nothing is found above, scrolls up by up to 40 dp, so views hidden above can come
		// into view. At density 2 that is 80 px, or 50 px if scrollY is only 50.
		if (v == null && FOCUS_UP == direction) {
			// scroll in case some view is not visible but exists in the view tree
			int scrollY = getScrollY();
			if (scrollY > 0) {
				int scrollDistance = Math.round(40.0f * Client.getInstance().getDisplayMetricsService().getScreenDensity());
				scrollBy(0, -Math.min(scrollDistance, scrollY));
			}
		}

		return v;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean bHandled = false;
		// D-pad centre is always consumed, even when nothing has focus. Action 0 is ACTION_DOWN
		// and 1 is ACTION_UP.
		if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {

			View focused = this.findFocus();
			if (focused != null) {
				int action = event.getAction();
				if (0 == action) {	// key down
					if (focused.isClickable() || focused instanceof CustomExpandableListGroupHeaderView) {
						focused.setPressed(true);
					}
				} else if (1 == action) {
					focused.setPressed(false);
					if (focused instanceof CustomExpandableListGroupHeaderView) {
						// On release, headers toggle their panel and other clickable views receive
						// a normal click.
						headerClicked((CustomExpandableListGroupHeaderView) focused);
					} else if (focused.isClickable()) {
						focused.performClick();
					}

				}
			}

			bHandled = true;
		}

		if (!bHandled) {
			bHandled = super.dispatchKeyEvent(event);
		}

		return bHandled;
	}
	
	
}
