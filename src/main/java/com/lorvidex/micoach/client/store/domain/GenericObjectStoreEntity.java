package com.lorvidex.micoach.client.store.domain;

/**
 * This {@code Store} entity may contain an arbitrary object to be persisted. The store name can be provided via setter method.
 */
public class GenericObjectStoreEntity
{
  /**
   * The default name is the same as in GenericObjectListStoreEntity, so both default to the same
   * store unless one of them is renamed.
   */
  private String storeName = "genericObjectListStore.dat";
  private LegacySerializable object;

  /**
   * @return the storeName
   */
  public String getStoreName()
  {
    return storeName;
  }

  /**
   * Method to set storeName.
   * 
   * @param storeName the storeName
   */
  public void setStoreName(String storeName)
  {
    this.storeName = storeName;
  }

  /**
   * @return the object
   */
  public LegacySerializable getObject()
  {
    return object;
  }

  /**
   * Method to set object.
   * 
   * @param object the object
   */
  public void setObject(LegacySerializable object)
  {
    this.object = object;
  }
}
