/*
 * Rotates through the stored news messages with a static counter. Each call counts the rows, takes
 * the counter modulo that count as an offset, and fetches the single row there. listEntities
 * returns the whole table ordered by priority, highest first. updateList, clearAll and clear reset
 * the counter to zero, so the rotation starts over after the data changes.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * {@link NewsMessageService} implementation.
 * 
 * 
 */
public class SQLiteNewsMessageService extends OrmListServiceHelper<NewsMessage> implements NewsMessageService {
	
	/**
	 * Shared by every instance. Only getNextMessage increments it, and only invalidate resets it.
	 */
	private static volatile int messageIndex = 0;
	
	/**
	 * Default constructor.
	 * 
	 * @param helper
	 *            the entities storage
	 */
	@Inject
	public SQLiteNewsMessageService(final MicoachOrmHelper helper) {
		super(NewsMessage.class, helper);
    }
    
    @Override
    public NewsMessage getNextMessage() throws DataAccessException {
		NewsMessage message = null;
		try {
			Dao<NewsMessage, ?> dao = getDao();
			long numElements = dao.countOf();
			if (numElements > 0) { 
				// Example: with 4 rows and a counter of 5, offset 1 is read and the counter
				// becomes 6. The counter moves only when at least one row exists.
				long position = messageIndex++ % numElements;
				// No orderBy is applied here, so the row at a given offset follows the database's
				// default order, not the priority order used by listEntities.
				message = dao.queryBuilder().offset(position).limit(1l).queryForFirst();
			}
		} catch (SQLException e) {
			throw new DataAccessException("Can not access database.");
		}
        return message;
    }

    @Override
    public List<NewsMessage> listEntities() throws DataAccessException {
		Dao<NewsMessage, ?> dao = getDao();
		try {
			return dao.queryBuilder().orderBy("priority", false).query();
		} catch (SQLException e) {
			throw new DataAccessException();
		}
    }
    
    @Override
    public void updateList(List<NewsMessage> list) throws DataAccessException {
    	super.updateList(list);
    	// The reset runs only after the superclass call returns, so an update that throws leaves
    	// the counter unchanged.
    	invalidate();
    }

	@Override
	public void clearAll() throws DataAccessException {
		super.clearAll();
		invalidate();
	}

	@Override
	public void clear(NewsMessage entity) throws DataAccessException {
		super.clear(entity);
		invalidate();
	}
	
	private static synchronized void invalidate() {
    	messageIndex = 0;
    }
}
