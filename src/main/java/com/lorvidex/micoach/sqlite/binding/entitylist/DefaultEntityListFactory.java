/*
 * Lists the persisted domain classes that MicoachOrmHelperProvider passes to the ORM helper
 * through setEntityListFactory. SQLiteModule binds EntityListFactory to this class, so under that
 * module this list is the helper's source of entity classes. Any class left out of the list is not
 * handed to the helper.
 */
package com.lorvidex.micoach.sqlite.binding.entitylist;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.achievements.AchievementData;
import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.BPMCalorieConstants;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostData;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostDataPoint;
import com.lorvidex.micoach.client.store.domain.workout.event.NarrationEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.ReadingEvent;
import com.lorvidex.micoach.client.store.domain.workout.event.SongStartEvent;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no state beyond the list, and each instance builds its own copy of that list.
 */
public class DefaultEntityListFactory implements EntityListFactory {
    /**
     * Arrays.asList gives a fixed-size list backed by its array: add or remove throws
     * UnsupportedOperationException, while set replaces an entry in place. The order is kept as
     * written, with event types first and the two ghost data classes last. No class appears twice,
     * so a consumer iterating the list sees 37 distinct classes in this order.
     */
    private List<Class<?>> entities = Arrays.asList(
            ReadingEvent.class,
            NarrationEvent.class,
            LapMarker.class,
            SongStartEvent.class,
            SfMediaUrlEntry.class,
            NarrationDescription.class,
            PerZoneStatistics.class,
            Achievements.class,
            AchievementData.class,
            WorkoutHistoryStatsData.class,
            UserProfile.class,
            MiCoachZone.class,
            FitTestResult.class,
            WorkoutStatistics.class,
            AdditionalNarration.class,
            Interval.class,
            IntervalDefinition.class,
            MovementSet.class,
            Movement.class,
            Circuit.class,
            TrainingComponent.class,
            DeviceAccessory.class,
            BaseIntervalWorkout.class,
            BaseSfWorkout.class,
            CardioPlan.class,
            CompletedWorkout.class,
            ShoeDescription.class,
            AboutTipsContent.class,
            NewsMessage.class,
            MarketingMessage.class,
            GlobalSettings.class,
            BPMCalorieConstants.class,
            ActivityType.class,
            SfEquipmentEntry.class,
            SfMovementInfoEntry.class,
            GhostDataPoint.class,
            GhostData.class
    );
    
    /**
     * Returns the same list object on every call, not a copy. An in-place set by one caller is
     * therefore seen by every later caller of this instance.
     */
    @Override
    public List<Class<?>> getEntityClasses() {
        return entities;
    }

}
