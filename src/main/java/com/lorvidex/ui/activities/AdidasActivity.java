/*
 * Base activity that draws titles in a custom font and can swap the action bar to a custom layout
 * with a notification badge. It also offers touches inside the content area to a listener
 * registry. Once the custom action bar view exists, title and badge calls write into it instead of
 * the standard title. onCreate must run first, because it creates the typeface provider and the
 * registry that later calls use.
 */
package com.lorvidex.ui.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.ui.R;
import com.lorvidex.ui.util.OnTouchListenerRegistry;
import com.lorvidex.ui.util.OnTouchListenerRegistrySupport;
import com.lorvidex.ui.widget.typeface.TypefaceProvider;
import com.lorvidex.ui.widget.typeface.TypefaceProviderFactory;

@SuppressLint({"InlinedApi", "DefaultLocale"})
public class AdidasActivity extends ActionBarActivity implements OnTouchListenerRegistrySupport {
	private TypefaceProvider mTypefaceProvider;
	private OnTouchListenerRegistry onTouchListenerRegistry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps an existing provider; a new one is built from the application
		// context.
		if (mTypefaceProvider == null) {
			mTypefaceProvider = TypefaceProviderFactory.getTypefaceProvider(this.getApplicationContext());
		}

		onTouchListenerRegistry = new OnTouchListenerRegistry();
	}

	@Override
	protected void onStart() {
		// The label is set before super.onStart, so a subclass that calls setTitle after
		// super.onStart replaces the manifest label.
		setUpTitle();
		super.onStart();
	}
	
	private void setUpTitle() {
		PackageManager pm = getPackageManager();
		try {
			// Uses this activity's manifest label; a missing component only logs and leaves the
			// title unchanged.
			ActivityInfo info = pm.getActivityInfo(getComponentName(), 0);
			setTitle(info.loadLabel(pm));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void setUpCustomActionBar(){
		try{
			ActionBar ab = getSupportActionBar();
			if(ab != null){
				ab.setCustomView(R.layout.custom_actionbar);
				ab.setDisplayShowCustomEnabled(true);
			}
		}catch(Exception e) {
			e.printStackTrace();
        }
	}
	
	@Override
	public void setTitle(CharSequence title) {
		ActionBar ab = getSupportActionBar();
    	SpannableString s = new SpannableString(title.toString());
    	// The whole title gets the provider font; TypefaceSpan keeps the default typeface when the
    	// lookup returns null.
    	s.setSpan(new TypefaceSpan(mTypefaceProvider.getByName("adihaus-normal.ttf")), 0, s.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
		try{
			if(ab != null){
				// With a custom view, its actionbar_title view receives the title; otherwise the
				// standard action bar title does.
				if(ab.getCustomView() != null){
					TextView titleText = (TextView)ab.getCustomView().findViewById(R.id.actionbar_title);
					titleText.setText(s);
				} else {
					ab.setTitle(s);
				}

				// Add right padding to the home icon
				ImageView homeIcon;
				// From Honeycomb the home icon uses the platform id; older versions use the
				// library's own R.id.home.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					homeIcon = (ImageView) this.findViewById(android.R.id.home);
				} else {
					homeIcon = (ImageView) findViewById(R.id.home);
				}

				if (homeIcon != null) {
					// Converts 5 dp to pixels for the right padding; at density 2.0 this gives 10
					// px.
					int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							5, getResources().getDisplayMetrics());

					homeIcon.setPadding(0, 0, paddingInPx, 0);
				}
			}
		}catch(Exception e){}
	
	}

	@Override
	public void setTitle(int id) {
		setTitle(getString(id));
	}

	@SuppressLint("InlinedApi")
	public void setActionBarNotificationCount(int notificationCount) {
		try{
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			if (ab.getCustomView() == null) {
				// Creates the custom layout only once; later calls reuse it.
				setUpCustomActionBar();
				// Only a new custom view takes the action bar's title: once hidden, that title is no longer updated.
				((TextView) ab.getCustomView().findViewById(R.id.actionbar_title)).setText(ab.getTitle());
			}
			// Clears only the show-title flag and keeps the other display options, so the standard
			// title is not drawn next to the custom one.
			ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
			View notificationContainer = ab.getCustomView().findViewById(R.id.notification_container);
			final TextView notificationView = (TextView) ab.getCustomView().findViewById(R.id.notification_count);

			// A count above zero shows the number (7 shows "7"); zero or negative hides the
			// container.
			if (notificationCount > 0) {
				notificationContainer.setVisibility(View.VISIBLE);
				notificationView.setText(Integer.toString(notificationCount));
			}else{
				notificationContainer.setVisibility(View.GONE);
			}
		}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideActionBarNotificationCount() {
		try{
			ActionBar ab = getSupportActionBar();
			// Without a custom view there is no badge, so nothing happens.
			if (ab != null && ab.getCustomView() != null) {
				hideNotificationCountLogical(ab);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void hideNotificationCountLogical(ActionBar ab) {
		View notificationContainer = ab.getCustomView().findViewById(R.id.notification_container);
		notificationContainer.setVisibility(View.GONE);
	}
	
	public void setDisplayShowTitleEnabled(boolean showTitle) {
		try{
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				// Toggles the custom title view; showing it also copies in the current activity
				// title.
				if (ab.getCustomView() != null) {
					TextView titleView = (TextView) ab.getCustomView().findViewById(R.id.actionbar_title);
					if (showTitle) {
						titleView.setVisibility(View.VISIBLE);
						titleView.setText(getTitle());
					} else {
						titleView.setVisibility(View.GONE);
					}
				} else {
					ab.setDisplayShowTitleEnabled(showTitle);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Implementation of OnTouchListenerRegistrySupport
	 */
	@Override
	public OnTouchListenerRegistry getOnTouchListenerRegistry() {
		return onTouchListenerRegistry;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only qualifying touches go to the registry, and every event still passes to super, so
		// the registry never consumes touches.
		if (shouldCatchTouch(ev)) {
			onTouchListenerRegistry.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean shouldCatchTouch(MotionEvent ev) {
		// Needs a registry that has listeners and reacts only to the first finger down, so each
		// gesture is reported at most once.
		return onTouchListenerRegistry != null
				&& ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !onTouchListenerRegistry.isEmpty()
				&& isTouchInsideOfContentView(ev);
	}

	private boolean isTouchInsideOfContentView(MotionEvent ev) {
		boolean insideOf = true;
		int touchX = (int) ev.getX();
		int touchY = (int) ev.getY();

		final int [] location = new int[2];

		View ll = getWindow().getDecorView().findViewById(android.R.id.content);
		if (ll != null) {
			ll.getLocationOnScreen(location);
			// Compares the event's x and y with the content view's on-screen rectangle, and edges
			// count as inside: with the view at (0, 75) and height 1700, y 50 is outside and y
			// 1775 is inside. If the content view is missing, the touch counts as inside.
			if (touchX < location[0] ||
					touchY < location[1] ||
					touchX > location[0] + ll.getWidth() ||
					touchY > location[1] + ll.getHeight()) {
				insideOf = false;
			}
		}
		return insideOf;
	}
}
