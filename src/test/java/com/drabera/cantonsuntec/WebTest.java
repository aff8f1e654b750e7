/*
 * Checks the web screen end to end: online it loads the URL passed in its intent; offline it loads
 * nothing and shows an error view, and clicking that view once the network is back loads the same
 * URL and hides the view.
 */
package com.drabera.cantonsuntec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drabera.cantonsuntec.ui.activity.web.H5Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class WebTest extends AppTestBase {

    @Test
    public void webPageLoadsAndRetriesOffline() throws Exception {
        String url = server.getBaseUrl() + "page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra(H5Activity.Companion.getKEY_ULR(), url);
        Activity online = open(intent);
        assertEquals(url, shadowOf((WebView) online.findViewById(R.id.webView)).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is switched off before a second activity is opened, because the screen
        // decides between loading and showing the error view when it starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Activity offline = open(intent);
        WebView web = offline.findViewById(R.id.webView);
        assertNull(shadowOf(web).getLastLoadedUrl());
        ViewGroup progress = offline.findViewById(R.id.progressLayout);
        // The error view is found by position, as the second-to-last child of progressLayout, so a
        // change in that layout's child order breaks this lookup.
        View error = progress.getChildAt(progress.getChildCount() - 2);
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network is restored before the click, so the retry finds a connection and loads the
        // page.
        error.performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
    }
}
