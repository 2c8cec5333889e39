/*
 * Shows the About screen, with a version line built from the installed package's versionName and a
 * list of four options: tour, legal, rate and more. Tapping an option runs that option's listener.
 * onCreate leaves at once if Client.getInstance() is null; otherwise it loads the layout, then
 * runs initVersionText and initListView. initVersionText also caches the Configuration in config,
 * which onTourClicked later needs. Options either open the in-app browser activity with a URL, a
 * title and optional POST data, hand a URL to whatever app handles ACTION_VIEW, or delegate to the
 * rating actions. The legal option falls back to the in-app browser when no external viewer can be
 * started.
 */
package com.lorvidex.micoach.client.ui.Settings;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.LaunchBrowserOKScreen;
import com.lorvidex.micoach.client.ui.rating.AppRatingUserActions;
import com.lorvidex.micoach.util.UrlUtil;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class SettingsAboutMiCoachScreen extends BaseActivity {

    /**
     * Store search URL opened by the More option through an ACTION_VIEW intent, with no in-app
     * fallback.
     */
    private static final String GOOGLE_PLAY_MORE_ADIDAS_URL = "http://market.android.com/search?q=pub:adidas";
    /**
     * Pairs a display title with the listener run when its row is tapped.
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

        /**
         * A null action makes the row inert instead of throwing.
         */
        public void onAction(View v) {
            if (action != null) {
                action.onClick(v);
            }
        }
    }

    /**
     * Adapter over a fixed list; each row's item id is simply its position.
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

            // Inflates a row only when ListView offers no recycled view; a recycled row is reused
            // and only its label is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.old_one_line_with_gradient_list_item_with_word_wrap, parent, false);
            }

            TextView label = (TextView) convertView.findViewById(R.id.text1);
            label.setText(getItem(position).getTitle());

            return convertView;
        }
    };

    @Inject
    private ConfigurationService configurationService;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private AppRatingUserActions appRatingUserActions;

    private Configuration config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Client.getInstance() == null) {
            finish();
            return;
        }

        setContentView(R.layout.old_settings_about_screen);
        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kSettingsAboutMiCoachStr);

        initVersionText();
        initListView();

    }

    private void initListView() {
        final ListView lstOptions = (ListView) findViewById(R.id.about_screen_lstOptions);
        List<OptionItem> items = createListItems();
        lstOptions.setAdapter(new OptionsListAdapter(items));
        lstOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
                // Looks the option up through the adapter by position and forwards the tapped row
                // view to its listener.
                final OptionItem item = (OptionItem) lstOptions.getAdapter().getItem(pos);
                item.onAction(v);
            }
        });
    }

    private List<OptionItem> createListItems() {
        List<OptionItem> retval = new ArrayList<OptionItem>();
        OptionItem optionTakeTheTour = new OptionItem(getString(R.string.kSettingsAboutMiCoachTakeTheTourButtonText), new View.OnClickListener() {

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

        // The order of these adds is the order of the rows on screen.
        retval.add(optionTakeTheTour);
        retval.add(optionLegal);
        retval.add(optionRate);
        retval.add(optionMore);

        return retval;

    }

    private void onTourClicked() {
        // config is assigned in initVersionText, which onCreate runs before initListView, so it is
        // set before any row can be tapped.
        String url = config.getTourUrl();
        // POST body built from the current language code and passed to the browser screen together
        // with the tour URL.
        byte[] postData = UrlUtil.makePostDataForTour(languageCodeProvider.getLanguageCode());
        launchMiCoachBrowser(url, R.string.kTourTitleStr, postData);
    }

    private void onLegalClicked() {
        String url = configurationService.get().getLegalUrl();
        // The legal URL may contain a {LANGUAGE} placeholder, replaced here with the current
        // language code; a null URL is passed on unchanged.
        if (url != null) {
            url = url.replace("{LANGUAGE}", languageCodeProvider.getLanguageCode());
        }
        // Prefers an external viewer; if starting it throws, the in-app browser opens the same URL
        // with no POST data.
        if (!launchActivityForActionView(url)) {
            launchMiCoachBrowser(url, R.string.settings_about_legal, null);
        }
    }

    private void onRateClicked() {
        appRatingUserActions.onRateFromSettings();
    }

    private void onMoreClicked() {
        // The result is ignored, so if no app can view the URL the tap only logs a warning.
        launchActivityForActionView(GOOGLE_PLAY_MORE_ADIDAS_URL);
    }

    /**
     * Returns true only when startActivity returned without throwing; any exception, such as no
     * activity handling the URI, is logged and yields false.
     */
    private boolean launchActivityForActionView(String url) {
        boolean retval = false;

        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            // Slide-up enter animation and no exit animation, the same as in launchMiCoachBrowser.
            overridePendingTransition(R.anim.activity_slideup, 0);
            retval = true;
        }
        catch (Exception e) {
            LoggerFactory.getLogger(getClass()).warn("Unable to view uri {}", url);
        }

        return retval;
    }

    /**
     * Passes the URL, the POST bytes (null when there are none) and the title resource id as
     * extras under the keys URL, POSTDATA and TITLE_ID.
     */
    private void launchMiCoachBrowser(String url, int titleResId, byte[] postData) {
        Intent intent = new Intent(this, LaunchBrowserOKScreen.class);
        intent.putExtra("URL", url);
        intent.putExtra("POSTDATA", postData);
        intent.putExtra("TITLE_ID", titleResId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slideup, 0);
    }

    private void initVersionText() {
        TextView tv = (TextView) findViewById(R.id.about_screen_txtVersion);

        String sourceText = getString(R.string.kSettingsAboutVersionStr);
        // Side effect this method must keep: onTourClicked reads config, so config has to be
        // loaded before the list becomes clickable.
        config = configurationService.getConfiguration();
        String serviceMark = "";
        String versionString = this.getVersionName() + serviceMark;
        // Replaces the %1 token in the localized template with the version, e.g. a template
        // "Version %1" with versionName 2.1 gives "Version 2.1".
        String builtText = UtilsString.paramText(sourceText, "%1", versionString);

        tv.setText(builtText);
    }

    /**
     * Returns an empty string when the package manager cannot find this package, so the version
     * line then shows the template with an empty version.
     */
    private String getVersionName() {
        String version = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            LoggerFactory.getLogger(getClass()).warn("Unable to retrieve versionName.", e);
        }
        return version;
    }
}
