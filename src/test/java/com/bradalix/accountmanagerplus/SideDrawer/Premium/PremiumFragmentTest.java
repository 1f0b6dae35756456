/*
 * Robolectric tests of the Premium screen, built on DataTestSupport. The @Before method starts
 * MainActivity and then AccountsActivity and drains their background work. It then records the
 * trial end from proExpirationDate as the baseline. Each test opens Premium from the drawer and
 * drives the rewarded-ad button and the buy buttons in productsLayout, checking toasts,
 * preferences and views. The static BillingClient.purchasesPaidForTests flag decides whether a
 * purchase comes back paid. It is set by one test and reset after every test.
 */
package com.bradalix.accountmanagerplus.SideDrawer.Premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;


import com.android.billingclient.api.BillingClient;
import com.bradalix.accountmanagerplus.Activities.AccountsActivity;
import com.bradalix.accountmanagerplus.Activities.MainActivity;
import com.bradalix.accountmanagerplus.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.DataTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest extends DataTestSupport {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The same preferences file the app uses, so the values it writes can be read here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
    private AccountsActivity accounts;
    private long trialEnd;

    /** A fresh install: the lock screen's first start begins the trial, the drawer host stores the pro details row. */
    @Before
    public void freshInstall() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        drain();
        // The expiry set when the trial started, against which every later expiry is measured.
        trialEnd = prefs.getLong("proExpirationDate", 0);
    }

    @After
    public void unpaid() {
        // The flag is static, so it is reset here to keep a paid setting from reaching later
        // tests.
        BillingClient.purchasesPaidForTests = false;
    }

    /** Opens Premium from the drawer. */
    private PremiumFragment open() throws Exception {
        ((NavigationView) accounts.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_premium, 0);
        // drain lets the product list and other background loads post their results before the
        // fragment is read.
        drain();
        return (PremiumFragment) accounts.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private Button buyButton(PremiumFragment fragment, int row) {
        // Rows follow product order, so row 0 is the first product.
        return fragment.productsLayout.getChildAt(row).findViewById(R.id.productBuyingBtn);
    }

    /** J57: inside the trial the expiry date is shown in green as still running. */
    @Test
    public void showsExpiryInsideTrial() throws Exception {
        PremiumFragment fragment = open();
        assertEquals("Pro Version Expires On ", fragment.expiryLabelView.getText().toString());
        assertEquals(android.text.format.DateFormat.format("dd/MM/yyyy", trialEnd).toString(), fragment.expiresOnView.getText().toString());
        // Green marks an expiry that is still in the future.
        assertEquals(Color.parseColor("#4CAF50"), fragment.expiresOnView.getCurrentTextColor());
    }

    /** J58: no rewarded ad ever loads, so watching one only asks to wait and extends nothing. */
    @Test
    public void rewardedAdIsNotAvailable() throws Exception {
        PremiumFragment fragment = open();
        fragment.rewardedAdButton.performClick();
        assertEquals("Please wait, Ad is Loading...", ShadowToast.getTextOfLatestToast());
        // The expiry is unchanged, so no reward was granted.
        assertEquals(trialEnd, prefs.getLong("proExpirationDate", 0));
    }

    /** J59: one row per product, titled up to the "(" and priced on its buy button. */
    @Test
    public void listsTheProducts() throws Exception {
        PremiumFragment fragment = open();
        // Six products give six rows.
        assertEquals(6, fragment.productsLayout.getChildCount());
        TextView title = fragment.productsLayout.getChildAt(1).findViewById(R.id.productTitleTextView);
        // The title is cut just before "(", so it keeps the trailing space.
        assertEquals("3 Month Subscription ", title.getText().toString());
        assertEquals("$2.97", buyButton(fragment, 1).getText().toString());
    }

    /** J60: a purchase answers unpaid: cancelled, and the expiry stays. */
    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        PremiumFragment fragment = open();
        buyButton(fragment, 0).performClick();
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(trialEnd, prefs.getLong("proExpirationDate", 0));
        assertFalse(prefs.getBoolean("paidOnceForPro", false));
        // An unpaid purchase adds no message row.
        assertEquals(0, fragment.purchaseMessageLayout.getChildCount());
    }

    /** A paid purchase extends the expiry by its period, keeps it in the pro details row and thanks the user. */
    @Test
    public void paidPurchasesExtendTheExpiry() throws Exception {
        BillingClient.purchasesPaidForTests = true;
        PremiumFragment fragment = open();
        // Days each row adds, in row order; the last product adds 0.
        long[] days = {31, 93, 186, 372, 1860, 0};
        long expiry = trialEnd;
        // Each purchase extends the current expiry, not today's date. Example: after row 0 the
        // expiry is trialEnd + 31 × 86,400,000 = trialEnd + 2,678,400,000, and row 1 adds 93 days
        // to that.
        for (int row = 0; row < days.length; row++) {
            buyButton(fragment, row).performClick();
            expiry += days[row] * DAY;
            assertEquals(expiry, prefs.getLong("proExpirationDate", 0));
        }
        assertTrue(prefs.getBoolean("paidOnceForPro", false));
        // The final expiry is also kept in the premium view model's entry, checked here against
        // its decimal digits.
        assertEquals(String.valueOf(expiry), d.c.b.c.a.m(fragment.premiumViewModel.getEntry().name));
        // Each paid purchase adds one message row, six in all.
        assertEquals(6, fragment.purchaseMessageLayout.getChildCount());
        TextView first = fragment.purchaseMessageLayout.getChildAt(0).findViewById(R.id.messageTextView);
        assertEquals("Payment Successful for 1 Month Subscription", first.getText().toString());
        // The thank-you toast follows a paid purchase.
        assertEquals("Thankyou for Supporting Us!", ShadowToast.getTextOfLatestToast());
    }
}
