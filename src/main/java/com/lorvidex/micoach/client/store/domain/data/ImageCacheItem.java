/*
 * Describes one cached image by type, per-type id, zoom level and cache file name, with a slot for
 * the loaded image object and a file modification time. Every constructor ends in the
 * five-argument one, so each new item starts with no image.
 */
package com.lorvidex.micoach.client.store.domain.data;

public class ImageCacheItem {

    private int imageType; // Type of image
    private int id; // id of image per image type
    private int zoomLevel; // Zoom scale of image
    private String cacheFileName; // Cache file name for image with id of image

    /* pointer for image object */
    private Object image;

    /* modification time of the file */
    private long modTime;

    /**
     * Gives zero type, id and zoom, an empty file name and a modification time of 0.
     */
    public ImageCacheItem() {
        this(0, 0, 0, "");
    }

    /**
     * Leaves type, id and zoom at 0 and the file name empty, keeping only modTime.
     */
    public ImageCacheItem(String filePath, long modTime) {
        this(0, 0, 0, "", modTime);
    }

    public ImageCacheItem(int imageType, int id, int zoomLevel, String cacheFileName, long modTime) {
        this.imageType = imageType;
        this.id = id;
        this.zoomLevel = zoomLevel;
        this.cacheFileName = cacheFileName;
        // Starts null; setImage fills it later.
        this.image = null;
        this.modTime = modTime;

    }

    /**
     * Modification time defaults to 0.
     */
    public ImageCacheItem(int imageType, int id, int zoomLevel, String cacheFileName) {
        this(imageType, id, zoomLevel, cacheFileName, 0L);
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public void setCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public long getModTime() {
        return modTime;
    }

    public void setModTime(long modTime) {
        this.modTime = modTime;
    }

}
