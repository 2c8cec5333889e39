/*
 * Draws a compact preview of a workout's structure: a row of colored circles, one per
 * strength-and-flex training component, or a horizontal bar split into rectangles whose widths
 * follow each interval's duration and whose colors follow its zone. initWorkout,
 * setIntervalDefinition and setTrainingComponents each set workoutType and the matching data
 * field, then make the view visible. onDraw picks the drawing from workoutType and uses the width
 * and height stored by onMeasure and onSizeChanged. A view whose type is still FREE hides itself
 * on its first draw.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.sensor.batelli.fragments.AssessmentIntervalFactory;

import java.util.Collection;

public class WorkoutZonesView extends View
{
    /**
     * Key in colorMap for gray, so an interval whose zone color id equals this value is drawn gray
     * rather than in one of the four zone colors.
     */
    private static final int FREE_WORKOUT = -222;
    private SparseIntArray colorMap;
    /**
     * Holds the same four colors as colorMap under other keys (5, 1, 4, 2 instead of 1, 2, 4, 3),
     * because training components are looked up here and intervals in colorMap.
     */
    private SparseIntArray sfColorMap;
    private IntervalDefinition intervalDefinition;
    private Collection<TrainingComponent> trainingComponents;
    private Paint color;
    int height;
    int width;
    private boolean drawSfInCenter;
    private WorkoutType workoutType;

    public WorkoutZonesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        colorMap = new SparseIntArray();
        sfColorMap = new SparseIntArray();
        drawSfInCenter = false;
        // Starting as FREE means a view drawn before any setter runs hides itself in onDraw.
        workoutType = WorkoutType.FREE;

        Resources res = context.getResources();
        // interval zone color ids
        colorMap.put(1, res.getColor(R.color.kMiCoachZoneBlue));
        colorMap.put(2, res.getColor(R.color.kMiCoachZoneGreen));
        colorMap.put(4, res.getColor(R.color.kMiCoachZoneRed));
        colorMap.put(3, res.getColor(R.color.kMiCoachZoneYellow));
        colorMap.put(FREE_WORKOUT, res.getColor(R.color.planchooser_gray));
        // strength and flex training component color ids
        sfColorMap.put(5, res.getColor(R.color.kMiCoachZoneBlue));
        sfColorMap.put(1, res.getColor(R.color.kMiCoachZoneGreen));
        sfColorMap.put(4, res.getColor(R.color.kMiCoachZoneRed));
        sfColorMap.put(2, res.getColor(R.color.kMiCoachZoneYellow));
        color = new Paint();
    }

    /**
     * Initializes given view with given workout.
     */
    public void initWorkout(BaseWorkout baseWorkout)
    {
        // The SF check runs first. A workout that is neither kind keeps the previous workoutType
        // and data but is still made visible.
        if (baseWorkout instanceof BaseSfWorkout)
        {
            BaseSfWorkout sfWorkout = (BaseSfWorkout) baseWorkout;
            this.trainingComponents = sfWorkout.getTrainingComponents();
            this.workoutType = WorkoutType.STRENGTH_AND_FLEX;
        }
        else if (baseWorkout instanceof BaseIntervalWorkout)
        {
            BaseIntervalWorkout baseIntervalWorkout = (BaseIntervalWorkout) baseWorkout;
            this.intervalDefinition = baseIntervalWorkout.getIntervalDefinition();
            workoutType = baseIntervalWorkout.getIsAssessment()
                ? WorkoutType.ASSESSMENT_WORKOUT : WorkoutType.CUSTOM;
        }
        setVisibility(VISIBLE);
    }

    public void setIntervalDefinition(IntervalDefinition intervalDefinition, CompletedWorkout workout)
    {
        this.intervalDefinition = intervalDefinition;
        // The assessment flag takes precedence over the stored type. Otherwise the completed
        // workout's own type decides which branch onDraw takes.
        workoutType = workout.isAssessmentWorkout() ? WorkoutType.ASSESSMENT_WORKOUT : workout.getWorkoutType();
        setVisibility(VISIBLE);
    }

    public void setTrainingComponents(Collection<TrainingComponent> trainingComponents)
    {
        this.trainingComponents = trainingComponents;
        workoutType = WorkoutType.STRENGTH_AND_FLEX;
        setVisibility(VISIBLE);
    }

    public void setDrawSfInCenter(boolean drawSfInCenter)
    {
        this.drawSfInCenter = drawSfInCenter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For an AT_MOST or UNSPECIFIED spec, getSize need not equal the final size. onSizeChanged
        // later replaces both values with the laid-out size.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (workoutType != WorkoutType.FREE)
        {
            if (workoutType == WorkoutType.STRENGTH_AND_FLEX)
            {
                // height is an int, so the division truncates before widening: a height of 41
                // gives a radius of 20.0. Circles are centered vertically at y = radius.
                float radius = height / 2;
                int position = (int) radius;
                if (drawSfInCenter)
                {
                    // Moves the first center left by half of count times the step. Example: width
                    // 300, height 20, radius 10, three components gives 150 - 3 * 30 / 2 = 105, so
                    // the centers sit at 105, 135 and 165.
                    position = (int) (width / 2 - trainingComponents.size() * (height + radius) / 2F);
                }

                for (TrainingComponent trainingComponent : trainingComponents)
                {
                    // SparseIntArray.get returns 0 for an id that is not in sfColorMap, which as
                    // an ARGB color is fully transparent. Such a component leaves an empty slot.
                    this.color.setColor(sfColorMap.get(trainingComponent.getColorId()));
                    canvas.drawCircle(position, radius, radius, color);
                    // Steps one diameter plus one radius, so neighboring circles are separated by
                    // a gap of one radius.
                    position += height + radius;
                }
            }
            else
            {
                if (workoutType == WorkoutType.ASSESSMENT_WORKOUT)
                {
                    // Assessment workouts always draw the factory's intervals, replacing whatever
                    // definition was set earlier.
                    intervalDefinition = AssessmentIntervalFactory.createAssessmentIntervals();
                }

                // For every other interval type, intervalDefinition must already have been set
                // before the view is drawn.
                int combinedDuration = intervalDefinition.getWorkoutDuration();
                float position = 0;
                for (Interval interval : intervalDefinition.getIntervals())
                {
                    int zoneColorId = interval.getZoneColorId();
                    float duration = interval.getDuration();
                    this.color.setColor(colorMap.get(zoneColorId));
                    // Each interval gets a share of the width in proportion to its duration. With
                    // width 300 and durations 60 and 120 out of 180, the rectangles span 0 to 100
                    // and 100 to 300.
                    float wd = (width * duration) / combinedDuration;
                    canvas.drawRect(position, 0, position + wd, height, color);
                    position = position + wd;
                }
            }
        }
        else
        {
            // A FREE view stays invisible until a setter assigns another type and calls
            // setVisibility(VISIBLE).
            setVisibility(INVISIBLE);
        }
    }

}
