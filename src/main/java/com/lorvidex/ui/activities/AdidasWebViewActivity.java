/*
 * Full-screen web page viewer configured by intent extras. onCreate reads the flags, sets up the
 * action bar, and applies the JavaScript and user-agent settings. It then loads the URL from the
 * extras, or from a url query parameter on the intent data. The page stays hidden behind a
 * progress bar until the web view client reports that it finished, and the refresh item repeats
 * that cycle.
 */
package com.lorvidex.ui.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvidex.ui.R;
import com.lorvidex.ui.widget.AdidasProgressBar;

import java.lang.reflect.Constructor;

@SuppressLint("SetJavaScriptEnabled")
public class AdidasWebViewActivity extends AdidasActivity {
	
	/**
	 * Intent extra keys; each is read only when present, otherwise the field's default stays.
	 */
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_HOME_AS_UP_ENABLED = "homeAsUpEnabled";
	public static final String EXTRA_CUSTOM_TITLE = "customTitle";
	public static final String EXTRA_FORCE_MODE_VIEW = "forceMobileView";
	public static final String EXTRA_HIDE_REFRESH_BUTTON = "hideRefreshButton";

	/**
	 * Fixed mobile user agent, applied when mobile view is forced.
	 */
	private static final String MOBILE_AGENT = "Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.3";

	private WebView mWebView;
	private AdidasProgressBar mProgressBar;
	private boolean mJavaScriptEnabled = true;
	private boolean mForceMobileView = false;
	private String mTitle;
	private boolean mHomeAsUpEnabled;
    private boolean mHideRefreshButton = false;
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = null; 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(EXTRA_FORCE_MODE_VIEW)) {
			mForceMobileView = extras.getBoolean(EXTRA_FORCE_MODE_VIEW, mForceMobileView);
		}
		
		if (extras != null && extras.containsKey(EXTRA_HOME_AS_UP_ENABLED)) {
			mHomeAsUpEnabled = extras.getBoolean(EXTRA_HOME_AS_UP_ENABLED, false);
		}

		if (extras != null && extras.containsKey(EXTRA_CUSTOM_TITLE)) {
			mTitle = extras.getString(EXTRA_CUSTOM_TITLE, "");
		}

        if (extras != null && extras.containsKey(EXTRA_HIDE_REFRESH_BUTTON)) {
            mHideRefreshButton = extras.getBoolean(EXTRA_HIDE_REFRESH_BUTTON, false);
        }
		// Must follow the extras reads, since it depends on mHomeAsUpEnabled.
		setupActionBar();
		
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (AdidasProgressBar) findViewById(R.id.progressBar);
		
		mWebView.setWebViewClient(new AdidasWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(mJavaScriptEnabled);
		
		if (shouldForceMobileView()) {
			mWebView.getSettings().setUserAgentString(MOBILE_AGENT);
		}
		
		// The url extra takes precedence; without it, the url query parameter of the intent's data
		// URI is used.
		if (extras != null) {
			url = extras.getString(EXTRA_URL);
		}

		if (url == null) {
			url = getIntent().getData().getQueryParameter("url");
		}
	    if (url != null) {
	    	mWebView.loadUrl(url);
	    }
	    
	    
	    // Stays hidden until onPageFinished reveals it and hides the progress bar.
	    mWebView.setVisibility(View.INVISIBLE);
	    mProgressBar.show();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after super.onStart, where the base class has already set the manifest label, so a
		// custom title replaces it; an empty title keeps the label.
		if (!TextUtils.isEmpty(mTitle)) {
			setTitle(mTitle);
		}
	}

	private void setupActionBar() {
		if (mHomeAsUpEnabled) {
			ActionBar ab = getSupportActionBar();
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	public WebView getWebView() {
		return mWebView;
	}

	public boolean isJavaScriptEnabled() {
		return mJavaScriptEnabled;
	}

	/**
	 * Also applies to an existing web view; before onCreate it only changes the value onCreate
	 * will use.
	 */
	public void setJavaScriptEnabled(boolean javaScriptEnabled) {
		this.mJavaScriptEnabled = javaScriptEnabled;
		if(mWebView != null){
			mWebView.getSettings().setJavaScriptEnabled(mJavaScriptEnabled);
		}
	}

	public boolean shouldForceMobileView() {
		return mForceMobileView;
	}

	@SuppressWarnings("deprecation")
    public void setForceMobileView(boolean mForceMobileView) {
        this.mForceMobileView = mForceMobileView;
        if (mWebView != null) {
            // Turning it off restores the platform default agent, not any agent set elsewhere.
            if (mForceMobileView) {
                mWebView.getSettings().setUserAgentString(MOBILE_AGENT);
            } else {
                mWebView.getSettings().setUserAgentString(getDefaultUserAgentString(this));
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview, menu);

        if(mHideRefreshButton){
            // Hides the first menu item, so refresh must stay first in the webview menu.
            MenuItem item = menu.getItem(0);
            item.setVisible(false);
        }
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSuccess = true;
		
		if (item.getItemId() == R.id.item_refresh) {
			// Reloading repeats the first cycle: web view hidden, progress bar shown until the
			// page finishes.
			mWebView.setVisibility(View.INVISIBLE);
			mProgressBar.show();
			mWebView.reload();
		} else if (item.getItemId() == android.R.id.home) {
			// Up closes this screen rather than navigating to a parent.
			finish();
		} else {
			/* If method onOptionsItemSelected not consumed the event yet, calls super and returns its result */
			isSuccess = super.onOptionsItemSelected(item);
		}
		
		return isSuccess;
	}
	
	@SuppressWarnings("deprecation")
    private static String getDefaultUserAgentString(Context context) {
        // From API 17 the public static default agent is used; the wrapper class keeps that call
        // out of the older code path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return NewApiWrapper.getDefaultUserAgent(context);
        }

        try {
            // On older versions a WebSettings is built through its hidden constructor, and
            // accessibility is reset in finally; any failure falls back to the agent of a
            // throwaway WebView.
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                WebSettings settings = constructor.newInstance(context, null);
                return settings.getUserAgentString();
            } finally {
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            return new WebView(context).getSettings().getUserAgentString();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static class NewApiWrapper {
        static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }

	private class AdidasWebViewClient extends WebViewClient {
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself instead of handing it to
			// another app.
			return false; 
	    }

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, link navigations included, revealing the view and
			// hiding the progress bar.
			mWebView.setVisibility(View.VISIBLE);
			mProgressBar.hide();
		}
	}
	   
}
