/*
 * A ListView that holds drawing state shared by the grid rows. That state is a set of paints built
 * once in the constructor, the chosen units with their weight abbreviation, and a string-keyed
 * bitmap cache. The cached bitmaps are recycled when the view leaves its window. Overscroll is
 * turned off by overriding `overScrollBy`.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.Utilities;

import java.util.Hashtable;

public class SFGridViewListView extends ListView {
    final Paint paintColorBlackBlend;
    final Paint paintWhite;
    final Paint paintGreyCheckBox;
    final TextPaint paintEditText;
    final TextPaint textPaintBlack1;
    final TextPaint textPaintDefaultBoldBlack;
    final Paint greyPaint;
    final TextPaint cabooseTextPaint;
    /**
     * Hashtable with an initial capacity of 30. Its entries are recycled by `clearCache`, so a
     * bitmap taken from here must not be drawn after the view is detached.
     */
    private Hashtable<String,Bitmap> bitmapCache = new Hashtable<String,Bitmap>(30);
    private UnitsOfMeasurement units;
    /**
     * Stays null until `setUnits` is called.
     */
    private String weightUnitStr;

    public SFGridViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utilities.setOverScrollMode(this, 1);
        this.paintColorBlackBlend = new Paint();
        // ARGB value: alpha 0x20 (32 of 255, about 12.5%) over black, used as a faint shade.
        this.paintColorBlackBlend.setColor(0x20000000);
        this.paintColorBlackBlend.setAntiAlias(true);

        this.paintWhite = new Paint();
        this.paintWhite.setColor(0xff_ff_ff_ff);
        this.paintWhite.setStyle(Paint.Style.FILL);
        this.paintWhite.setAntiAlias(true);
        this.paintGreyCheckBox = new Paint();
        this.paintGreyCheckBox.setColor(0xffb0b0b0);
        this.paintGreyCheckBox.setAntiAlias(true);
        this.paintEditText = new TextPaint();
        this.paintEditText.setColor(0xff000000);
        Client client = Client.getInstance();
        // If there is no client instance, these text paints keep the default typeface.
        if (client != null) {
            this.paintEditText.setTypeface(client.getFontLoaderService().getHdbFont());
        }
        this.paintEditText.setTextAlign(Paint.Align.CENTER);
        this.paintEditText.setAntiAlias(true);
        this.paintEditText.setSubpixelText(true);
        // The copy constructor takes every setting from `paintEditText`: colour, font,
        // antialiasing and subpixel text. Only the alignment is changed afterwards.
        this.textPaintBlack1 = new TextPaint(this.paintEditText);
        this.textPaintBlack1.setTextAlign(Paint.Align.LEFT);
        this.textPaintDefaultBoldBlack = new TextPaint();
        this.textPaintDefaultBoldBlack.setColor(0xff000000);
        this.textPaintDefaultBoldBlack.setStyle(Paint.Style.FILL);
        this.textPaintDefaultBoldBlack.setAntiAlias(true);
        this.textPaintDefaultBoldBlack.setTextAlign(Paint.Align.LEFT);
        this.textPaintDefaultBoldBlack.setSubpixelText(true);
        this.textPaintDefaultBoldBlack.setTypeface(Typeface.DEFAULT_BOLD);
        this.greyPaint = new Paint();
        this.greyPaint.setColor(0xffd9d9d9);
        this.greyPaint.setAntiAlias(true);
        this.cabooseTextPaint = new TextPaint();
        this.cabooseTextPaint.setColor(0xff1e80c4);
        if (client != null) {
            this.cabooseTextPaint.setTypeface(client.getFontLoaderService().getHdbFont());
        }
        this.cabooseTextPaint.setTextAlign(Paint.Align.LEFT);
        this.cabooseTextPaint.setAntiAlias(true);
        this.cabooseTextPaint.setSubpixelText(true);
    }

    public void setUnits(UnitsOfMeasurement units) {
        this.units = units;
        // Any value other than METRIC, null included, gives the pounds abbreviation.
        if (this.units == UnitsOfMeasurement.METRIC) {
            weightUnitStr = getResources().getString(R.string.kKilogramsAbbrevStr);
        } else {
            weightUnitStr = getResources().getString(R.string.kPoundsAbbrevStr);
        }
    }

    public UnitsOfMeasurement getUnits() {
        return this.units;
    }

    public String getWeightUnitStr() {
        return weightUnitStr;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {
        // Returns true and skips super, so the list never applies an overscroll offset.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the cached bitmaps once the list leaves the window.
        clearCache();
    }

    public void clearCache() {
        for (Bitmap b : bitmapCache.values()) {
            // `recycle` releases the pixel memory; a recycled bitmap cannot be drawn again.
            b.recycle();
        }
        this.bitmapCache.clear();
    }

    /**
     * Returns null when nothing is cached under the key.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bm = this.bitmapCache.get(key);
        if (bm == null) {
            this.bitmapCache.remove(key);
        }
        return bm;
    }

    public void putBitmap(String key, Bitmap bm) {
        // Hashtable throws NullPointerException on a null key or bitmap. A bitmap replaced under
        // the same key is not recycled here.
        this.bitmapCache.put(key, bm);
    }
}
