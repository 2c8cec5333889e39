package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;
import java.util.Map;

public interface WorkoutHistoryStatsService extends EntityListService<WorkoutHistoryStatsData> {

	/**
	 * Attempts to delete all WorkoutHistoryStatsData and all PerZoneStatistics which match the grouping and the typeFilter.
	 * 
	 * @param grouping
	 *            The grouping to use for the deletion.
	 * @param typeFilter
	 *            Only stats with this activity type id are deleted; null matches stats without one.
	 * @throws DataAccessException
	 */
	public void clear(Grouping grouping, ActivityTypeId typeFilter) throws DataAccessException;

	/**
	 * Attempts to store all given WorkoutHistoryStatsData to the database.<br>
	 * If any might already exist the operation will fail.
	 * 
	 * @param list
	 *            List of WorkoutHistoryStatsData objects which should be stored
	 * @throws DataAccessException
	 */
	public void add(List<WorkoutHistoryStatsData> list) throws DataAccessException;

	/**
	 * Provides precalculated stats for the given grouping.
	 * 
	 * @param grouping
	 *            The grouping to use.
	 * @return The precalculated stats for the given grouping.
	 * @throws DataAccessException
	 */
	public List<WorkoutHistoryStatsData> getHistoryStatsData(Grouping grouping) throws DataAccessException;

	/**
	 * Provides the aggregated stats of the given number of past days.
	 * 
	 * @param days
	 * @param timestamp
	 * @param typeFilter
	 * @return
	 * @throws DataAccessException
	 */
	public WorkoutHistoryStatsData getHistoryStatsDataForPastDays(int days, long timestamp, ActivityTypeId typeFilter) throws DataAccessException;

	/**
	 * Provides the aggregated lifetime stats.
	 * 
	 * @param typeFilter
	 * @return
	 * @throws DataAccessException
	 */
	public WorkoutHistoryStatsData getHistoryStatsDataForLifetime(ActivityTypeId typeFilter) throws DataAccessException;

	/**
	 * Stores the values of the {@link PerZoneStatistics} parameter to the corresponding
	 * {@link WorkoutHistoryStatsData} entry with its grouping and interval start set properly.<br>
	 * If there is no existing entry, it will be created.
	 * 
	 * @param timestamp
	 * @param perZoneStatistics
	 * @throws DataAccessException
	 */
	public void incrementPerZoneEntries(Map<Grouping, Long> timestamp, PerZoneStatistics perZoneStatistics)
			throws DataAccessException;
}
