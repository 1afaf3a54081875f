/*
 * A WebView that applies one fixed set of settings from both constructors. On every load it picks
 * the cache mode from connectivity and adds an Accept-Language header taken from a string
 * resource.
 */
package com.app.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.base.R;

import com.app.base.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import app.util.DensityUtils;

public class BasicWebView extends WebView {
    public BasicWebView(Context context) {
        // Below API 23, the view is built on a context created from an empty Configuration rather
        // than on the caller's context.
        super(Build.VERSION.SDK_INT < 23 ? context.createConfigurationContext(new Configuration()) : context);
        initSettings();
    }

    public BasicWebView(Context context, AttributeSet attrs) {
        super(Build.VERSION.SDK_INT < 23 ? context.createConfigurationContext(new Configuration()) : context, attrs);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // The app's user-agent format string is filled with the default agent and the value from
        // DensityUtils.getVersionName.
        settings.setUserAgentString(getContext().getString(R.string.text_user_agent, settings.getUserAgentString(),
                DensityUtils.getVersionName(getContext())));
        // At 100 percent, page text size does not follow the system font scale.
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
    }

    @Override
    public void loadUrl(String url) {
        // Routes through the two-argument overload, so single-argument loads get the same cache
        // mode and header.
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (NetworkUtils.isConnected()) {
            // When online, the cache is never used; when offline, cached content is tried before
            // the network.
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<>();
        }

        // put overwrites any Accept-Language the caller supplied and writes into the caller's own
        // map when one was passed.
        additionalHttpHeaders.put("Accept-Language", getContext().getString(R.string.text_language));
        super.loadUrl(url, additionalHttpHeaders);
    }

}
