/*
 * View that shows one bitmap unscaled at its top-left corner and measures itself to that bitmap's
 * pixel size, ignoring the measure specs. It owns the bitmap it holds: replacing it or detaching
 * from the window recycles it.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class SnapshotImageView extends View
{
    private Bitmap bm = null;
    private int width = 0;
    private int height = 0;
    
	public SnapshotImageView(Context context)
	{
		super(context);
	}

    public void setImageBitmap( Bitmap bm )
    {
    	if( this.bm != null )
    	{
    		this.bm.recycle();
    	}
    	this.bm = bm;
    	
    	// Passing null keeps the last width and height, so the view keeps its old size but draws
    	// nothing.
    	if( this.bm != null )
    	{
    		this.width = this.bm.getWidth();
    		this.height = this.bm.getHeight();
    	}
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	setMeasuredDimension( width, height );
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
    	if( bm != null )
    	{
    		canvas.drawBitmap( bm, 0, 0, null );
    	}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
    	if( bm != null )
    	{
    		bm.recycle();
    		bm = null;
    	}

		super.onDetachedFromWindow();
	}
}
