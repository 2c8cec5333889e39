/*
 * Reads about-tips content from the ORM-managed table by filtering the langCode column on the
 * current device language. Before the query, "uk" is mapped to "us". The first matching row is
 * returned, or null when none matches. An SQLException is rethrown as a DataAccessException.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;

/**
 * {@link AboutTipsService} implementation.
 * 
 * 
 */
public class SQLiteAboutTipsService extends OrmListServiceHelper<AboutTipsContent> implements AboutTipsService {
	
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Default constructor.
     * 
     * @param helper the parent store for entity persistence
     * @param languageCodeProvider the service used to retrieve the language code used by this service
     */
    @Inject
    public SQLiteAboutTipsService(final MicoachOrmHelper helper, LanguageCodeProvider languageCodeProvider) {
        super(AboutTipsContent.class, helper);
        this.languageCodeProvider = languageCodeProvider;
    }

    @Override
    public AboutTipsContent getAboutTips() throws DataAccessException {
        try {
            // queryForFirst yields a single row. No ordering is applied, so if several rows share
            // a language code, which one comes back is left to the database.
            return getDao().queryBuilder().where().eq("langCode", getLanguageCode()).queryForFirst();
        } catch (SQLException e) {
            throw new DataAccessException("Can not access database.");
        }
    }

	private String getLanguageCode() {
		String languageCode = languageCodeProvider.getLanguageCode();
		// Example: a provider code of "uk" queries rows stored under "us". Any other code is used
		// as given.
		return languageCode.compareTo("uk") == 0 ? "us" : languageCode;
	}
}
