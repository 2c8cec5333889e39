/*
 * Draws a row of filled circles, one per training component, each colored by the component's color
 * ID, either straight onto a canvas or into a cached bitmap drawn later. Sizes are set in the
 * constructor by multiplying the default sizes by the screen density. drawColorBarToCache renders
 * at origin 0,0 into a new ARGB_8888 bitmap, drawColorBarFromCache copies that bitmap to a
 * position, and colorBarHasCache reports whether one exists.
 */
package com.lorvidex.micoach.client.ui.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.List;

public class SFColorBar extends ColorBarBase{
	
	/**
	 * Public and scaled once in the constructor; values set afterwards skip the density scaling.
	 */
	public float kDotRadius = 6;
	public float kLeftEdgeOffset = 0;
	public float kSpaceBetweenDots = 2;
	public float kOffsetFromTop = 7;
	
	private List<TrainingComponent> fTrainingComponents = null;
	
	public SFColorBar (List<TrainingComponent> trainingComponents,
			float screenDensity)
	{
		fTrainingComponents = trainingComponents;
		
		// Example at density 2: radius 12, gap 4, top offset 14, left offset 0.
		kDotRadius = kDotRadius * screenDensity;
		kLeftEdgeOffset = kLeftEdgeOffset * screenDensity;
		kSpaceBetweenDots = kSpaceBetweenDots  * screenDensity;
		kOffsetFromTop = kOffsetFromTop * screenDensity;
	}
	
	// for a TrainingComponent return the correct animation color
	public static int getTrainingComponentColor( int tcColorID )
	{
		int tcColor;
		// IDs 1 to 5 each have their own color; any other ID, including 0, gets the default.
		switch(tcColorID){
		        case 1:
		            tcColor = 0xFF8FD652;
		            break;
		        case 2:
		            tcColor =  0xFFFFD200;
		            break;
		        case 3:
		            tcColor =  0xFF000000;
		            break;
		        case 4:
		            tcColor =  0xFFFF301C;
		            break;
		         case 5:
		            tcColor =  0xFF0079C3;
		            break;
		         default:
		        	 tcColor = 0xFFA0A0A0;
		          	 break;
	    }
		
		return tcColor;
	}
	
	public int getNumTrainingComponents ()
	{
		int num = 0;
		
		// A null list counts as zero components, so drawColorBar draws nothing.
		if (fTrainingComponents != null)
		{
			num = fTrainingComponents.size();
		}
		
		return num;
	}
	
	public TrainingComponent getColorBarTrainingComponentAtIndex (int index)
	{
		TrainingComponent tc = null;
		
		// Returns null for a null list or an index at or past the end.
		if (fTrainingComponents != null && index < fTrainingComponents.size())
		{		
			tc = fTrainingComponents.get(index);
		}
		
		return tc;
	}
	
	//////////////////////////
	// ColorBarBase Methods //
	//////////////////////////
	@Override
	public void drawColorBar( Canvas c, int leftX, int topY, int width, int height, int zoneGap, boolean greyscale )
    {
		int numZones = getNumTrainingComponents();
		
		float x = (float)leftX;
		float y = (float)topY;
		
		y += kOffsetFromTop;
		x += kLeftEdgeOffset;
		// Moves x to the first circle's center, since drawCircle takes a center point.
		x += kDotRadius; //add offset for radius of first dot
		
		//space from one dot to the next
		float stride = kDotRadius * 2 + kSpaceBetweenDots;
		
		float radius = kDotRadius;
		
		//Crop actual number of zones based on max zones for image drawing
		if(numZones > 12 )
		{
			numZones = 12;
		}
		
		// One Paint serves every circle; only its color changes per iteration.
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setAntiAlias(true);
		
		 // With the density-2 sizes the stride is 28, so centers fall at leftX+12, +40, +68 and so
		 // on; with the 12-circle cap the last center is at leftX+320.
		 for ( int i = 0; i < numZones; i ++ ){
	            
	            TrainingComponent tc = getColorBarTrainingComponentAtIndex(i);
	            int colorId = tc.getColorId();
	            
	            int color = getTrainingComponentColor(colorId);
	                            
	            p.setColor(color);
	            
	            c.drawCircle(x, y, radius, p);
	            
	            x += stride;
		 }
	    
    }

    @Override
    public void drawColorBarToCache( int width, int height, int zoneGap, boolean greyscale )
    {
        // Cleared first, so a zero or negative size leaves no cache and colorBarHasCache returns
        // false.
        fCachedColorBarDrawing = null;
        
        if ( width > 0 && height > 0 ){
            
            fCachedColorBarDrawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888 );
            
            Canvas c = new Canvas(fCachedColorBarDrawing );
            
            // Draws at 0,0 inside the bitmap; the on-screen position is supplied later by
            // drawColorBarFromCache.
            drawColorBar(c, 0, 0, width, height, zoneGap, greyscale );
            
        }
    }
    
    @Override
    public void drawColorBarFromCache( Canvas c, int leftX, int topY )
    {
        // Without a cache nothing is drawn; drawColorBarToCache has to run first.
        if ( fCachedColorBarDrawing != null ){
            
            Paint p = new Paint();
            
            c.drawBitmap(fCachedColorBarDrawing, leftX, topY, p );
            
        }
    }

    @Override
    public boolean colorBarHasCache()
    {
        return fCachedColorBarDrawing != null;
    }

}
