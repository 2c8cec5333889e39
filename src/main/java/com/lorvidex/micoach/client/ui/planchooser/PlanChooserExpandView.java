/*
 * Shows a tappable group header (left icon, title, expand/collapse icon) above a pager section,
 * and slides that section open or shut by animating its RelativeLayout top margin between minus
 * the pager height and zero. initialize reads four styled attributes, inflates the layout into
 * this view and wires the header click. It also shows an empty-page placeholder until
 * setPagerAdapter supplies a non-empty adapter. Header clicks and expand() both go through
 * animateView, which picks expand or collapse, swaps the right icon, notifies the ExpandListener
 * and records isExpanded. setError swaps the pager for a failure message whose detail line depends
 * on whether the device is online.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasTextView;
import com.viewpagerindicator.CirclePageIndicator;

public class PlanChooserExpandView extends FrameLayout
{

    /**
     * Length of each slide in milliseconds, as passed to Animation.setDuration.
     */
    private final static int TRANS_ANIMATION_DURATION = 300;

    /**
     * State the header click passes to animateView as wasExpanded; it is flipped after every click
     * and set true by expand().
     */
    private boolean pagerLayoutVisible;

    /**
     * Set by animateView to the state it just moved to; expand() reads it to avoid expanding
     * twice.
     */
    private boolean isExpanded;

    private ImageView expandIcon;

    private ImageView leftIcon;

    private AdidasTextView groupName;

    private CirclePageIndicator circlePageIndicator;

    private ExpandListener expandListener;

    private ViewPager pager;

    private AdidasButton addPlanButton;

    /**
     * Right-icon drawable read from attribute index 1; animateView later replaces it with fixed
     * expand or collapse selectors.
     */
    private int expandIconId;

    private int leftIconId;

    private String groupTxt;

    private int groupTxtColorId;

    /**
     * Told the new state after each expand or collapse: true when opening, false when closing.
     */
    public interface ExpandListener
    {
        void onExpand(boolean isExpanded);
    }

    /**
     * Only the constructors taking an AttributeSet run initialize; this one leaves the child views
     * and resource ids unset.
     */
    public PlanChooserExpandView(Context context)
    {
        super(context);
    }

    public PlanChooserExpandView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context, attrs);
    }

    public PlanChooserExpandView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs)
    {
        TypedArray startTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandView);
        // attribute indexes within R.styleable.ExpandView
        expandIconId = startTypedArray.getResourceId(1,
                R.drawable.planchooser_expand_icon_selector);
        leftIconId = startTypedArray.getResourceId(0,
                R.drawable.planchooser_cardio_icon_selector);
        // The title attribute is resolved to text at once, so it must name a string resource.
        groupTxt = getResources().getString(
                startTypedArray.getResourceId(2, R.string.planchooser_cardio_plan));
        groupTxtColorId = startTypedArray.getResourceId(3,
                R.color.planchooser_expand_text_selector);
        startTypedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls below resolve against them.
        inflater.inflate(R.layout.planchooser_planning_extend_group, this, true);

        groupName = (AdidasTextView) findViewById(R.id.planChooser_expandItemTxt);
        groupName.setText(groupTxt);
        groupName.setTextColor(getResources().getColorStateList(groupTxtColorId));

        leftIcon = (ImageView) findViewById(R.id.planChooser_expandLeftIcon);
        leftIcon.setImageResource(leftIconId);

        expandIcon = (ImageView) findViewById(R.id.planChooser_expandRightIcon);
        expandIcon.setImageResource(expandIconId);

        pagerLayoutVisible = false;

        findViewById(R.id.planChooser_expandGroup).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The pre-toggle state goes in as wasExpanded and then the flag flips: starting
                // from false, the first tap expands and leaves the flag true, so the next tap
                // collapses.
                animateView(pagerLayoutVisible, true);
                pagerLayoutVisible = !pagerLayoutVisible;
            }
        });
        pager = (ViewPager) findViewById(R.id.planChooser_expandPager);
        addPlanButton = (AdidasButton) findViewById(R.id.planChooser_expandAddPlanBtn);

        // With no adapter yet, the placeholder and its swipe text are shown, the pager is hidden
        // and the add-plan button is disabled; setPagerAdapter reverses all three.
        if (pager.getAdapter() == null)
        {
            ViewGroup layoutEmptyPage = (ViewGroup) findViewById(R.id.planChooser_emptyPageLayout);
            layoutEmptyPage.setVisibility(View.VISIBLE);
            AdidasTextView detailsTxt = (AdidasTextView) layoutEmptyPage
                    .findViewById(R.id.planChooser_emptySwipeLeftTxt);
            detailsTxt.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            addPlanButton.setEnabled(false);
        }
        alignTriangleIcon();

        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.planChooser_expandPageCircleIndicato);
        circlePageIndicator.setFillColor(getResources().getColor(R.color.black));
        circlePageIndicator.setStrokeColor(getResources().getColor(R.color.planchooser_light_gray_text));
        circlePageIndicator.setPageColor(getResources().getColor(R.color.planchooser_light_gray_text));
    }

    /**
     * uses values of view to align triangle so it's always center underneath left/cycling icon
     */
    private void alignTriangleIcon()
    {
        View triangle = findViewById(R.id.planChooser_triangleIcon);

        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.planchooser_small_medium_margin);
        int cyclingIconWidth = getResources().getDimensionPixelOffset(R.dimen.planchooser_expand_left_icon_width);
        int triangleIconWidth = getResources().getDrawable(R.drawable.expand_pager_icon).getIntrinsicWidth();

        // Offset that centres the triangle under the left icon, with each half truncated
        // separately: a 41 px icon and a 13 px triangle give 20 - 6 = 14, and with an 8 px margin
        // the triangle sits at x = 22.
        int xDifference = cyclingIconWidth / 2 - triangleIconWidth / 2;

        // setX works in pixels from the left edge of the triangle's parent and is applied once
        // here, not on each layout.
        triangle.setX(leftMargin + xDifference);
    }

    public void addPlanClickListener(OnClickListener planClickListener)
    {
        // Does nothing when the button was never bound, as happens with the Context-only
        // constructor.
        if (addPlanButton != null)
        {
            addPlanButton.setOnClickListener(planClickListener);
        }
    }

    /**
     * forceExpand is passed on as the animate flag: true slides the section open, false shows it
     * at once. When already expanded nothing is redrawn, but pagerLayoutVisible is still set, so
     * the next header tap collapses.
     */
    public void expand(boolean forceExpand)
    {
        if (!isExpanded)
        {
            animateView(false, forceExpand);
        }
        pagerLayoutVisible = true;
    }

    private void animateView(boolean wasExpanded, boolean animate)
    {
        View pagerLayout = findViewById(R.id.planChooser_expandPagerLayout);
        View groupDividerLine = findViewById(R.id.planChooser_expandDividerLine);
        // Height of the pager section, used as the slide distance in both directions.
        int animHeight = getResources().getDimensionPixelSize(R.dimen.planchooser_expand_page_height);

        if (wasExpanded)
        {
            animateCollapse(pagerLayout, groupDividerLine, animHeight, animate);
            expandIcon.setImageResource(R.drawable.planchooser_expand_icon_selector);
        }
        else
        {
            animateExpand(pagerLayout, groupDividerLine, animHeight, animate);
            expandIcon.setImageResource(R.drawable.planchooser_collapse_icon_selector);
        }
        // The listener runs as soon as the animation starts, before it finishes, and isExpanded
        // likewise changes at once.
        if (expandListener != null)
        {
            expandListener.onExpand(!wasExpanded);
        }
        isExpanded = !wasExpanded;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter)
    {
        // A null or empty adapter is ignored and the placeholder stays.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0)
        {
            pager.setAdapter(pagerAdapter);

            findViewById(R.id.planChooser_emptyPageLayout).setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            addPlanButton.setEnabled(true);

            // With a single page the indicator is hidden but is still bound to the pager.
            if (pagerAdapter.getCount() == 1)
            {
                circlePageIndicator.setVisibility(View.GONE);
            }
            circlePageIndicator.setViewPager(pager);
        }
    }

    public void setExpandListener(ExpandListener expandListener)
    {
        this.expandListener = expandListener;
    }

    public int getSelectedIndex()
    {
        // Falls back to page 0 when the pager was never bound.
        return (pager != null) ? pager.getCurrentItem() : 0;
    }

    /**
     * Sets error layout to be visible
     */
    public void setError(NetworkStatusService networkStatusService)
    {
        if (pager != null)
        {
            pager.setVisibility(View.GONE);
        }

        ViewGroup layoutEmptyPage = (ViewGroup) findViewById(R.id.planChooser_emptyPageLayout);
        layoutEmptyPage.setVisibility(View.VISIBLE);
        AdidasTextView textView = (AdidasTextView) layoutEmptyPage.findViewById(R.id.planChooser_emptyLoadingPlanTxt);
        AdidasTextView detailsTxt = (AdidasTextView) layoutEmptyPage.findViewById(R.id.planChooser_emptySwipeLeftTxt);
        textView.setText(getResources().getString(R.string.planchooser_failed_to_load_plans));

        // The detail line shows the network error only when NetworkStatusService reports offline;
        // when online, only the failure title remains.
        if (!networkStatusService.isOnline(getContext()))
        {
            detailsTxt.setVisibility(View.VISIBLE);
            detailsTxt.setText(getResources().getString(R.string.network_error_alert_message));
        }
        else
        {
            detailsTxt.setVisibility(View.GONE);
        }
        // INVISIBLE hides the loading spinner while keeping its space in the layout.
        layoutEmptyPage.findViewById(R.id.planChooser_emptyProgress).setVisibility(View.INVISIBLE);
    }

    /**
     * Disabling the header, its icons and its title switches their selectors to the disabled
     * state, and a disabled header does not deliver its click, so the section cannot be toggled.
     */
    public void setStateEnabled(boolean isEnabled)
    {
        View mainGroupLayout = findViewById(R.id.planChooser_expandGroup);
        mainGroupLayout.setEnabled(isEnabled);
        leftIcon.setEnabled(isEnabled);
        expandIcon.setEnabled(isEnabled);
        groupName.setEnabled(isEnabled);
    }

    public void setCurrentPage(int index)
    {
        if (pager != null)
        {
            // An index at or beyond the adapter's count, or a call before an adapter is set, is
            // ignored.
            if (pager.getAdapter() != null && index < pager.getAdapter().getCount())
            {
                pager.setCurrentItem(index);
            }
        }
    }

    /**
     * When animated, the section becomes visible as the slide starts and the divider line is
     * hidden when it ends. Without animation, the margin is set to 0 directly and both
     * visibilities change at once.
     */
    private void animateExpand(final View expanded, final View hiddenView, int animHeight, boolean animate)
    {
        if (animate)
        {
            Animation.AnimationListener animListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    expanded.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    hiddenView.setVisibility(View.GONE);
                }
            };

            // Slides the top margin from -animHeight, fully tucked above, down to 0.
            TransAnimation animation = new TransAnimation(expanded, -animHeight, 0);
            animation.setAnimationListener(animListener);
            expanded.startAnimation(animation);
        }
        else
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expanded.getLayoutParams();
            params.topMargin = 0;
            expanded.setLayoutParams(params);
            expanded.setVisibility(View.VISIBLE);
            hiddenView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of animateExpand: the divider reappears as the slide starts and the section leaves
     * the layout when it ends. The non-animated path changes only visibility and leaves the top
     * margin as it was.
     */
    private void animateCollapse(final View collapseView, final View showingView, int animHeight, boolean animate)
    {
        if (animate)
        {
            Animation.AnimationListener listener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    showingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    collapseView.setVisibility(View.GONE);
                }
            };

            TransAnimation animation = new TransAnimation(collapseView, 0, -animHeight);
            animation.setAnimationListener(listener);
            collapseView.startAnimation(animation);
        }
        else
        {
            showingView.setVisibility(View.VISIBLE);
            collapseView.setVisibility(View.GONE);
        }
    }

    /**
     * Animates the view's RelativeLayout top margin instead of a drawn translation, so layout is
     * redone each frame and siblings placed below move with it.
     */
    private class TransAnimation extends Animation
    {
        private View view;
        private int fromY;
        private RelativeLayout.LayoutParams params;
        private int distance;

        public TransAnimation(View view, int fromY, int toY)
        {
            super();
            this.view = view;
            this.fromY = fromY;

            // Signed length of the slide, correct when one end is 0 or the ends have opposite
            // signs, as in both uses here: 0 to -300 gives 300, negated to -300 because fromY >
            // toY, while -300 to 0 stays 300.
            this.distance = Math.abs(fromY) + Math.abs(toY);
            if (fromY > toY)
            {
                this.distance *= -1;
            }

            setDuration(TRANS_ANIMATION_DURATION);
            // The view's own params object is kept and changed each frame, so the view must
            // already sit in a RelativeLayout.
            this.params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            // Linear in interpolatedTime: starting from -300 with distance 300, time 0.5 gives
            // -150 and time 1.0 gives 0.
            int value = this.fromY + (int) (distance * interpolatedTime);
            params.topMargin = value;
            // Setting the params again requests a layout, and the invalidate schedules a redraw
            // for the next animation frame.
            view.setLayoutParams(params);
            ViewCompat.postInvalidateOnAnimation(view);
        }
    }
}
