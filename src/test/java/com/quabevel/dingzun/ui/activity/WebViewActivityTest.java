/*
 * Opens the web view screen on the first home banner's URL and checks two things: the WebView
 * loads that URL, and its client keeps links inside it.
 */
package com.quabevel.dingzun.ui.activity;

import android.webkit.WebView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends ServerTest {

    @Test
    public void loadsTheBannerLinkAndKeepsLinksInside() {
        String url = get("app_home", null).getAsJsonObject("data").getAsJsonArray("banners")
                .get(0).getAsJsonObject().get("url").getAsString();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());

        // Returning true means the client handles the link itself. The last loaded URL shows it
        // was loaded into this same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url + "?next"));
        assertEquals(url + "?next", shadow.getLastLoadedUrl());
    }
}
