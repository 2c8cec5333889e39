/*
 * Stores shoe descriptions through the ORM DAO and looks them up by id. An update replaces the
 * stored list through the helper's replaceList, keyed on the shoeId column. A lookup reads the row
 * by the DAO's id. Both methods turn failures into log output: a failed update is logged at debug
 * level and returns normally, and a failed lookup returns null.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ShoeDescriptionService} implementation.
 * 
 * 
 */
public class SQLiteShoeDescriptionService extends OrmListServiceHelper<ShoeDescription> implements ShoeDescriptionService {

    private static final String ERROR_GETTING_SHOED_DESCRIPTION = "Error getting shoed description.";

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteShoeDescriptionService.class);

    /**
     * Default constructor.
     * 
     * @param helper
     *            the entities storage
     */
    @Inject
    public SQLiteShoeDescriptionService(final MicoachOrmHelper helper) {
        super(ShoeDescription.class, helper);
    }

    @Override
    public void update(List<ShoeDescription> shoeDescriptions) {
        try {
            // Hands shoeId to the helper as the key column. What happens to stored rows that are
            // absent from the new list is decided by replaceList.
            replaceList("shoeId", shoeDescriptions);
        } catch (DataAccessException e) {
            LOGGER.debug("Error while updating shoes list.", e);
        }

    }

    @Override
    public ShoeDescription findShoeDescriptionById(int id) {
        ShoeDescription result = null;

        try {
            // Unchecked cast so that queryForId can take the int id. It relies on the entity's id
            // being of type Integer.
            Dao<ShoeDescription, Integer> dao = (Dao<ShoeDescription, Integer>) getDao();
            result = dao.queryForId(id);
        } catch (DataAccessException e) {
            LOGGER.warn(ERROR_GETTING_SHOED_DESCRIPTION, e);
        } catch (SQLException e) {
            LOGGER.warn(ERROR_GETTING_SHOED_DESCRIPTION, e);
		}
        return result;
    }

}
