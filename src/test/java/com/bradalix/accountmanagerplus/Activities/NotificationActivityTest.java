/*
 * Tests the notices screen: its toolbar title, the page its WebView loads, and how its
 * WebViewClient handles a store link and Up. ShadowWebView records loads instead of rendering, so
 * the tests read the last loaded URL and call shouldOverrideUrlLoading directly.
 */
package com.bradalix.accountmanagerplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;

import com.bradalix.accountmanagerplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** J72: the notices page opens with JavaScript on; store links go out; Up returns to the lock screen. */
    @Test
    public void showsNoticesAndLeavesForStoreAndLockScreen() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals("Notifications", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ShadowWebView webView = shadowOf(activity.webView);
        assertTrue(webView.getLastLoadedUrl().endsWith("/AccountManagerNotifications.html"));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        // Returning true means the client handled the market link itself, starting a VIEW intent
        // that carries the same URI.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "market://details?id=some.app"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=some.app"), store.getData());

        // Up starts MainActivity and finishes this screen.
        activity.onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** With no store app to take a market link, the page opens the store's web address instead. */
    @Test
    public void marketLinkFallsBackToWebStore() {
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // market intent fails; the client then returns false and loads the store's web page for
        // the same id in the WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals(false, webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "market://details?id=some.app"));
        assertEquals("http://play.google.com/store/apps/details?id=some.app", webView.getLastLoadedUrl());
    }
}
