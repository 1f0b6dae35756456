/*
 * Reacts to the billing client's connection state. Once setup succeeds and the client reports
 * ready, it requests in-app product details for the activity's product ids and hands the reply to
 * a SkuListListener built for the same activity.
 */
package app.billing;

import android.text.TextUtils;

import com.bradalix.accountmanagerplus.Activities.PremiumActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class PremiumBillingListener implements BillingClientStateListener {
    public final PremiumActivity activity;

    public PremiumBillingListener(PremiumActivity context) {
        this.activity = context;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && activity.billingClient.isReady()) {
            // The activity's ids are copied into a new list before they are given to the query
            // builder.
            List<String> skuList = new ArrayList<String>(activity.productIds);

            BillingClient billingClient = activity.billingClient;
            SkuListListener skuDetailsListener = new SkuListListener(activity);
            // Query the in-app product details; if the query could not be scheduled, report the client's result
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build(), skuDetailsListener);

        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
