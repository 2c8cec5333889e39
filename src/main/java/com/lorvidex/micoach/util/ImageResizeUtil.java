package com.lorvidex.micoach.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resizes image files.
 */
public final class ImageResizeUtil
{
    
    /**
     * Parameter object.
     * 
     */
    public static class ResizeParameter implements Parcelable
    {
        
        public static final Parcelable.Creator<ResizeParameter> CREATOR = new Parcelable.Creator<ResizeParameter>()
        {
            @Override
            public ResizeParameter createFromParcel(final Parcel in)
            {
                return new ResizeParameter(in);
            }
            
            @Override
            public ResizeParameter[] newArray(final int size)
            {
                return new ResizeParameter[size];
            }
            
        };
        
        /** new width of section. */
        private int width;
        
        /** new height of section. */
        private int height;
        
        /** new compression format. */
        private Bitmap.CompressFormat format;
        
        /** new image quality. */
        private int imageQuality;
        
        public ResizeParameter(final int w, final int h, final Bitmap.CompressFormat f, final int quality)
        {
            this.width = w;
            this.height = h;
            this.format = f;
            this.imageQuality = quality;
        }
        
        public ResizeParameter(final Parcel in)
        {
            // The read order must match writeToParcel: width, height, format name, quality.
            this(in.readInt(), in.readInt(), Bitmap.CompressFormat.valueOf(in.readString()), in.readInt());
        }
        
        public int getWidth()
        {
            return width;
        }
        
        public void setWidth(final int width)
        {
            this.width = width;
        }
        
        public int getHeight()
        {
            return height;
        }
        
        public void setHeight(final int height)
        {
            this.height = height;
        }
        
        public Bitmap.CompressFormat getFormat()
        {
            return format;
        }
        
        public void setFormat(final Bitmap.CompressFormat format)
        {
            this.format = format;
        }
        
        public int getImageQuality()
        {
            return imageQuality;
        }
        
        public void setImageQuality(final int imageQuality)
        {
            this.imageQuality = imageQuality;
        }
        
        @Override
        public int describeContents()
        {
            return 0;
        }
        
        @Override
        public void writeToParcel(final Parcel parcel, final int flags)
        {
            parcel.writeInt(width);
            parcel.writeInt(height);
            // Stored by enum name so that valueOf in the Parcel constructor can restore it.
            parcel.writeString(format.name());
            parcel.writeInt(imageQuality);
        }
    }
    
    private ImageResizeUtil()
    { // empty
    }
    
    /**
     * @param from
     *            source file
     * @param to
     *            dest file
     * @param resizeConfiguration
     *            parameter object that describes how to resize the image
     * @throws IOException
     *             io operation broke
     */
    public static void resizeTo(final File from, final File to, final ResizeParameter resizeConfiguration)
        throws IOException
    {
        // Decoding first with a power-of-two sample size keeps memory low. The exact size is
        // applied by the scaling step after it.
        final Bitmap resampled = decodeFile(from, resizeConfiguration.getWidth(), resizeConfiguration.getHeight());
        if (resampled == null)
        {
            throw new IOException("Could not decode image file " + from);
        }
        
        final Bitmap result =
            Bitmap.createScaledBitmap(resampled, resizeConfiguration.getWidth(), resizeConfiguration.getHeight(), true);
        
        // The intermediate bitmap is no longer needed once the scaled copy exists; when it already had the asked size,
        // the scaling step returns it as the result itself.
        if (resampled != result)
        {
            resampled.recycle();
        }
        
        final FileOutputStream fos = new FileOutputStream(to);
        
        result.compress(resizeConfiguration.getFormat(), resizeConfiguration.getImageQuality(), fos);
        
        fos.flush();
        fos.close();
    }
    
    /**
     * Loads a bitmap from a generic file given a desired width and height.
     * 
     * @param file
     *            the file to load
     * @param width
     *            desired width of the bitmap
     * @param height
     *            desired height of the bitmap
     * @return a new bitmap or null if the file could not be decoded
     * @throws IOException
     *             Io problem
     */
    private static Bitmap decodeFile(final File file, final int width, final int height) throws IOException
    {
        final BitmapFactory.Options preferences = getImagePreferences(file);
        
        // Compares the smaller sides of the source and of the target.
        final int minInSide = Math.min(preferences.outWidth, preferences.outHeight);
        final int minReqSide = Math.min(width, height);
        
        final int scale = calculateScale(minInSide, minReqSide);
        
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        
        opt.inSampleSize = scale;
        
        final FileInputStream fis = new FileInputStream(file);
        
        final Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);
        
        fis.close();
        
        return bitmap;
    }
    
    /**
     * @param inWidth
     *            the in width
     * @param reqWidth
     *            the req width
     * @return the int
     */
    private static int calculateScale(final int inWidth, final int reqWidth)
    {
        // For example, a source side of 1000 and a requested side of 300 give a ratio of about
        // 3.33 and a scale of 2.
        int scale = 1;
        // An input that is not larger than the request keeps scale 1, so images are never
        // upsampled here.
        if (inWidth > reqWidth)
        {
            // ratio of the input size to the requested size
            final double widthRatio = (double) inWidth / reqWidth;
            // largest power of two not exceeding the ratio
            scale = (int) Math.pow(2, (int) Math.floor(Math.log(widthRatio) / Math.log(2)));
        }
        return scale;
    }
    
    /**
     * Returns an BitmapFactory.Options object filled with the dimension of the original file.
     * 
     * @param file
     *            the original bitmap
     * @return the file's prefereces
     * @throws IOException
     *             io problem
     */
    private static BitmapFactory.Options getImagePreferences(final File file) throws IOException
    {
        final BitmapFactory.Options originPreferences = new BitmapFactory.Options();
        // Reads only the dimensions into outWidth and outHeight. No pixels are allocated.
        originPreferences.inJustDecodeBounds = true;
        
        final FileInputStream fis = new FileInputStream(file);
        
        BitmapFactory.decodeStream(fis, null, originPreferences);
        
        fis.close();
        
        return originPreferences;
    }
    
}
