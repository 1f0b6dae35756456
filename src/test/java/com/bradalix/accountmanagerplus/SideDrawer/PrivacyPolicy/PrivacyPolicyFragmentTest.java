/*
 * Checks under Robolectric that choosing the privacy policy item in the accounts screen's
 * navigation drawer shows a PrivacyPolicyFragment whose WebView has JavaScript enabled and last
 * loaded a URL ending in the policy page's file name.
 */
package com.bradalix.accountmanagerplus.SideDrawer.PrivacyPolicy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bradalix.accountmanagerplus.Activities.AccountsActivity;
import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.data.DataTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest extends DataTestSupport {

    /** J70: the drawer's privacy policy opens the policy page in a WebView with JavaScript on. */
    @Test
    public void opensPolicyPage() throws Exception {
        // The lock-screen activity is set up before the drawer host, the same order as
        // SettingsFragmentTest's fresh-install setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        AccountsActivity host = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ((NavigationView) host.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacypolicy, 0);
        // DataTestSupport's drain() runs between the menu action and the fragment lookup.
        drain();
        // The shown destination is the primary navigation fragment of nav_host_fragment's child
        // fragment manager, not a direct child of the activity.
        PrivacyPolicyFragment fragment = (PrivacyPolicyFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();

        // ShadowWebView records the requested URL rather than loading it, so only the file-name
        // suffix is checked and the host is not pinned.
        ShadowWebView webView = shadowOf(fragment.policyWebView);
        assertTrue(webView.getLastLoadedUrl().endsWith("/AccountManagerPlusPrivacyPolicy.html"));
        assertTrue(fragment.policyWebView.getSettings().getJavaScriptEnabled());
    }
}
