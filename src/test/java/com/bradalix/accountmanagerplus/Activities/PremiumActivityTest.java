/*
 * Tests the premium screen: its expiry label, the product rows it builds, and what a purchase does
 * to the stored expiry, the paid flag and the summary entry. The first test starts only the lock
 * screen, while the second unlocks through StartTestSupport and then reads the entry through
 * SummaryViewModel. BillingClient's static purchasesPaidForTests flag chooses between an unpaid
 * and a paid purchase result.
 */
package com.bradalix.accountmanagerplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.bradalix.accountmanagerplus.R;

import app.data.entry.TextPair;
import app.viewmodel.SummaryViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The premium screen the lock screen's pro-expired dialog opens: expiry, products and buying. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest extends StartTestSupport {

    @Test
    public void listsTheProductsAndAnUnpaidPurchaseChangesNothing() throws Exception {
        MainActivityTest.start();
        long expiry = MainActivityTest.prefs().getLong("proExpirationDate", 0);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // The label text ends right after "On ", with nothing following it.
        assertEquals("Pro Version Expires On ", ((TextView) activity.findViewById(R.id.proVersionExpiryTextView)).getText().toString());

        LinearLayout rows = activity.findViewById(R.id.inAppPurchasesProductsLinearLayout);
        // Six product rows are built; the buy button of the row at index 3 shows its price as its
        // text.
        assertEquals(6, rows.getChildCount());
        assertEquals("1 Month Subscription ", ((TextView) rows.getChildAt(0).findViewById(R.id.productTitleTextView)).getText().toString());
        Button buy = rows.getChildAt(3).findViewById(R.id.productBuyingBtn);
        assertEquals("$11.88", buy.getText().toString());

        // Without the paid flag the purchase ends as cancelled: a toast, the same expiry,
        // paidOnceForPro still false and no message row.
        buy.performClick();
        assertEquals("Transaction Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(expiry, MainActivityTest.prefs().getLong("proExpirationDate", 0));
        assertTrue(!MainActivityTest.prefs().getBoolean("paidOnceForPro", false));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.displayInAppPurchaseMessageLinearLayout)).getChildCount());
    }

    @Test
    public void aPaidPurchaseExtendsTheExpiryAndItsCopyInTheDatabase() throws Exception {
        unlock();
        long expiry = MainActivityTest.prefs().getLong("proExpirationDate", 0);
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.inAppPurchasesProductsLinearLayout);
        BillingClient.purchasesPaidForTests = true;
        // The flag is static, so it is reset in finally; otherwise a click that threw would leave
        // paid purchases on for later tests.
        try {
            rows.getChildAt(0).findViewById(R.id.productBuyingBtn).performClick();
        } finally {
            BillingClient.purchasesPaidForTests = false;
        }
        drain();
        // A one-month purchase adds exactly 31 days: 31 × 24 × 3600 × 1000 = 2,678,400,000 ms,
        // more than the int maximum of 2,147,483,647, so the L keeps the product from overflowing.
        long extended = expiry + 31L * 24 * 3600 * 1000;
        assertEquals(extended, MainActivityTest.prefs().getLong("proExpirationDate", 0));
        assertTrue(MainActivityTest.prefs().getBoolean("paidOnceForPro", false));
        // The summary entry's name must carry the same extended expiry as the preference.
        TextPair pro = new SummaryViewModel(app).getEntry();
        assertEquals(String.valueOf(extended), d.c.b.c.a.m(pro.name));
        assertEquals("0", d.c.b.c.a.m(pro.value));
        LinearLayout messages = activity.findViewById(R.id.displayInAppPurchaseMessageLinearLayout);
        assertEquals("Payment Successful for 1 Month Subscription", ((TextView) messages.getChildAt(0).findViewById(R.id.messageTextView)).getText().toString());
    }
}
