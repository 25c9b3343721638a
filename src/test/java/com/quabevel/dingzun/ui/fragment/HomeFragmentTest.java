/*
 * Starts the main screen with no active network and checks two things. The home tab shows the
 * network error and loads nothing into its WebView. Once the network is back, tapping the error
 * removes it and loads Constants.INDEX_URL.
 */
package com.quabevel.dingzun.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ServerTest {

    @Test
    public void withoutANetworkShowsTheErrorWhoseTapLoadsTheIndexPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the current network info so the test can bring the connection back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.error_tips);
        assertEquals("网络连接失败，请检查网络", error.getText().toString());
        // No URL has been loaded, which shows the page was not even tried while offline.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.wv_home)).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(network);
        ((View) error.getParent()).performClick();
        // After the retry, the error view is no longer attached to the window.
        assertFalse(error.isAttachedToWindow());
        assertEquals(Constants.INDEX_URL, shadowOf((WebView) activity.findViewById(R.id.wv_home)).getLastLoadedUrl());
    }
}
