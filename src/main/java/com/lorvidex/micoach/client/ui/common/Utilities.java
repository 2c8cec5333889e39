/*
 * Static helpers for Android UI: scaling whole view trees, images and text to the screen,
 * splitting screen height between two stretchable regions, switching off list and scroll
 * overscroll through reflection, hiding the overscroll drawables, and locking orientation.
 * scaleLayout reads the shared s_DpScaleFactor, so NightmareModeInit must run first for
 * screen-width scaling to apply; until then the factor stays 1.0. Each reflective helper caches
 * its looked-up Method in a static field and disables itself for good after its first failed
 * lookup.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.ui.DisplayHelper;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class Utilities
{
	public static final int SCALE_RULE_IGNORE = 0;
	public static final int SCALE_RULE_SCALE = 1;
	public static class ScaleRule
	{
		public int m_ViewId;
		public float m_ScaleFactor;
		public int m_ScaleRule;
		
		public ScaleRule(int nViewId, float fScaleFactor, int nScaleRule)
		{
			m_ViewId = nViewId;
			m_ScaleFactor = fScaleFactor;
			m_ScaleRule = nScaleRule;
		}
		
	};
	
	public static float s_DpScaleFactor = 1.0f;
	
	/**
	 * Divides the real screen width by the R.dimen.screen_width dimension in pixels; for example a
	 * 720 px screen and a 480 px dimension give a factor of 1.5, which every later scaleLayout
	 * call uses.
	 */
	public static void NightmareModeInit(Resources r)
	{
		final float screen_width_dp = r.getDimensionPixelSize(R.dimen.screen_width);
        s_DpScaleFactor = new DisplayHelper(r).getScreenWidth() / screen_width_dp;
	}
	
	/**
	 * Walks the view tree depth first. The first rule whose id matches this view replaces
	 * scaleValue, and that new value is also passed to all its children; a rule marked
	 * SCALE_RULE_IGNORE returns at once, so neither the view nor anything below it is changed.
	 */
	public static void scaleLayout(View v, float scaleValue, List<ScaleRule> rules, DisplayMetricsProvider displayMetricsProvider)
	{
		// Check if it's part of the rules or ignore list
		if (rules != null)
		{
			int id = v.getId();

			Iterator<ScaleRule> itr = rules.iterator();
			// Works like a for-each loop that stops at the first matching rule.
			do
			{
				if (!itr.hasNext())
					break;
				
				ScaleRule rule = itr.next();
				if (rule.m_ViewId == id)
				{
					scaleValue = rule.m_ScaleFactor;
					if (rule.m_ScaleRule == SCALE_RULE_IGNORE)
						return;
					break;
				}
			} while (true);

		}

		// Layout sizes, padding and text use the screen-width factor, while the image factor only
		// decides whether a bitmap is rescaled at all.
		final float fScaleMultiplier = scaleValue * s_DpScaleFactor;
		final float fImgScaleMultiplier = scaleValue * displayMetricsProvider.getImgResourceScaleFactor();
		
		// Layout params that are not MarginLayoutParams are treated as null. Null params are
		// allowed, because they are checked before the margins are changed.
		ViewGroup.MarginLayoutParams params = (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams) v.getLayoutParams() : null;

        // A ViewGroup's children are scaled first, and the group's own padding and layout params
        // are still scaled further down.
        if(v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) v;
            for ( int i = 0; i < vg.getChildCount(); i++)
            {
				scaleLayout(vg.getChildAt(i), scaleValue, rules, displayMetricsProvider);
            }
        }
        else if (v instanceof ImageView)
        {
			if (fImgScaleMultiplier != 1.0f)
			{
	            ImageView iv = (ImageView) v;
	
	            Drawable d = iv.getDrawable();
	            if (d instanceof BitmapDrawable)
	            {
	    			// Only BitmapDrawables are scaled here. Explicit
	    			// params sizes take priority over the intrinsic size.
	    			BitmapDrawable bd = (BitmapDrawable) d;
	    			
	    			int width = d.getIntrinsicWidth();
	    			int height = d.getIntrinsicHeight();
	
	    			int new_width;
	    			// Without params the intrinsic size is used.
	    			if (params != null && params.width > 0)
	    			{
	    				// Adding 0.5 before the int cast rounds to the nearest pixel: a 33 px
	    				// width at factor 1.5 gives 49.5 + 0.5 = 50. Explicit widths in the params
	    				// win over the drawable's intrinsic width.
	    				new_width = (int) ((params.width * fScaleMultiplier) + 0.5f);
	    			}
	    			else
	    			{
	    				new_width = (int) ((width * fScaleMultiplier) + 0.5f);
	    			}
	    			
	    			int new_height;
	    			if (params != null && params.height > 0)
	    			{
	    				new_height = (int) ((params.height * fScaleMultiplier) + 0.5f);
	    			}
	    			else
	    			{
	    				new_height = (int) ((height * fScaleMultiplier) + 0.5f);
	    			}
	    			Bitmap bitmap = bd.getBitmap();
	    			
	    			if (bitmap != null)
	    				iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, new_width, new_height, true));
	            }
			}
        }
        else if (v instanceof TextView)
        {
            TextView tv = (TextView) v;
            // getTextSize reports pixels, so the new size is set in pixels too; 20 px at factor
            // 1.5 becomes 30 px. Scaling the same tree twice multiplies the text size twice.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * fScaleMultiplier);
        }
        
        boolean bUpdate = false;
        
		// Zero padding stays zero, and setPadding runs only when at least one side was actually
		// scaled.
		int paddingLeft = v.getPaddingLeft();
		if (paddingLeft != 0)
		{
	        paddingLeft = (int)((paddingLeft * fScaleMultiplier) + 0.5f);
	        bUpdate = true;
		}
        
		int paddingTop = v.getPaddingTop();
		if (paddingTop != 0)
		{
	        paddingTop = (int)((paddingTop * fScaleMultiplier) + 0.5f);
	        bUpdate = true;
		}
		
		int paddingRight = v.getPaddingRight();
		if (paddingRight != 0)
		{
	        paddingRight = (int)((paddingRight * fScaleMultiplier) + 0.5f);
	        bUpdate = true;
		}
		
		int paddingBottom = v.getPaddingBottom();
		if (paddingBottom != 0)
		{
	        paddingBottom = (int)((paddingBottom * fScaleMultiplier) + 0.5f);
	        bUpdate = true;
		}
		
 		if(bUpdate)
		{
			v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
 		
 		if(params != null)
 		{
	 		bUpdate = false;
	 		
	 		// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative
	 		// constants, keep their meaning; margins are scaled whenever they are non-zero,
	 		// negative ones included.
	 		if (params.width > 0)
	 		{
		 		params.width = (int) ((params.width * fScaleMultiplier) + 0.5f);
		 		bUpdate = true;
	 		}
	 		if (params.height > 0)
	 		{
		 		params.height = (int) ((params.height * fScaleMultiplier) + 0.5f);
		 		bUpdate = true;
	 		}
	 		if (params.leftMargin != 0)
	 		{
		 		params.leftMargin = (int) ((params.leftMargin * fScaleMultiplier) + 0.5f);
		 		bUpdate = true;
	 		}
            if (params.topMargin != 0)
			{
				params.topMargin = (int) ((params.topMargin * fScaleMultiplier) + 0.5f);
				bUpdate = true;
			}
	 		if (params.rightMargin != 0)
	 		{
		 		params.rightMargin = (int) ((params.rightMargin * fScaleMultiplier) + 0.5f);
		 		bUpdate = true;
	 		}
	 		if (params.bottomMargin != 0)
	 		{
		 		params.bottomMargin = (int) ((params.bottomMargin * fScaleMultiplier) + 0.5f);
		 		bUpdate = true;
	 		}
	 		
			if(bUpdate)
			{
				// Sets the params back on the view so the changed values are applied at the next
				// layout.
				v.setLayoutParams(params);
			}
 		}
	}
	
	public static Bitmap setScaledImage(Activity activity, int ImageViewId, int ImageResource, DisplayMetricsProvider displayMetricsProvider)
	{
		ImageView iv = (ImageView) activity.findViewById(ImageViewId);
		
		return setScaledImage(activity, iv, ImageResource, displayMetricsProvider);
	}

	/**
	 * Scales the resource's intrinsic size by the provider's pixel multiplier and shows that
	 * scaled copy, but returns the unscaled decoded bitmap. With a null ImageView it only decodes
	 * and returns.
	 */
	public static Bitmap setScaledImage(Context ctx, ImageView iv, int ImageResource, DisplayMetricsProvider displayMetricsProvider)
	{
		Resources r = ctx.getResources();
		int intrinsic_width = r.getDrawable(ImageResource).getIntrinsicWidth();
		int intrinsic_height = r.getDrawable(ImageResource).getIntrinsicHeight();
		int width = (int) ((intrinsic_width * displayMetricsProvider.getPixelScaleMultiplier()) + 0.5f);
		int height = (int) ((intrinsic_height * displayMetricsProvider.getPixelScaleMultiplier()) + 0.5f);
		Bitmap bitmap = BitmapFactory.decodeResource(r, ImageResource);
		if (iv != null)
			iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
		return bitmap;
	}
	
	/**
	 * When the provider's image factor equals fScaleValue the resource is set directly and null is
	 * returned. Otherwise the size is intrinsic × fScaleValue × factor, so a 100 px image with
	 * value 2 and factor 1.5 becomes 300 px.
	 */
	public static Bitmap setScaledImage(Context ctx, ImageView iv, int ImageResource, float fScaleValue, DisplayMetricsProvider displayMetricsProvider)
	{
		Bitmap bitmap = null;
		if (displayMetricsProvider.getImgResourceScaleFactor() == fScaleValue)
		{
			iv.setImageResource(ImageResource);
		}
		else
		{
			Resources r = ctx.getResources();
			
			final float fScaleMultiplier = fScaleValue * displayMetricsProvider.getImgResourceScaleFactor();
	
			int intrinsic_width = r.getDrawable(ImageResource).getIntrinsicWidth();
			int intrinsic_height = r.getDrawable(ImageResource).getIntrinsicHeight();
			int width = (int) ((intrinsic_width * fScaleMultiplier) + 0.5f);
			int height = (int) ((intrinsic_height * fScaleMultiplier) + 0.5f);
			bitmap = BitmapFactory.decodeResource(r, ImageResource);
			if (iv != null)
				iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
		}
		return bitmap;
	}

	public static int getDimensionPixelSize(Context ctx, int id)
	{
		Resources r = ctx.getResources();
		return r.getDimensionPixelSize(id);
	}
	
	/**
	 * Splits the screen height between two regions that were 480 px tall in total on a 320 px wide
	 * layout. With regions of 100 and 60, the fixed part is 320 px; on a 480×800 screen that
	 * becomes 480 px, leaving 320 px, split as 200 and 120.
	 */
	public static int[] convertStretchableRatios(Resources r, int stretchable_1, int stretchable_2)
	{
		// height of the non-stretchable part of a 480 pixel high layout
		float static_height_pixels_480 = 480 - (stretchable_1 + stretchable_2);

		// we want to stretch across all devices and keep within the same ratio
		DisplayHelper displayHelper = new DisplayHelper(r);
		int screenWidth = displayHelper.getScreenWidth();
		int screenHeight = displayHelper.getScreenHeight();
		
		float our_static_pixels = (((float) screenWidth)/ 320f) * static_height_pixels_480;
		float stretchable_pixels_total = screenHeight - our_static_pixels;

		int new_h1 = (int) (stretchable_pixels_total * stretchable_1 / (stretchable_1 + stretchable_2) + .5f);
		int new_h2 = (int) (stretchable_pixels_total * stretchable_2 / (stretchable_1 + stretchable_2) + .5f);

		return new int[]
		{ new_h1, new_h2 };
	}

	private static boolean bCanPreventExcessScroll = true;
	private static Method setEnableExcessScroll = null;
	
	/**
	 * Finds ListView.setEnableExcessScroll by reflection because the method may not exist on a
	 * device. A failed lookup clears the flag so later calls do nothing, and errors from the call
	 * itself are ignored.
	 */
	public static void preventExcessScrollHack(ListView lv)
	{
		if (bCanPreventExcessScroll)
		{
			if (setEnableExcessScroll == null) 
			{
				Class[] args =
				{ boolean.class };
				{
					try
					{
						setEnableExcessScroll = ListView.class.getMethod("setEnableExcessScroll", args);
					}
					catch (Exception e)
					{
						bCanPreventExcessScroll = false;
						return;
					}
				}
			}
			Object[] myargs =
			{ false };
			try
			{
				setEnableExcessScroll.invoke(lv, myargs);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * The flag starts from the SDK level, so older devices never try the reflective lookup.
	 */
	private static boolean bCanPreventOverScroll = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	private static Method setOverScrollMode = null;

	public static void setOverScrollModeNever(ScrollView sv)
	{
		if (bCanPreventOverScroll)
		{
			if (setOverScrollMode == null)
			{
				Class[] args =
				{ int.class };
				{
					try
					{
						setOverScrollMode = ScrollView.class.getMethod("setOverScrollMode", args);
					}
					catch (Exception e)
					{
						bCanPreventOverScroll = false;
						return;
					}
				}
			}
			Object[] myargs =
			{ 2 }; //NEVER
			try
			{
				setOverScrollMode.invoke(sv, myargs);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	private static boolean bCanPreventOverScroll2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	private static Method setOverScrollMode2 = null;
	
	/**
	 * Same pattern as setOverScrollModeNever, but with its own cache for AbsListView and a mode
	 * chosen by the caller.
	 */
	public static void setOverScrollMode(AbsListView sv, int mode)
	{
		if (bCanPreventOverScroll2)
		{
			if (setOverScrollMode2 == null)
			{
				Class[] args =
				{ int.class };
				{
					try
					{
						setOverScrollMode2 = AbsListView.class.getMethod("setOverScrollMode", args);
					}
					catch (Exception e)
					{
						bCanPreventOverScroll2 = false;
						return;
					}
				}
			}
			Object[] myargs =
			{ mode };
			try
			{
				setOverScrollMode2.invoke(sv, myargs);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Draws nothing and reports zero intrinsic width and height, so wherever it replaces a
	 * drawable it neither shows nor takes up space.
	 */
	public static class TransparentZeroSizeDrawable extends ColorDrawable
	{
		public TransparentZeroSizeDrawable()
		{
			super(Color.TRANSPARENT);
		}
		
		@Override
		public void draw(Canvas canvas)
		{
			// Don't draw anything
			return;
		}

		@Override
		public int getIntrinsicHeight()
		{
			// Return 0 height
			return 0;
		}

		@Override
		public int getIntrinsicWidth()
		{
			// Return 0 width
			return 0;
		}
	};

	/**
	 * Resources that hand out the empty drawable in place of the platform overscroll edge and
	 * glow. Their ids are found lazily by resource name and kept in static fields shared by all
	 * instances.
	 */
	public static class OverrideResources extends Resources
	{
		private static final String overscroll_edgeStr = "android:drawable/overscroll_edge";
		private static final String overscroll_glowStr = "android:drawable/overscroll_glow";
		private static int overscroll_edge = 0;
		private static int overscroll_glow = 0;
		
		public OverrideResources(AssetManager assets, DisplayMetrics metrics, Configuration config)
		{
			super(assets, metrics, config);
		}

		@Override
		public Drawable getDrawable(int id) throws Resources.NotFoundException
		{
			try
			{
				if ((overscroll_edge != 0) && (overscroll_edge == id))
				{
					return new TransparentZeroSizeDrawable();
				}
				if ((overscroll_glow != 0) && (overscroll_glow == id))
				{
					return new TransparentZeroSizeDrawable();
				}
				// Until both ids are known, each other drawable request also looks up its resource
				// name. If that lookup throws, the exception is printed and the normal drawable is
				// returned.
				if (!((overscroll_edge != 0) && (overscroll_glow != 0)))
				{
					String str = getResourceName(id);
					if (str != null)
					{
						if (overscroll_edgeStr.equals(str))
						{
							overscroll_edge = id;
							return new TransparentZeroSizeDrawable();
						} 
						else if (overscroll_glowStr.equals(str))
						{
							overscroll_glow = id;
							return new TransparentZeroSizeDrawable();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return super.getDrawable(id);
		}
	}

	/**
	 * Locking pins the activity to its current orientation; any value other than landscape,
	 * undefined included, maps to portrait. Unlocking sets UNSPECIFIED so the system chooses
	 * again.
	 */
	public static void LockOrientation(Activity activity, boolean lock)
	{
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		int newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		
		if(lock)
		{
			if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation)
			{
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			else
			{
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		activity.setRequestedOrientation(newOrientation);
	}
}
