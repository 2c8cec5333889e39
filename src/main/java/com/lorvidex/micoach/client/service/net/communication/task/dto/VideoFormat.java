package com.lorvidex.micoach.client.service.net.communication.task.dto;

public enum VideoFormat
{
    H264("h264"),

    /**
     * formatString is the lowercase name that getFormatString hands back.
     */
    VP8("vp8");
    
    /**
     * string representing format
     */
    private String formatString;
    
    /**
     * private constructor, used in order to bind enum types with strings. 
     * @param format string to assign to enum type
     */
    private VideoFormat(String format) {
        this.formatString = format;
    }
    
    /**
     * 
     * getter for format string
     * 
     * @return format string
     */
    public String getFormatString() {
        return formatString;
    }
}
