/*
 * Shows the app version and a tappable list of four options: tour, legal, rate and more.
 * onViewCreated first loads the configuration and version text, then fills the list; each
 * OptionItem holds a listener that the list's click handler forwards to. Web pages open either in
 * any app that can view the URL or in the in-app browser screen, which receives the URL, optional
 * POST data and a title through Intent extras.
 */
package com.lorvidex.micoach.ui.Settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.LaunchBrowserOKScreen;
import com.lorvidex.micoach.client.ui.rating.AppRatingUserActions;
import com.lorvidex.micoach.util.UrlUtil;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class AboutFragment extends RoboFragment {

    public static final String TAG = AboutFragment.class.getSimpleName();
    /**
     * Opened only through an external view intent by the more option; if that fails only a warning
     * is logged.
     */
    private static final String GOOGLE_PLAY_MORE_ADIDAS_URL = "http://market.android.com/search?q=pub:adidas";

    @InjectView(R.id.about_screen_txtVersion)
    private TextView tv;

    @InjectView(R.id.about_screen_lstOptions)
    private ListView lstOptions;

    /**
     * Set in initVersionText; onTourClicked reads it, so it relies on the view having been set up.
     */
    private Configuration config;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private AppRatingUserActions appRatingUserActions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout parameters are not applied to the
        // root.
        return inflater.inflate(R.layout.fragment_about, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the list is built because it also loads config, which the tour option uses.
        initVersionText();
        initListView();
    }

    private void initListView() {
        List<OptionItem> items = createListItems();

        lstOptions.setAdapter(new OptionsListAdapter(items));
        lstOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                // Positions match the order items were added in createListItems.
                OptionItem item = (OptionItem) lstOptions.getAdapter().getItem(pos);
                item.onAction(v);
            }
        });
    }

    /**
     * Builds the options in display order; each wraps a click listener that calls the matching
     * on...Clicked handler.
     */
    private List<OptionItem> createListItems() {
        // ** setup listview elements
        List<OptionItem> retval = new ArrayList<OptionItem>();

        OptionItem optionTakeTheTour = new OptionItem(getString(R.string.kSettingsAboutMiCoachTakeTheTourButtonText),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTourClicked();
                    }
                });

        OptionItem optionLegal = new OptionItem(getString(R.string.settings_about_legal), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLegalClicked();
            }
        });

        OptionItem optionRate = new OptionItem(getString(R.string.setting_about_rate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateClicked();
            }
        });

        OptionItem optionMore = new OptionItem(getString(R.string.settings_about_more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClicked();
            }
        });

        retval.add(optionTakeTheTour);
        retval.add(optionLegal);
        retval.add(optionRate);
        retval.add(optionMore);
        return retval;
    }

    private void onTourClicked() {
        // Uses the config loaded at view creation and posts language-specific data built by
        // UrlUtil to the in-app browser.
        String url = config.getTourUrl();
        byte[] postData = UrlUtil.makePostDataForTour(languageCodeProvider.getLanguageCode());
        launchMiCoachBrowser(url, R.string.kTourTitleStr, postData);

    }

    private void onLegalClicked() {
        // Unlike the tour, this reads the configuration anew from configurationService.get().
        String url = configurationService.get().getLegalUrl();
        if (url != null) {
            // The {LANGUAGE} placeholder becomes the current language code, e.g.
            // ".../{LANGUAGE}/terms" with "en" gives ".../en/terms".
            url = url.replace("{LANGUAGE}", languageCodeProvider.getLanguageCode());
        }

        // Tries any app that can view the URL first; only when that throws does it fall back to
        // the in-app browser with no POST data.
        if (!launchActivityForActionView(url)) {
            launchMiCoachBrowser(url, R.string.settings_about_legal, null);
        }

    }

    private void onRateClicked() {
        appRatingUserActions.onRateFromSettings();
    }

    private void onMoreClicked() {
        launchActivityForActionView(GOOGLE_PLAY_MORE_ADIDAS_URL);
    }

    /**
     * Returns true only when startActivity and the transition both complete; any exception is
     * logged as a warning and yields false.
     */
    private boolean launchActivityForActionView(String url) {
        boolean retval = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            // Slide-up enter animation, no exit animation.
            getActivity().overridePendingTransition(R.anim.activity_slideup, 0);
            retval = true;
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", url);
        }
        return retval;
    }

    /**
     * Passes the page to LaunchBrowserOKScreen through the URL, POSTDATA and TITLE_ID extras;
     * postData may be null.
     */
    private void launchMiCoachBrowser(String url, int titleResourceId, byte[] postData) {
        Intent i = new Intent(getActivity(), LaunchBrowserOKScreen.class);
        i.putExtra("URL", url);
        i.putExtra("POSTDATA", postData);
        i.putExtra("TITLE_ID", titleResourceId);

        startActivity(i);
        getActivity().overridePendingTransition(R.anim.activity_slideup, 0);
    }

    private void initVersionText() {
        String sourceText = getString(R.string.kSettingsAboutVersionStr);
        config = configurationService.getConfiguration();
        // serviceMark is empty, so versionString equals the versionName.
        String serviceMark = "";
        String versionString = getVersionName() + serviceMark;
        // Replaces %1 in the template with the version via UtilsString.paramText.
        sourceText = UtilsString.paramText(sourceText, "%1", versionString);
        tv.setText(sourceText);
    }

    private String getVersionName() {
        // Stays empty if the package lookup fails, so the template then shows an empty version.
        String version = "";
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger(getClass()).warn("Unable to retrieve versionName.", e);
        }
        return version;
    }

    /**
     * Pairs a row label with the listener run when that row is tapped; a null listener makes the
     * tap do nothing.
     */
    private static class OptionItem {

        private final String title;
        private final View.OnClickListener action;

        public OptionItem(String title, View.OnClickListener action) {
            this.title = title;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public void onAction(View v) {
            if (action != null) {
                action.onClick(v);
            }
        }
    }

    /**
     * Adapter over the fixed option list; each item's id is simply its position.
     */
    private static class OptionsListAdapter extends BaseAdapter {
        private List<OptionItem> items;

        public OptionsListAdapter(List<OptionItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public OptionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when no recycled row is given; the title is set on every call because
            // recycled rows carry an old label.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.old_one_line_with_gradient_list_item_with_word_wrap, parent, false);
            }

            TextView label = (TextView) view.findViewById(R.id.text1);
            label.setText(getItem(position).getTitle());

            return view;
        }
    }
}
