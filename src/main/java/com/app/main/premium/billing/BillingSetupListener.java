/*
 * Fills the premium screen with buyable in-app products once Play Billing is ready. After a
 * successful setup it queries details for the fragment's product ids, with itself as the response
 * listener. For each returned product it inflates a row with title, description and a price button
 * that starts the purchase. It reads the fragment's billingClient, productIds, productsLayout and
 * vibrator, so these must be set before billing connects.
 */
package com.app.main.premium.billing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bradalix.accountmanagerplus.R;
import com.bradalix.accountmanagerplus.SideDrawer.Premium.PremiumFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * PremiumFragment's counterpart of app.billing.PremiumBillingListener and SkuListListener. Once
 * billing is connected it asks for the fragment's product ids as in-app items, then adds one row
 * per returned product to the fragment's product layout, each with its own buy button.
 */
public class BillingSetupListener implements BillingClientStateListener, SkuDetailsResponseListener {
    public final PremiumFragment fragment;

    public BillingSetupListener(PremiumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Both the OK code and isReady are required; otherwise no query is made and the layout
        // gets no rows.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && fragment.billingClient.isReady()) {
            // Copies productIds so the query gets its own list.
            List<String> skuList = new ArrayList<String>(fragment.productIds);
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
            fragment.billingClient.querySkuDetailsAsync(params, this);
        }
    }

    /**
     * No new connection is started here, and rows already added stay in place.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // An error code, a null list or an empty list adds no rows.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
            for (final SkuDetails detail : list) {
                // Inflated without a parent, then attached to productsLayout at the end of the
                // loop.
                View view = fragment.getLayoutInflater().inflate(R.layout.inapp_purchases_item, null);
                TextView productTitleTextView = (TextView) view.findViewById(R.id.productTitleTextView);
                TextView productDescriptionTextView = (TextView) view.findViewById(R.id.productDescriptionTextView);
                Button productBuyBtn = (Button) view.findViewById(R.id.productBuyingBtn);
                String productTitle = detail.getTitle();
                // Keeps the title text before the first "(", as SkuListListener does.
                productTitle = productTitle.substring(0, productTitle.indexOf("("));
                // For example, a title "Pro (Accounts)" shows as "Pro ", with the trailing space
                // kept.
                productTitleTextView.setText(productTitle);
                productDescriptionTextView.setText(detail.getDescription());
                productBuyBtn.setText(detail.getPrice());
                productBuyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.vibrator.vibrate(30);
                        // Uses the SkuDetails captured for this row, so each button buys only its
                        // own product.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(detail).build();
                        fragment.billingClient.launchBillingFlow(fragment.getActivity(), billingFlowParams);
                    }
                });
                // Rows are appended and none are removed, so a second successful response lists
                // its products again below the first.
                fragment.productsLayout.addView(view);
            }
        }
    }
}
