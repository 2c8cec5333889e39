/*
 * Loads a partners web page into a WebView, putting the app's language code, remapped for a few
 * languages, into the page URL.
 */
package com.lorvidex.micoach.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class PartnersFragment extends RoboFragment {
    public static final String TAG = PartnersFragment.class.getSimpleName();
    /**
     * The {} placeholder is replaced with the language code in getPartnerUrl.
     */
    private static final String PARTNER_URL = "http://127.0.0.1:8089/pages/partners?lang={}";

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @InjectView(R.id.partners_webview)
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the inflated view is not attached here and gets no layout params from
        // a parent.
        return inflater.inflate(R.layout.fragment_partners, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPartnerUrl());
    }

    private String getPartnerUrl() {
        // Codes not listed below pass through unchanged.
        String langCode = languageCodeProvider.getLanguageCode();
        // the partner site uses its own codes for some languages
        if ("uk".equals(langCode)) {
            langCode = "us";
        }
        else if ("ja".equals(langCode)) {
            langCode = "jp";
        }
        else if ("ko".equals(langCode)) {
            langCode = "kr";
        }
        else if ("es".equals(langCode)) {
            langCode = "ar";
        }
        // String.replace swaps every "{}" occurrence, so "ja" ends up as lang=jp.
        return PARTNER_URL.replace("{}", langCode);
    }
}
