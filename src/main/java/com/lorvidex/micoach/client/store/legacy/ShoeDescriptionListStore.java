package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Class to manage persistent storage of shoe description objects
 * 
 */
@Deprecated
public class ShoeDescriptionListStore extends GenericObjectListStore<ShoeDescription> {

    private static final String kShoeDescriptionListStoreName = "shoe_descrip_list.dat";

    /**
     * Constructor
     * 
     * @param client
     *            the client to use for store service
     * @throws RecordStoreException
     *             if something bad happens trying to use the record store
     */
    @Inject
    public ShoeDescriptionListStore(FilePathProvider client) throws RecordStoreException {
        // The base class is handed an empty list to hold the loaded shoe descriptions.
        super(client, kShoeDescriptionListStoreName,
            new ArrayList<ShoeDescription>());
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public ShoeDescription createObject() {
        return new ShoeDescription();
    }

    /**
     * Find specific shoe by shoe id
     * 
     * @param id
     *            shoe id to find
     * @return the shoe if found or null if not
     */
    public ShoeDescription findShoeByID(int id) {
        ShoeDescription sd = null;

        // Linear scan tolerating null list elements; the first matching shoe id is returned, null
        // if none.
        List<ShoeDescription> objList = getObjectList();
        for (int idx = 0; idx < objList.size(); idx++) {
            ShoeDescription descrip = objList.get(idx);
            if ((descrip != null) && (descrip.getShoeId() == id)) {
                sd = descrip;
                break;
            }
        }

        return sd;
    }

}
