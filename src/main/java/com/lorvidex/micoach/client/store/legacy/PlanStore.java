package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.PlanStoreEntity;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * DataStore for user plan settings
 */
@Singleton
@Deprecated
public class PlanStore extends BaseStore {

    private static final int DATA_STORE_VERSION = 2;

    public static final String kDefaultPlanStoreName = "mi_plan.dat";

    private final PlanStoreEntity entity = new PlanStoreEntity();

    /**
     * Constructor
     * 
     * @param clientsService
     *            clients service
     * @param storeName
     *            data store name
     * @throws RecordStoreException
     *             if there was a problem with the record store
     */
    public PlanStore(FilePathProvider clientsService, String storeName) throws RecordStoreException {
        // createDataStoreFile runs only after the base store knows its name and provider.
        super(clientsService, storeName);

        // Create our save data restore file
        this.createDataStoreFile();
    }

    /**
     * Get the cardio plan
     * 
     * @return plan
     */
    public CardioPlan getPlan() {
        return entity.getPlan();
    }

    /**
     * @return the sfPlan
     */
    public SfPlan getSfPlan() {
        return entity.getSfPlan();
    }

    /**
     * Set the plan
     * 
     * @param plan
     *            plan
     */
    public void setPlan(CardioPlan plan) {
        entity.setPlan(plan);
    }

    /**
     * @param sfPlan
     *            the sfPlan to set
     */
    public void setSfPlan(SfPlan sfPlan) {
        entity.setSfPlan(sfPlan);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected void initialize() {
        // Gives both plans a non-null default, since writeToStream calls serialize on each without
        // a null check.
        entity.setPlan(new CardioPlan());
        entity.setSfPlan(new SfPlan());
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException {
        // Writes the version first so readFromStream can tell whether an SF plan follows the
        // cardio plan; bump DATA_STORE_VERSION if the layout changes.
        stream.writeInt(DATA_STORE_VERSION);
        // Order matters: the cardio plan must precede the SF plan, matching the read order.
        entity.getPlan().serialize(stream);
        entity.getSfPlan().serialize(stream);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {

        // The leading version int picks the layout: a file whose version is not 2 holds only the
        // cardio plan, so the SF plan keeps its initialized value.
        int formatVersion = stream.readInt();
        entity.getPlan().unserialize(stream);

        if (formatVersion == DATA_STORE_VERSION) {
            entity.getSfPlan().unserialize(stream);
        }

    }

    /**
     * Constructor
     * 
     * @param filePathProvider
     *            clients service
     * @throws RecordStoreException
     *             if there was a problem with the record store
     */
    @Inject
    public PlanStore(FilePathProvider filePathProvider) throws RecordStoreException {
        this(filePathProvider, kDefaultPlanStoreName);
    }
}
