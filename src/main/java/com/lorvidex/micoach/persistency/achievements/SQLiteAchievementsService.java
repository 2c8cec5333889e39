/*
 * Persists Achievements rows, each owning three AchievementData rows (last week, this week and
 * lifetime), through ORMLite DAOs taken from the shared ORM helper. Writes save the data rows
 * before their parent inside one batch, and deletes remove data rows along with achievements. SQL
 * failures are rethrown as DataAccessException, except in queryUsedTypeIds, which logs and returns
 * what it has. queryUsedTypeIds reuses listEntities and sorts the result by lifetime time.
 */
package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.AchievementData;
import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLiteAchievementsService implements AchievementsService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteAchievementsService.class);
	
	private final MicoachOrmHelper ormHelper;

	/**
	 * create a new instance of the service.
	 * 
	 * @param ormHelper the ormHelper
	 */
	@Inject
	public SQLiteAchievementsService(MicoachOrmHelper ormHelper) {
		this.ormHelper = ormHelper;
	}

	@Override
	public List<Achievements> listEntities() throws DataAccessException {
		try {
			Dao<Achievements, Integer> dao = this.ormHelper.getDao(Achievements.class);
			return dao.queryForAll();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void updateList(final List<Achievements> list) throws DataAccessException {
		try {
			final Dao<Achievements, ?> dao = getDao(Achievements.class);
			final Dao<AchievementData, Integer> dataDao = getDao(AchievementData.class);
			// Running the loop as ORMLite batch tasks lets every row of the list be written in one
			// batch call instead of one call per row.
			dao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					for (Achievements data : list) {
						// The three data rows are written before their parent, so each already has
						// a stored row and id when the parent row that refers to them is created
						// or updated.
						dataDao.createOrUpdate(data.getLastWeek());
						dataDao.createOrUpdate(data.getLifeTime());
						dataDao.createOrUpdate(data.getThisWeek());
						dao.createOrUpdate(data);
					}

					return null;
				}
			});
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void clearAll() throws DataAccessException {
		try {
			Dao<Achievements, Integer> dao = getDao(Achievements.class);
			DeleteBuilder<Achievements, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
			
			Dao<AchievementData, Integer> dataDao = this.ormHelper.getDao(AchievementData.class);
			DeleteBuilder<AchievementData, Integer> dataDeleteBuiler = dataDao.deleteBuilder();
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
	public void clear(Achievements entity) throws DataAccessException {
		Dao<AchievementData, Integer> dataDao = getDao(AchievementData.class);
		Dao<Achievements, Integer> dao = getDao(Achievements.class);
		try {
			dataDao.delete(entity.getLastWeek());
			dataDao.delete(entity.getLifeTime());
			dataDao.delete(entity.getThisWeek());
			dao.delete(entity);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		clearAll();
	}
	
	@Override
	public List<Integer> queryUsedTypeIds() {
		List<Integer> retval = new ArrayList<Integer>();
		
		try {
			List<Achievements> achievements = listEntities();
			
			Collections.sort(achievements, new AchievementsComparator());
			
			for(Achievements achievement: achievements){
				retval.add(achievement.getActivityTypeId());
			}
		} catch (Exception e) {
			LOGGER.error("Error while query used type ids.");
		}
		
		return retval;
	}
	
	/**
	 * Orders achievements by the time value of their lifetime data, largest first, for
	 * queryUsedTypeIds.
	 */
	private class AchievementsComparator implements Comparator<Achievements>{
		
		public int compare(Achievements first, Achievements second){
			// Sorts descending by lifetime time. The times are compared directly, so large gaps
			// keep their sign.
			return second.getLifeTime().getTime() > first.getLifeTime().getTime() ? 1
					: (second.getLifeTime().getTime() < first.getLifeTime().getTime() ? -1 : 0);
		}
	}

}
