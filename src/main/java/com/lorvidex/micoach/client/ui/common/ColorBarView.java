package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;

/**
 * <p>
 * This is a standalone view class that handles the display and appropriate sizing of a colorbar.
 * </p>
 * 
 */
public class ColorBarView extends View
{
	// if true, then enable some pseudo-caching of the dynamically drawn colorbar to speed up performance
	private boolean m_drawFromCache;

	// if true, then we are drawing the colorbar in greyscale
	private boolean m_greyscale;

	// the current colorbar being rendered, or null for an assessment bar
	public ColorBarBase m_ColorBar = new ColorBarBase();

	// whether the colorbar being rendered is actually an assessment bar
	private boolean m_isAssessment;

	// the assessment bitmap
	private Bitmap m_AssessmentBitmap = null;

	// the target size of the colorbar
	private int m_width = -1;
	private int m_height = -1;

	// the width of the gap between zones
	private int m_zoneGap = -1;

	/**
	 * Constructs a ColorBarView.
	 * 
	 * @param context
	 *            The context to be used.
	 */
	public ColorBarView(Context context)
	{
		super(context);
	}

	/**
	 * Constructs a ColorBarView.
	 * 
	 * @param context
	 *            The context to be used.
	 * @param attrs
	 *            The attributes to be used.
	 */
	public ColorBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// account for any padding requested for the view
		int save_count = -1;
		final int left = this.getPaddingLeft();
		final int top = this.getPaddingTop();
		if (left != 0 || top != 0)
		{
			// The save count is taken before translating so the restore below removes the padding
			// shift. translate() on its own does not save, so restoring to this count only works
			// if the canvas was saved elsewhere.
			save_count = canvas.getSaveCount();
			canvas.translate(left, top);
		}

		if (this.m_isAssessment == false)
		{
			if (m_drawFromCache)
			{
				// The cache is built lazily on the first draw. Once built, it is never rebuilt for
				// a size or greyscale change unless the bar instance is replaced.
				if (m_ColorBar.colorBarHasCache() == false)
					m_ColorBar.drawColorBarToCache(m_width, m_height, m_zoneGap, m_greyscale);

				m_ColorBar.drawColorBarFromCache(canvas, 0, 0);
			}
			else
			{
				m_ColorBar.drawColorBar(canvas, 0, 0, m_width, m_height, m_zoneGap, m_greyscale);
			}
		}
		else
		{
			// m_AssessmentBitmap is set only by SetAssessmentBar, the only method that sets
			// m_isAssessment to true.
			canvas.drawBitmap(m_AssessmentBitmap, 0, 0, null);
		}

		if (left != 0 || top != 0)
		{
			// restore the translation
			canvas.restoreToCount(save_count);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only left and top padding are added, matching the translation in onDraw(). Before any
		// bar is set, m_width and m_height are -1, so the size asked for is the padding minus one.
		int width = resolveSize(this.m_width + this.getPaddingLeft(), widthMeasureSpec);
		int height = resolveSize(this.m_height + this.getPaddingTop(), heightMeasureSpec);
		this.setMeasuredDimension(width, height);
	}

	/**
	 * attach a new color bar to this view for rendering. Replaces the existing bar if there is one.
	 * 
	 * @param cb
	 *            The color bar to attach to this view
	 * @param width
	 *            The width in pixels to make the color bar upon render
	 * @param height
	 *            The height in pixels to make the color bar upon render
	 * @param zoneGap
	 *            The width in pixels of the gap to put between zone intervals
	 * @param greyscale
	 *            If true, then make the color bar greyscale while rendering
	 * @param drawFromCache
	 *            If true, then enable a caching of the rendered color bar
	 */
	public void SetColorBar(ColorBar cb, int width, int height, int zoneGap, boolean greyscale, boolean drawFromCache)
	{
		m_ColorBar = cb;
		this.m_AssessmentBitmap = null;
		this.m_isAssessment = false;

		m_width = width;
		m_height = height;
		m_zoneGap = zoneGap; // applies only to the dynamically drawn color bar
		m_greyscale = greyscale;

		this.m_drawFromCache = drawFromCache;

		this.invalidate(); // eventually gets to onDraw()
	}

	/**
	 * Attach to this view a bitmap containing an assessment bar. In these cases, only the non-dynamic case is
	 * considered and the bitmap will be resized to the specified output bounds.
	 * <p>
	 * There are two different styles of SPEC that may be rendered, based on whether the caller is an assessment
	 * activity, or something else that may be presenting a result of an assessment summary or some such.
	 * 
	 * @param width
	 *            In pixels, the size of the width of the view into which this assessment bar should fit.
	 * @param height
	 *            In pixels, the size of the height of the view into which this assessment bar should fit.
	 * @param isSecondaryRendition
	 *            If true, make it a summary or rendition of the results of an assessment rather than the colorbar
	 *            rendered during an assessment.
	 */
	public void SetAssessmentBar(int width, int height, boolean isSecondaryRendition)
	{
		// The view keeps the scaled bitmap itself, and m_ColorBar stays null until SetColorBar
		// replaces it.
		m_ColorBar = null;
		m_isAssessment = true;

		m_width = width;
		m_height = height;
		m_zoneGap = -1; // does not apply to the assessment bitmap
		m_greyscale = false;

		this.m_drawFromCache = false;

		// load the assessment bar bitmap
		Bitmap tmp = BitmapFactory.decodeResource(this.getResources(), isSecondaryRendition ? R.drawable.spec_assessment_bar
				: R.drawable.assessmentcolorbar_large);

		// if necessary, make a scaled version to fit the given bounding rectangle
		if (tmp.getWidth() == width && tmp.getHeight() == height)
			m_AssessmentBitmap = tmp;
		else
			m_AssessmentBitmap = Bitmap.createScaledBitmap(tmp, width, height, true);

		this.invalidate(); // eventually gets to onDraw()
	}

}
