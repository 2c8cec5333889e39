/*
 * Keeps precalculated workout history statistics, each WorkoutHistoryStatsData row owning one
 * PerZoneStatistics row with time per heart rate zone. Rows are keyed by grouping, interval start
 * and an optional activity type; a null type marks stats that cover all activities.
 * incrementPerZoneEntries folds new zone times into the matching rows, finding or creating them
 * through WorkoutHistoryStatsQueryHelper inside one database transaction. The read methods order
 * by interval or aggregate through the same helper, and the clear methods delete zone rows
 * together with their owning stats rows.
 */
package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.achievements.helpers.IntervalUtils;
import com.lorvidex.micoach.persistency.achievements.helpers.WorkoutHistoryStatsQueryHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

public class SQLiteWorkoutHistoryStatsService implements WorkoutHistoryStatsService {

	private final MicoachOrmHelper ormHelper;
	
	/**
	 * Supplies the interval start, lookup, aggregation and insert-or-update queries used by the
	 * increment and aggregate read paths.
	 */
	private final WorkoutHistoryStatsQueryHelper queryHelper;

	/**
	 * create a new instance of the service.
	 * 
	 * @param ormHelper the ormHelper
	 */
	@Inject
	public SQLiteWorkoutHistoryStatsService(MicoachOrmHelper ormHelper, WorkoutHistoryStatsQueryHelper perZoneQueryHelper) {
		this.ormHelper = ormHelper;
		this.queryHelper = perZoneQueryHelper;
	}

