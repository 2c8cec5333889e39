/*
 * Holds the data for one device entry a user can pick: a search id, three int ids for its name,
 * detail and banner, and a shop URL string. Values are set once in the constructor and only read
 * back, since there are no setters.
 */
package com.lorvidex.micoach.sensor.search.model;

public class DevicePickModel
    {
    
    private int searchId;
    private int nameResId;
    private int detailResId;
    private int bannerResId;
    private String shopUrl;
    
    /**
     * No argument is checked, so a null shopUrl is stored and returned as is.
     */
    public DevicePickModel(int searchId, int nameResId, int detailResId, int bannerResId, String shopUrl)
        {
        super();
        this.searchId = searchId;
        this.nameResId = nameResId;
        this.detailResId = detailResId;
        this.bannerResId = bannerResId;
        this.shopUrl = shopUrl;
        }
    
    public int getSearchId()
        {
        return searchId;
        }
    
    public int getNameResId()
        {
        return nameResId;
        }
    
    public int getDetailResId()
        {
        return detailResId;
        }
    
    public int getBannerResId()
        {
        return bannerResId;
        }
    
    public String getShopUrl()
        {
        return shopUrl;
        }
    
    }
