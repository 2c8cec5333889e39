package com.lorvidex.micoach.client.store.domain;

import java.util.List;

/**
 * This {@code Store} entity may contain an arbitrary List of objects to be persisted. The store name can be provided via setter method.
 */
public class GenericObjectListStoreEntity
{
  /**
   * Used as the store name until setStoreName is called; objectList starts null, so readers must
   * handle a null list.
   */
  private String storeName = "genericObjectListStore.dat";
  private List<LegacySerializable> objectList;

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
   * @return the objectList
   */
  public List<LegacySerializable> getObjectList()
  {
    return objectList;
  }

  /**
   * Method to set objectList.
   * 
   * @param objectList the objectList
   */
  public void setObjectList(List<LegacySerializable> objectList)
  {
    this.objectList = objectList;
  }
}
