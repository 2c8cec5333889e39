package com.lorvidex.socialsharing.mime;

/**
 * This enum contains all the different MimeTypes to be used for the sharing.
 *
 *
 */
public enum MimeType {
    /**
     * If the sharing of the object contains just text.
     */
    TEXT,
    /**
     * If the sharing of the object contains an Image.
     */
    IMAGE,
    /**
     * If the sharing of the object contains a Video file.
     */
    VIDEO,
    /**
     * If the sharing of the object contains a series of images
     * And/or videos.
     */
    GALLERY,
    /**
     * If the object only contains a single link
     */
    LINK;
}
