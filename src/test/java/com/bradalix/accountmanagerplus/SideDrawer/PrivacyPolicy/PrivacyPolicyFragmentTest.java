package com.bradalix.accountmanagerplus.SideDrawer.PrivacyPolicy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest {

    /** J70: the privacy policy page opens in the fragment's WebView with JavaScript on. */
    @Test
    public void opensPolicyPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ShadowWebView webView = shadowOf(fragment.policyWebView);
        assertTrue(webView.getLastLoadedUrl().endsWith("/AccountManagerPlusPrivacyPolicy.html"));
        assertTrue(fragment.policyWebView.getSettings().getJavaScriptEnabled());
    }
}
