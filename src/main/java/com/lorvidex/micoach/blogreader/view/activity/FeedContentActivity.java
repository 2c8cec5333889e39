package com.lorvidex.micoach.blogreader.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.util.Util;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;

import java.io.InputStream;

import org.slf4j.LoggerFactory;

/**
 * Handles the display of blog content (html) to the user.
 */
public class FeedContentActivity extends Activity {

    /**
     * The key used to denote the text of the blog entry.
     */
    private static final String PARAM_FEED_CONTENT = "p_feed_content";

    /**
     * Extra keys filled by startActivity from the entry. They are read back by the template, share
     * and fallback paths.
     */
    private static final String PARAM_FEED_DATE_STR = "p_feed_date_str";
    private static final String PARAM_FEED_TITLE_STR = "p_feed_title_str";
    private static final String PARAM_FEED_BODY_STR = "p_feed_body_str";

    private static final int BLOG_TEMPLATE_RESOURCE = R.raw.blog_post_html_template;
    /**
     * Holds the entry URI. Share does nothing when it is absent.
     */
    private static final String PARAM_FEED_URL = "p_feed_url";

    private WebView webView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the content extra is checked. startActivity leaves it out when the content is null,
        // so such a launch fails here.
        if (!getIntent().hasExtra(PARAM_FEED_CONTENT)) {
            throw new IllegalArgumentException("Missing parameter PARAM_FEED_CONTENT");
        }

        String content = getIntent().getStringExtra(PARAM_FEED_CONTENT);

        // Set the content view of the activity to the main layout for the blog reader activity
        setContentView(R.layout.blog_activity_feed_content);

        // Resolve the web view for display
        webView = (WebView) findViewById(R.id.webView);

        // Enable the built-in zoom controls
        webView.getSettings().setBuiltInZoomControls(true);

        // Wire up button for share
        View v = findViewById(R.id.blog_share_button);
        // Registered before loading the page so sharing works even while the WebView is still
        // rendering.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareClicked();

            }
        });

        // Load the generated content.
        loadWebViewContent(generateBlogContent(content, getIntent()));

    }

    private void onShareClicked() {

        String url = getIntent().getStringExtra(PARAM_FEED_URL);
        String title = getIntent().getStringExtra(PARAM_FEED_TITLE_STR);

        // Without a URL there is nothing to share, so the click is silently ignored.
        if (url != null) {
            // Create a sharing intent
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

            // Set the Intent to Text
            sendIntent.setType("text/plain");

            // Give the user some content to share
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, formatShareText(title, url));

            // The share sheet can fail to start an activity. The failure is logged instead of
            // crashing the reader.
            try {

                // Present user with a chooser for the activity
                Intent openInChooser = Intent.createChooser(sendIntent, "");
                startActivity(openInChooser);
            } catch (Exception e) {
                LoggerFactory.getLogger(getClass()).warn("Unable to start activity for ACTION_SEND.", e);
            }

        }
    }

    private String formatShareText(String title, String url) {
        String result = url;

        if (title != null) {
            result = title + " - " + url;
        }

        return result;
    }

    /**
     * Load the content that was passed to the activity into the web view.
     *
     * @param html The HTML to be loaded.
     */
    private void loadWebViewContent(String html) {

        // The asset base URL lets relative links in the template, such as styles or images,
        // resolve from the APK assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

    }

    /**
     * Dispatch the feed entry content view screen for consumption.
     *
     * @param activity The activity starting the content screen.
     * @param content Feed entry content as HTML string.
     * @param entry Feed entry information as entry object.
     */
    public static void startActivity(Activity activity, String content, SyndEntry entry) {
        // Build the intent and associate the feed content string value
        Intent intent = new Intent(activity, FeedContentActivity.class);
        // A null content is left out, which makes onCreate of the new activity throw.
        if (content != null) {
            intent.putExtra(PARAM_FEED_CONTENT, content);
        }

        // If present, also put other stuff in here.
        if (entry != null) {
            intent.putExtra(PARAM_FEED_DATE_STR, Util.formatDate(entry.getPublishedDate()));
            intent.putExtra(PARAM_FEED_TITLE_STR, entry.getTitle());
            // The body is only added when the entry has a description.
            if (entry.getDescription() != null) {
                intent.putExtra(PARAM_FEED_BODY_STR, entry.getDescription().getValue());
            }
            intent.putExtra(PARAM_FEED_URL, entry.getUri());
        }

        activity.startActivity(intent);
    }

    /**
     * Generate valid blog html from simple strings using a template.
     */
    private String generateBlogContent(String content, Intent intent) {
        String result;

        // Load base template from raw resources
        String blogTemplate = getBlogTemplateHtml();

        // A null template means the raw resource could not be read. The prebuilt HTML from the
        // caller is then shown without cleanup.
        if (blogTemplate != null) {
            // Process the blog template using the incoming intent information.
            result = getFormattedBlogContent(blogTemplate, intent);

            // Cleanup applies only to templated output, not to the fallback content.
            result = cleanUpHtml(result);

        } else {
            // If anything failed, at least use the content that was provided.
            result = content;
        }

        return result;
    }

    /**
     * Clean up leftover formatting from the blog content.
     * @param result HTML to be cleaned.
     * @return Cleaned HTML.
     */
    private String cleanUpHtml(String result) {
        // Get rid of any manual sets to particular font attributes
        String tmpResult = result.replaceAll("[<](/)?font[^>]*[>]", "");

        // Get rid of any span's and so on.
        tmpResult = tmpResult.replaceAll("[<](/)?span[^>]*[>]", "");

        // Strips both opening and closing font and span tags but keeps their inner text. For
        // example, "<span a>x</span>" becomes "x".
        return tmpResult;
    }

    /**
     * Retrieves the base template HTML from the raw resources.
     *
     * @return HTML of the template ready for formatting.
     */
    private String getBlogTemplateHtml() {
        String templateStr = null;

        try {
            // Any read failure is swallowed and yields null, which makes the caller fall back to
            // the plain content.
            InputStream in_s = getResources().openRawResource(BLOG_TEMPLATE_RESOURCE);

            // The buffer is sized by available() and filled with a single read, using the platform
            // default charset.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            templateStr = new String(b);
            // Removes literal backslash-n sequences written in the template text, not real line
            // breaks.
            templateStr = templateStr.replaceAll("\\\\n", "");
        } catch (Exception e) {
        }

        return templateStr;
    }

    /**
     * Generates the formatted HTML from the base template and info from intent.
     *
     * @param template Base HTML template String.
     * @param feedIntent The Activity intent information.
     * @return HTML ready for consumption by the WebView.
     */
    private String getFormattedBlogContent(String template, Intent feedIntent) {
        String date = feedIntent.getStringExtra(PARAM_FEED_DATE_STR);
        String title = feedIntent.getStringExtra(PARAM_FEED_TITLE_STR);
        String contentStr = feedIntent.getStringExtra(PARAM_FEED_CONTENT);
        // The template must take exactly these two format arguments in order: a width, then the
        // body. The date and title read above are not placed into it.
        String width = "320";

        // A missing body becomes an empty string rather than the text "null". Any literal percent
        // sign in the template must be written as %% for String.format.
        return String.format(template, new Object[] { width, (contentStr == null ? "" : contentStr) });

    }

}
