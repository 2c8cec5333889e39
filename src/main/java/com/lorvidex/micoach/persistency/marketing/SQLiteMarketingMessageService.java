/*
 * Looks up a marketing message through the ORM DAO by matching the contentId column against the
 * requested id. A failure to obtain the DAO or to run the query is logged and turned into a null
 * result. Callers therefore see the same null for a missing message and for a database error.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link MarketingMessageService} implementation.
 * 
 *
 */
public class SQLiteMarketingMessageService extends OrmListServiceHelper<MarketingMessage> implements MarketingMessageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteMarketingMessageService.class);

	/**
	 * Default constructor.
	 * 
	 * @param helper
	 *            the entities storage
	 */
	@Inject
	public SQLiteMarketingMessageService(final MicoachOrmHelper helper) {
		super(MarketingMessage.class, helper);
    }

    @Override
    public MarketingMessage findMarketingMessageById(int id){
    	MarketingMessage result = null;
		try {
			// Filters on the contentId column, and the first matching row is returned.
			result = getDao().queryBuilder().where().eq("contentId", id).queryForFirst();
		} catch (SQLException e) {
			LOGGER.error("Can not access database.", e);
		} catch (DataAccessException e) {
			LOGGER.error("Can not access database.", e);
		}
        return result;
    }
}
