/*
 * Declares the achievements store: the generic entity list operations plus a query for the
 * activity type ids of stored achievements.
 */
package com.lorvidex.micoach.persistency.achievements;

import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.lorvidex.micoach.persistency.EntityListService;

import java.util.List;

public interface AchievementsService extends EntityListService<Achievements> {
	List<Integer> queryUsedTypeIds();
}