	@Override
	public List<WorkoutHistoryStatsData> listEntities() throws DataAccessException {
		try {
			Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao(WorkoutHistoryStatsData.class);
			return dao.queryForAll();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void updateList(List<WorkoutHistoryStatsData> list) throws DataAccessException {
		// Stats rows can only be added, incremented or cleared; whole-list updates are rejected.
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearAll() throws DataAccessException {
		try {
			Dao<PerZoneStatistics, Integer> dao = getDao(PerZoneStatistics.class);
			DeleteBuilder<PerZoneStatistics, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
			
			Dao<WorkoutHistoryStatsData, Integer> dataDao = this.ormHelper.getDao(WorkoutHistoryStatsData.class);
			DeleteBuilder<WorkoutHistoryStatsData, Integer> dataDeleteBuiler = dataDao.deleteBuilder();
			dataDeleteBuiler.delete();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
	
	private <T> Dao<T, Integer> getDao(Class<T> clazz) throws DataAccessException {
		try {
			return this.ormHelper.getDao(clazz);
		} catch (SQLException e) {
			throw new DataAccessException();
		}
	}

	@Override
	public void clear(WorkoutHistoryStatsData entity) throws DataAccessException {
		Dao<PerZoneStatistics, Integer> perZoneDao = getDao(PerZoneStatistics.class);
		Dao<WorkoutHistoryStatsData, Integer> dao = getDao(WorkoutHistoryStatsData.class);
		try {
			perZoneDao.delete(entity.getPerZoneStatistics());
			dao.delete(entity);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		clearAll();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear(Grouping grouping, ActivityTypeId typeFilter) throws DataAccessException {
		// Deletes by collected ids rather than a second filtered delete, so the zone rows owned by
		// the matched stats rows are removed together with them.
		try {
			Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao(WorkoutHistoryStatsData.class);
			Dao<PerZoneStatistics, Integer> perZoneDao = getDao(PerZoneStatistics.class);
			
			//Build the proper query for the specified filter
			List<WorkoutHistoryStatsData> achievementData = buildQueryForFilter(grouping, typeFilter, dao);
			List<Integer> perZoneIdsToDelete = new ArrayList<Integer>();
			List<Integer> achievementIdsToDelete = new ArrayList<Integer>();

			for (WorkoutHistoryStatsData statsData : achievementData) {
				// Both id lists are filled in the same loop, so the nth zone id belongs to the nth
				// stats id.
				perZoneIdsToDelete.add(statsData.getPerZoneStatistics().getId());
				achievementIdsToDelete.add(statsData.getId());
			}
			
			//Delete the retrieved data by listed id's
			perZoneDao.deleteIds(perZoneIdsToDelete);
			dao.deleteIds(achievementIdsToDelete);

		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * Only the id and PerZone columns are selected, as the caller needs nothing but the two ids. A
	 * null filter matches rows whose activityTypeId is null; otherwise only rows with exactly that
	 * type match.
	 */
	private List<WorkoutHistoryStatsData> buildQueryForFilter(final Grouping grouping, final ActivityTypeId typeFilter, final Dao<WorkoutHistoryStatsData, Integer> dao)
			throws SQLException {
		Where<WorkoutHistoryStatsData, Integer> where = dao.queryBuilder()
				.selectColumns("id", "PerZone").where().eq("grouping", grouping);
		if (typeFilter == null) {
			where = where.and().isNull("activityTypeId");
		} else {
			where = where.and().eq("activityTypeId", typeFilter);
		}
		return where.query();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void add(final List<WorkoutHistoryStatsData> list) throws DataAccessException {
		try {
			final Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao(WorkoutHistoryStatsData.class);
			// Each element is inserted with create, so an element that already exists makes the
			// batch throw, which is then wrapped in DataAccessException.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws SQLException {
					for (WorkoutHistoryStatsData statsData : list) {
						dao.create(statsData);
					}
					return null;
				}
			});
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<WorkoutHistoryStatsData> getHistoryStatsData(Grouping grouping) throws DataAccessException {
		try {
			Dao<WorkoutHistoryStatsData, Integer> dao = this.ormHelper.getDao(WorkoutHistoryStatsData.class);
			// Only rows with a null activityTypeId are returned, sorted by intervalStart
			// ascending, so the result is a time series of the all-activity stats for that
			// grouping.
			return dao
					.queryBuilder()
					.orderBy("intervalStart", true).where()
					.eq("grouping", grouping).and()
					.isNull("activityTypeId")
					.query();
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void incrementPerZoneEntries(Map<Grouping, Long> dates, PerZoneStatistics increment)
			throws DataAccessException {
		// The transaction is committed only if every grouping was incremented; any exception skips
		// setTransactionSuccessful, and endTransaction in finally then rolls all increments back.
		ormHelper.getDatabase().beginTransaction();
		try {
			for (Entry<Grouping, Long> entry : dates.entrySet()) {
				// Each timestamp is replaced in the caller's map by the start of its interval for
				// that grouping, so after the call the map holds interval starts rather than the
				// original timestamps.
				entry.setValue(IntervalUtils.getStartOfInterval(queryHelper.createStartOfIntervalQuery(), entry.getKey(), entry.getValue()));
				incrementPerZoneEntry(entry, increment);
			}
			ormHelper.getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			ormHelper.getDatabase().endTransaction();
		}
	}
	
	private void incrementPerZoneEntry(Entry<Grouping, Long> entry, PerZoneStatistics increment) throws SQLException {

		// Looks up the stats row for this grouping and interval start; when none exists a new one
		// is built with a fresh zone entry, so the increment is added to that entry's starting
		// values.
		WorkoutHistoryStatsData data = queryHelper.createHistoryStatsEntryQuery().execute(entry.getKey(), entry.getValue());

		if (data == null) {
			data = new WorkoutHistoryStatsData();
			data.setGrouping(entry.getKey());
			data.setIntervalStart(entry.getValue());
			PerZoneStatistics perZoneEntry = new PerZoneStatistics();
			data.setPerZoneStatistics(perZoneEntry);
		}
		incrementPerZoneEntry(data.getPerZoneStatistics(), increment);
		// Saves both new and existing rows through the helper's insert-or-update, so a repeated
		// increment for the same interval updates the row instead of inserting another.
		queryHelper.insertOrUpdate(data);
	}
	
	/**
	 * Adds each zone time of the increment to the entry in place. For example, a stored blue time
	 * of 300 plus an increment of 120 leaves 420; the other zones are summed the same way.
	 */
	private void incrementPerZoneEntry(PerZoneStatistics entry, PerZoneStatistics increment) {
		entry.setTimeInZoneBlue(entry.getTimeInZoneBlue() + increment.getTimeInZoneBlue());
		entry.setTimeInZoneGreen(entry.getTimeInZoneGreen() + increment.getTimeInZoneGreen());
		entry.setTimeInZoneNoData(entry.getTimeInZoneNoData() + increment.getTimeInZoneNoData());
		entry.setTimeInZoneRed(entry.getTimeInZoneRed() + increment.getTimeInZoneRed());
		entry.setTimeInZoneYellow(entry.getTimeInZoneYellow() + increment.getTimeInZoneYellow());
	}


	@Override
	public WorkoutHistoryStatsData getHistoryStatsDataForPastDays(int days, long timestamp, ActivityTypeId typeFilter) throws DataAccessException {
		ActivityTypeId activityTypeId = typeFilter;
		// NONE means no type filter; it becomes null so the query matches the all-activity rows,
		// whose activityTypeId is null.
		if(typeFilter == ActivityTypeId.NONE){
			 activityTypeId = null;
		}
		// The aggregate then covers the DAYS-grouped rows starting at this computed day start, the
		// past days counted back from the given timestamp.
		long startTime = IntervalUtils.getDayStart(days, timestamp);
		try {
			return queryHelper.createAggregatedHistoryStatsEntryQuery().execute(Grouping.DAYS, activityTypeId, startTime);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
	@Override
	public WorkoutHistoryStatsData getHistoryStatsDataForLifetime(ActivityTypeId typeFilter) throws DataAccessException {
		ActivityTypeId activityTypeId = typeFilter;
		if(typeFilter == ActivityTypeId.NONE){
			activityTypeId = null;
		}
		try {
			// Lifetime stats are aggregated from the rows of Grouping.NONE, with NONE as the type
			// filter again mapped to null.
			return queryHelper.createAggregatedHistoryStatsEntryQuery().execute(Grouping.NONE, activityTypeId, -1L);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
}
