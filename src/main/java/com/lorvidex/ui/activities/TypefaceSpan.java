/*
 * Span that draws text in a given typeface and turns on subpixel text positioning, both when
 * measuring and when drawing.
 */
package com.lorvidex.ui.activities;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private Typeface mTypeface;

    public TypefaceSpan(Typeface tf) {
        mTypeface = tf;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // A null typeface keeps the paint's own typeface, but the subpixel flag is still added.
        if(mTypeface != null){
        	paint.setTypeface(mTypeface);
        }

        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    	if (mTypeface != null){
    		tp.setTypeface(mTypeface);
    	}

    	tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
