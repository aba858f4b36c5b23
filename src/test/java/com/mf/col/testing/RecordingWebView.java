package com.mf.col.testing;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's web view, keeping every URL loaded (pages and javascript: calls) in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> LOADED = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }

    /** The page shown: a javascript: call runs in the page and does not navigate away from it. */
    @Implementation
    @Override
    protected String getUrl() {
        for (int i = LOADED.size() - 1; i >= 0; i--) {
            if (!LOADED.get(i).startsWith("javascript:")) {
                return LOADED.get(i);
            }
        }
        return super.getUrl();
    }
}
