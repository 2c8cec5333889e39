/*
 * Legacy entity service for LegacyUserProfile over a UserProfileStore. A reset writes a freshly
 * constructed profile, and getParentStore is narrowed so LegacyUserProfileService can call the
 * store's zone lookups.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.LegacyUserProfile;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.persistency.LegacyEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

public class LegacyUserProfileEntityService extends LegacyEntityService<LegacyUserProfile> {

	@Inject
	public LegacyUserProfileEntityService(UserProfileStore parentStore) {
		super(parentStore);
	}

	@Override
	public void resetDatabase() throws DataAccessException {
		update(new LegacyUserProfile());
	}

	@Override
	protected UserProfileStore getParentStore() {
		// The constructor hands a UserProfileStore to the base class, which is what this cast
		// relies on.
		return (UserProfileStore)super.getParentStore();
	}
}
