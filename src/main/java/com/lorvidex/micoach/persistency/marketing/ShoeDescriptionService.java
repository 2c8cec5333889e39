package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.persistency.EntityListService;

import java.util.List;

/**
 * Service that provides access to shoe descriptions.
 * 
 *
 */
public interface ShoeDescriptionService extends EntityListService<ShoeDescription> {

    /**
     * Returns a {@link ShoeDescription} from the cache identified by the shoeDescriptionId if found, otherwise null.
     * @param shoeDescriptionId The ID of the shoe 
     * @return the found shoe description object, <b>null</b> otherwise
     */
    public ShoeDescription findShoeDescriptionById(final int shoeDescriptionId);
    
    /**
     * Persists the list of {@link ShoeDescription}.
     * 
     * @param shoeDescriptions
     *            the {@link ShoeDescription} to add
     */
    public void update(List<ShoeDescription> shoeDescriptions);
}
