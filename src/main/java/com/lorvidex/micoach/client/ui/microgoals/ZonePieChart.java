/*
 * Draws a ring split into four coloured zone arcs, with a centre text and an optional legend of
 * per-zone times underneath. setPlan reads target (and optionally achieved) per-zone statistics,
 * then animates each ZoneSlice's ratio, coverage, time and target over 500 ms through their
 * setters, which also rebuild the slices' label strings. onMeasure and onSizeChanged derive
 * circleRadius, circleArea and the text sizes, and draw reads all of these, so circleArea must be
 * set by onSizeChanged before the first draw. In progress mode a thin full ring sits under thick
 * arcs sized by coverage, with a percentage and days-left text in the centre; otherwise the full
 * arcs surround the total duration and its label.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.ui.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ZonePieChart extends View
{
    /**
     * Holds one zone's share of the ring and its legend strings; the setters rebuild the strings,
     * so animated values also update the labels on every frame.
     */
    public static class ZoneSlice
    {
        int color;
        
        /**
         * Fraction of the full 360 degrees this slice spans; the constructor starts every slice at
         * 1/4.
         */
        private float ratio;
        
        /**
         * Fraction of the target time already achieved; setPlan caps it at 1 before animating.
         */
        private float zoneCoverage;
        
        private int timeInZone;
        
        private int id;
        
        /**
         * A value of zero marks the zone as disabled: drawCircle skips its arc and the legend
         * draws it with DISABLED_ZONE_ALPHA.
         */
        private int targetTime;
        
        private String durationText = "00:00:00";
        
        private String zoneCoveragetPercentText = "0%";
        
        private String timeInZoneText = "00:00:00";
        
        /**
         * @return the ratio
         */
        public float getRatio()
        {
            return ratio;
        }
        
        /**
         * @param ratio the ratio to set
         */
        public void setRatio(float ratio)
        {
            this.ratio = ratio;
        }
        
        /**
         * @return the zoneCoverage
         */
        public float getZoneCoverage()
        {
            return zoneCoverage;
        }
        
        /**
         * @param zoneCoverage the zoneCoverage to set
         */
        public void setZoneCoverage(float zoneCoverage)
        {
            // Example: 0.456 gives 45.6, floored to "45%"; anything above 1 shows as "100%".
            int percentage = (int) Math.floor(Math.min(zoneCoverage * 100, 100));
            this.zoneCoveragetPercentText = percentage + "%";
            this.zoneCoverage = zoneCoverage;
        }
        
        /**
         * @param timeInZone the timeInZone to set
         */
        public void setTimeInZone(int timeInZone)
        {
            this.timeInZone = timeInZone;
            this.timeInZoneText = formatZoneDuration(timeInZone);
        }
        
        /**
         * @return the targetTime
         */
        public int getTargetTime()
        {
            return targetTime;
        }
        
        /**
         * @param targetTime the targetTime to set
         */
        public void setTargetTime(int targetTime)
        {
            this.targetTime = targetTime;
            this.durationText = formatZoneDuration(targetTime);
            // Reapplies the current coverage so the percent text is rebuilt together with the
            // duration text.
            this.setZoneCoverage(zoneCoverage);
        }
    }
    
    /**
     * Scratch rectangle filled by each getTextBounds call in draw; every read must follow the call
     * that filled it, because the next call overwrites it.
     */
    private final Rect helperRect = new Rect();
    
    /**
     * Alpha out of 255 used for zones whose target time is zero.
     */
    private static final int DISABLED_ZONE_ALPHA = 50;
    
    /**
     * Splits a count of seconds into hours, minutes and seconds; for example 3725 gives 1 hour,
     * (3725 - 3600) / 60 = 2 minutes and 5 seconds.
     */
    private static String formatZoneDuration(int timeInZone)
    {
        int hours = timeInZone / 3600;
        int minutes = (timeInZone - hours * 60 * 60) / 60;
        int seconds = timeInZone - hours * 60 * 60 - minutes * 60;
        return UIHelper.getTimeFormat(hours, minutes, seconds);
    }
    
    /**
     * Zone ids in drawing order, clockwise from the top; they key both colorMap and the
     * StatsHelper lookups.
     */
    private static final int ZONE_IDX_TABLE[] =
    {
        1, 2, 3, 4
    };
    
    /**
     * Stroke width of the main ring, which is also the margin left around the circle in the size
     * calculations.
     */
    private float circleWidth;
    
    private float circleLegendPadding;
    
    /**
     * Stroke width of the thin background ring drawn only in progress mode.
     */
    private float progressCircleWidth;
    
    private float progressTextSize;
    
    private float timeInZonesTextSize;
    
    private float textPadding;
    
    private Paint paint = new Paint();
    
    private Paint zoneTextPaint = new Paint();
    
    private Paint remainingDaysTextPaint = new Paint();
    
    private Paint inzoneTextPaint = new Paint();
    
    private Paint zoneCoverageTextPaint = new Paint();
    
    private boolean showProgress = false;
    
    private boolean showRemainingDays = false;
    
    private boolean showLegend = false;
    
    private List<ZoneSlice> slices = new ArrayList<ZoneSlice>();
    
    private float circleRadius;
    
    private RectF circleArea;
    
    private Paint timeInZonesPaint = new Paint();
    
    private Paint timeInZonesLabelPaint = new Paint();
    
    private String timeInZones = "00:00:00";
    
    private String remainingDaysString = "";
    
    private String timeInZoneLabel;
    
    /**
     * Last total handed to setTotalZoneDuration; the next setPlan animation starts from it.
     */
    private int totalDuration;
    
    /**
     * Percentage shown in the centre in progress mode.
     */
    private int totalProgress;
    
    /**
     * Replaced on each setPlan call; the previous set is ended first.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    
    private RectF overlayingRect = new RectF();
    
    private int overlayingTextBgColor;
    
    private Paint overlayingTextBgPaint = new Paint();
    
    public ZonePieChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Attributes are read by index, with defaults scaled by density, so 36f * density is 36 dp
        // in pixels.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZonePieChart);
        this.circleWidth = attributes.getDimension(0, 36f * density);
        this.circleLegendPadding = attributes.getDimension(2, 20f * density);
        this.progressCircleWidth = attributes.getDimension(1, 5f * density);
        this.progressTextSize = attributes.getDimension(4, 50f * density);
        this.showProgress = attributes.getBoolean(3, false);
        this.showRemainingDays = attributes.getBoolean(5, false);
        this.showLegend = attributes.getBoolean(6, true);
        attributes.recycle();
        Resources res = context.getResources();
        // Maps zone id to colour; the order of the put calls has no effect on lookups.
        SparseIntArray colorMap = new SparseIntArray();
        colorMap.put(1, res.getColor(R.color.kMiCoachZoneBlue));
        colorMap.put(2, res.getColor(R.color.kMiCoachZoneGreen));
        colorMap.put(4, res.getColor(R.color.kMiCoachZoneRed));
        colorMap.put(3, res.getColor(R.color.kMiCoachZoneYellow));
        Client client = Client.getInstance();
        timeInZonesLabelPaint.setTypeface(client.getFontLoaderService().getHdbFont());
        timeInZonesPaint.setTypeface(client.getFontLoaderService().getHdbFont());
        
        zoneTextPaint.setTypeface(client.getFontLoaderService().getHdbFont());
        inzoneTextPaint.setTypeface(client.getFontLoaderService().getHdbFont());
        zoneCoverageTextPaint.setTypeface(client.getFontLoaderService().getHdbRegularFont());
        remainingDaysTextPaint.setTypeface(client.getFontLoaderService().getHdbRegularFont());
        
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        
        timeInZonesPaint.setColor(Color.BLACK);
        timeInZonesPaint.setAntiAlias(true);
        timeInZonesTextSize = 20f * density;
        this.textPadding = 3f * density;
        
        timeInZonesLabelPaint.setColor(Color.BLACK);
        
        zoneTextPaint.setTextSize(16 * density);
        zoneTextPaint.setAntiAlias(true);
        
        zoneCoverageTextPaint.setTextSize(9 * density);
        inzoneTextPaint.setTextSize(9f * density);
        
        remainingDaysTextPaint.setTextSize(16f * density);
        remainingDaysTextPaint.setAntiAlias(true);
        
        // The four slices are created once here; setPlan only changes their values, never the list
        // itself.
        for (int zone_idx : ZONE_IDX_TABLE)
        {
            ZoneSlice slice = new ZoneSlice();
            slice.color = colorMap.get(zone_idx);
            // A non-zero target keeps slices from being treated as disabled before any plan is
            // set; writing the field directly leaves durationText at "00:00:00".
            slice.targetTime = 1;
            slice.ratio = 1f / ZONE_IDX_TABLE.length;
            slice.id = zone_idx;
            slices.add(slice);
        }
        this.timeInZoneLabel = getResources().getString(R.string.time_in_zones);
        
        overlayingTextBgColor = res.getColor(R.color.goals_chart_text_background);
        
        overlayingTextBgPaint.setColor(overlayingTextBgColor);
        overlayingTextBgPaint.setAntiAlias(true);
    }
    
    /**
     * @param showProgress the showProgress to set
     */
    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }
    
    /**
     * @param showRemainingDays the showRemainingDays to set
     */
    public void setShowRemainingDays(boolean showRemainingDays)
    {
        this.showRemainingDays = showRemainingDays;
    }
    
    /**
     * @param showLegend the showLegend to set
     */
    public void setShowLegend(boolean showLegend)
    {
        this.showLegend = showLegend;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int legendHeight = 0;
        if (showLegend)
        {
            // Legend height is the padding above it plus one line of zone text, one line of
            // in-zone text and the text padding.
            legendHeight =
                (int) (this.circleLegendPadding + this.zoneTextPaint.getTextSize()
                    + this.inzoneTextPaint.getTextSize() + this.textPadding);
        }
        // Largest radius that leaves a stroke width on each side horizontally and room for both
        // strokes plus the legend vertically; for example a 300 px width with a 36 px stroke gives
        // (300 - 72) / 2 = 114.
        circleRadius =
            Math.min((MeasureSpec.getSize(widthMeasureSpec) - circleWidth * 2) / 2,
                (MeasureSpec.getSize(heightMeasureSpec) - (int) (circleWidth * 2 + legendHeight)) / 2);
        // The progress number is sized to fill the inner radius of the ring.
        progressTextSize = circleRadius - circleWidth / 2;
        int desiredHeight = (int) ((circleRadius + circleWidth) * 2) + legendHeight;
        if (showProgress)
        {
            // Progress mode adds one more legend line for the coverage percentages.
            desiredHeight += (showLegend ? this.zoneCoverageTextPaint.getTextSize() + this.textPadding : 0);
            // onSizeChanged later sets this to half of progressTextSize instead, so after a layout
            // that changes the size, the value draw uses is the one set there.
            timeInZonesTextSize = this.progressTextSize / 3;
        }
        
        // The cast applies before doubling, so the fractional part is dropped from the radius plus
        // stroke.
        int desiredWidth = (int) (circleRadius + circleWidth) * 2;
        
        int w = resolveSize(desiredWidth, widthMeasureSpec);
        int h = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }
    
    public void setProgressInfo(GoalProgressInfo progress)
    {
        // Uses the goal's selected plan, but because progress is non-null the target stats come
        // from the progress info.
        setPlan(progress.getGoal().getSelectedPlan(), progress);
    }
    
    public void setPlan(CardioPlan plan)
    {
        // With no progress the targets are computed from the plan and coverage is reset to zero.
        setPlan(plan, null);
    }
    
    @SuppressLint("UseSparseArrays")
    public void setPlan(CardioPlan plan, GoalProgressInfo progress)
    {
        // Ending the running set jumps its animators to their end values, so the start values read
        // from the slices below are the final ones.
        animatorSet.end();
        ZoneCalculator zoneCalc = new ZoneCalculator();
        PerZoneStatistics statistics = null;
        PerZoneStatistics planStats = null;
        if (progress == null)
        {
            planStats = zoneCalc.calculateGoalStatistics(plan);
        }
        else
        {
            planStats = progress.getTargetStats();
            statistics = progress.getCurrentStats();
        }
        int newDuration = zoneCalc.getTotalDuration(planStats);
        List<Animator> animators = new ArrayList<Animator>();
        for (ZoneSlice slice : slices)
        {
            // Target time for this zone; it becomes both the slice's share of the ring and its new
            // target time.
            int intervalDuration = StatsHelper.getTimeInZone(planStats, slice.id);
            // If the plan has no total duration every slice gets a zero ratio.
            float ratio = (newDuration == 0) ? 0 : 1.0f * intervalDuration / newDuration;
            
            if (progress != null)
            {
                int timeInThisZone = StatsHelper.getTimeInZone(statistics, slice.id);
                
                // A zone with no target gets zero coverage instead of dividing by zero; 900 s in a
                // zone with a 600 s target is capped at 1.
                float coverage =
                    (intervalDuration == 0) ? 0 : Math.min(1f, 1.0f * timeInThisZone / intervalDuration);
                // The property name makes the animator call setZoneCoverage each frame, so the
                // percent text follows the value.
                ObjectAnimator zoneCoverageAnimator =
                    ObjectAnimator.ofFloat(slice, "zoneCoverage", slice.zoneCoverage, coverage);
                animators.add(zoneCoverageAnimator);
                
                ObjectAnimator zoneCoverageTimeAnimator =
                    ObjectAnimator.ofInt(slice, "timeInZone", slice.timeInZone, timeInThisZone);
                animators.add(zoneCoverageTimeAnimator);
            }
            else
            {
                // Without progress, coverage is set at once, not animated.
                slice.setZoneCoverage(0);
            }
            
            ObjectAnimator animator = ObjectAnimator.ofFloat(slice, "ratio", slice.ratio, ratio);
            // Only the ratio animator invalidates, but all animators share the set's start and
            // duration, so the other properties are redrawn in the same frames.
            AnimatorUpdateListener updateListener = new AnimatorUpdateListener()
            {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    invalidate();
                    
                }
            };
            animator.addUpdateListener(updateListener);
            animators.add(animator);
            
            // Animating through setTargetTime makes the legend's duration text count up or down
            // with the arc.
            ObjectAnimator targetTimeAnimator =
                ObjectAnimator.ofInt(slice, "targetTime", slice.getTargetTime(), intervalDuration);
            animators.add(targetTimeAnimator);
        }
        
        if (progress != null)
        {
            totalProgress = progress.getCurrentProgress();
            int count = progress.getGoal().getDaysRemaining(Calendar.getInstance());
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            this.remainingDaysString =
                getResources().getQuantityString(R.plurals.home_microgoals_progress_days_left, count, count);
        }
        else
        {
            totalProgress = 0;
            this.remainingDaysString = "";
        }
        // "totalZoneDuration" is resolved to setTotalZoneDuration, which updates the centre text
        // on each frame.
        ObjectAnimator timeInZoneAnim =
            ObjectAnimator.ofInt(this, "totalZoneDuration", this.totalDuration, newDuration);
        animators.add(timeInZoneAnim);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(500);
        animatorSet.start();
        invalidate();
        
    }
    
    /**
     * @param totalDuration the totalDuration to set
     */
    public void setTotalZoneDuration(int totalDuration)
    {
        // Called on each animation frame, so the centre text counts toward the new total.
        this.timeInZones = formatZoneDuration(totalDuration);
        this.totalDuration = totalDuration;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        int legendHeight = 0;
        if (showLegend)
        {
            legendHeight =
                (int) (this.circleLegendPadding + this.zoneTextPaint.getTextSize()
                    + this.inzoneTextPaint.getTextSize() + this.textPadding);
        }
        // Same radius formula as onMeasure, applied to the size actually assigned.
        circleRadius = Math.min((w - circleWidth * 2) / 2, (h - (int) (circleWidth * 2 + legendHeight)) / 2);
        progressTextSize = circleRadius - circleWidth / 2;
        if (showProgress)
        {
            this.timeInZonesTextSize = this.progressTextSize * 0.5f;
        }
        // Strokes are centred on the oval's edge, so the oval is inset by half a stroke: its top
        // at circleWidth / 2 puts the ring's outer edge at y = 0.
        float radius = circleRadius + circleWidth / 2;
        float cx = getWidth() / 2;
        paint.setStrokeWidth(circleWidth);
        circleArea = new RectF(cx - radius, circleWidth / 2, cx + radius, radius * 2 + circleWidth / 2);
    }
    
    private void drawCircle(Canvas c, Paint paint, boolean progress)
    {
        // -90 degrees starts the first arc at twelve o'clock; later arcs continue clockwise.
        float startAngle = -90;
        for (ZoneSlice slice : slices)
        {
            paint.setColor(slice.color);
            // startAngle advances before the skip below, so a skipped slice still leaves its gap
            // in the ring.
            float start = startAngle;
            float value = 360f * slice.ratio;
            startAngle += value;
            
            // Disabled zones are never drawn; in progress mode zones with no coverage are skipped
            // as well.
            if (slice.targetTime == 0 || (progress && slice.zoneCoverage == 0)) continue;
            
            if (progress)
            {
                // The coverage arc fills part of the slice's sweep; a ratio of 0.25 with a
                // coverage of 0.5 gives 45 degrees.
                value = 360f * slice.zoneCoverage * slice.ratio;
            }
            // Each arc is extended by one degree, so neighbouring arcs overlap at their joins.
            c.drawArc(circleArea, start, value + 1, false, paint);
        }
    }
    
    @Override
    public void draw(Canvas c)
    {
        // draw depends on circleArea, which is only set once onSizeChanged has run.
        super.draw(c);
        
        paint.setStrokeCap(Cap.BUTT);
        // In progress mode a thin full ring is drawn first as the background, then the thick
        // coverage arcs on top of it.
        if (showProgress)
        {
            paint.setStrokeWidth(this.progressCircleWidth);
            drawCircle(c, paint, false);
        }
        paint.setStrokeWidth(this.circleWidth);
        drawCircle(c, paint, this.showProgress);
        
        float cx = circleArea.centerX();
        float cy = circleArea.centerY();
        
        if (showProgress)
        {
            if (this.showRemainingDays)
            {
                // Raises the centre text by half a line of the days text so both fit around the
                // centre.
                cy = cy - this.remainingDaysTextPaint.getTextSize() / 2;
            }
            String progressString = String.valueOf(this.totalProgress);
            String percentSign = "%";
            
            // The number is measured at the large size and the percent sign at the small one, so
            // their combined width can be centred.
            this.timeInZonesPaint.setTextSize(this.progressTextSize);
            this.timeInZonesPaint.getTextBounds(progressString, 0, progressString.length(), this.helperRect);
            this.timeInZonesPaint.setTextSize(this.timeInZonesTextSize);
            float textWidth = helperRect.width() + textPadding + this.timeInZonesPaint.measureText(percentSign);
            float textLeft = helperRect.left;
            float textRight = helperRect.right;
            // Right plus left bound: the sign is placed after the number's right edge, offset
            // again by the number's left bearing.
            float textSpan = textRight + textLeft;
            
            float progressTextY = cy + helperRect.height() / 2;
            this.timeInZonesPaint.setTextSize(this.progressTextSize);
            c.drawText(progressString, cx - textWidth / 2, progressTextY, timeInZonesPaint);
            
            this.timeInZonesPaint.setTextSize(this.timeInZonesTextSize);
            // Top of the number's bounds; the sign's baseline is set one sign-height below it, so
            // the sign lines up near the number's top.
            float textTop = progressTextY - helperRect.height();
            timeInZonesPaint.getTextBounds(percentSign, 0, percentSign.length(), this.helperRect);
            c.drawText(
                percentSign, cx - textWidth / 2 + textSpan + this.textPadding, helperRect.height() + textTop,
                timeInZonesPaint);
            
            if (this.showRemainingDays)
            {
                this.remainingDaysTextPaint
                    .getTextBounds(this.remainingDaysString, 0, this.remainingDaysString.length(), this.helperRect);
                float remainingDaysTextLeft = cx - helperRect.width() / 2;
                // Baseline of the days text: one text height plus four paddings below the number's
                // baseline.
                float textRemainingDaysY = 4 * textPadding + progressTextY + this.helperRect.height();
                float textWidthRemainingDaysY = remainingDaysTextPaint.measureText(this.remainingDaysString);
                
                // A rounded background is added only when the days text is wider than the ring's
                // inner width, where it would cross the ring.
                if (circleArea.width() - circleWidth < textWidthRemainingDaysY)
                {
                    overlayingRect
                        .set(remainingDaysTextLeft - this.textPadding, textRemainingDaysY
                            - this.remainingDaysTextPaint.getTextSize() - this.textPadding, remainingDaysTextLeft
                            + textWidthRemainingDaysY + this.textPadding, textRemainingDaysY + 2 * textPadding);
                    c.drawRoundRect(overlayingRect, 12, 12, overlayingTextBgPaint);
                }
                c.drawText(this.remainingDaysString, remainingDaysTextLeft, textRemainingDaysY,
                    this.remainingDaysTextPaint);
            }
            
        }
        else
        {
            // Without progress, the total duration sits just below the centre and its label above
            // it.
            this.timeInZonesPaint.setTextSize(this.timeInZonesTextSize);
            this.timeInZonesLabelPaint.setTextSize(this.timeInZonesTextSize / 2);
            this.timeInZonesPaint.getTextBounds(timeInZones, 0, timeInZones.length(), this.helperRect);
            float th = helperRect.height();
            float ty = circleArea.centerY() + th;
            float tl = helperRect.width();
            c.drawText(timeInZones, cx - tl / 2, ty, this.timeInZonesPaint);
            tl = this.timeInZonesLabelPaint.measureText(this.timeInZoneLabel);
            c.drawText(
                this.timeInZoneLabel, cx - tl / 2,
                cy - this.timeInZonesLabelPaint.getTextSize() / 2, this.timeInZonesLabelPaint);
        }
        if (showLegend)
        {
            // Starts with four equal columns, then spreads the last column's spare space (its
            // width minus the text width and padding) over the three gaps. Example: a 400 px
            // width, 60 px text and 3 px padding give 100 + 37 / 3, cast to 112, so the last entry
            // starts at 336 and ends at 396.
            int textW = this.getWidth() / (slices.size());
            float delta = zoneTextPaint.measureText(slices.get(0).durationText);
            textW = (int) (textW + (textW - delta - this.textPadding) / (slices.size() - 1));
            int tx = 0;
            // circleArea.top is half a stroke, so bottom plus top is the ring's outer bottom edge;
            // the legend's first baseline sits one padding and one text line below it.
            float legendBaseLine =
                this.circleArea.bottom + circleArea.top + circleLegendPadding + zoneTextPaint.getTextSize();
            float legendBaseLine2 = legendBaseLine + zoneCoverageTextPaint.getTextSize() + textPadding;
            for (ZoneSlice slice : slices)
            {
                zoneTextPaint.setColor(slice.color);
                // Zones with no target are drawn faded.
                zoneTextPaint.setAlpha(slice.targetTime == 0 ? DISABLED_ZONE_ALPHA : 255);
                if (showProgress)
                {
                    c.drawText(slice.timeInZoneText, tx, legendBaseLine, zoneTextPaint);
                    inzoneTextPaint.setColor(slice.color);
                    this.zoneCoverageTextPaint.setColor(slice.color);
                    this.zoneCoverageTextPaint.setAlpha(slice.targetTime == 0 ? DISABLED_ZONE_ALPHA : 255);
                    inzoneTextPaint.setAlpha(slice.targetTime == 0 ? DISABLED_ZONE_ALPHA : 255);
                    
                    c.drawText(slice.durationText, tx, legendBaseLine2, inzoneTextPaint);
                    
                    // The percent is placed after the width of the time text plus one extra "0",
                    // which leaves a gap of one digit.
                    c.drawText(
                        slice.zoneCoveragetPercentText, tx + inzoneTextPaint.measureText(slice.timeInZoneText + "0"),
                        legendBaseLine2, this.zoneCoverageTextPaint);
                }
                else
                {
                    c.drawText(slice.durationText, tx, legendBaseLine, zoneTextPaint);
                }
                tx += textW;
                
            }
            
        }
    }
}
