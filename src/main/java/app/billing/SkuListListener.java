/*
 * Turns the product details returned by the billing client into purchase rows. For each product it
 * inflates an item layout, fills in title, description and price, wires the buy button to start
 * the purchase flow and appends the row to the activity's product layout. Nothing is shown when
 * the response code is not OK or the list is empty.
 */
package app.billing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.bradalix.accountmanagerplus.Activities.PremiumActivity;
import com.bradalix.accountmanagerplus.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SkuListListener implements SkuDetailsResponseListener {
    public final PremiumActivity activity;

    public SkuListListener(PremiumActivity context) {
        this.activity = context;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
            for (final SkuDetails detail : list) {
                View view = null;
                try {
                    // The row is inflated without a parent and is attached later by addView at the
                    // end of the loop.
                    view = activity.getLayoutInflater().inflate(R.layout.inapp_purchases_item, null);
                } catch (Exception e) {
                    view = activity.getLayoutInflater().inflate(R.layout.inapp_purchases_item, null);
                }
                TextView productTitleTextView = (TextView) view.findViewById(R.id.productTitleTextView);
                TextView productDescriptionTextView = (TextView) view.findViewById(R.id.productDescriptionTextView);
                Button productBuyBtn = (Button) view.findViewById(R.id.productBuyingBtn);
                String productTitle = detail.getTitle();
                // Keeps only the text before the first opening parenthesis, e.g. a title of "Pro
                // (My App)" becomes "Pro " with its trailing space.
                productTitle = productTitle.substring(0, productTitle.indexOf("("));
                productTitleTextView.setText(productTitle);
                productDescriptionTextView.setText(detail.getDescription());
                // The button label is the price string exactly as the billing client formats it.
                productBuyBtn.setText(detail.getPrice());
                List<View> productViewsList = new ArrayList<View>();
                productViewsList.add(view);
                productBuyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // detail is final and captured per iteration, so each button starts the
                        // flow for its own product. The activity's vibrator and billingClient are
                        // read when the button is clicked.
                        activity.vibrator.vibrate(30);
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(detail).build();
                        // Retry the purchase flow once if launching it fails
                        try {
                            activity.billingClient.launchBillingFlow(activity, billingFlowParams);
                        } catch (Exception e) {
                            activity.billingClient.launchBillingFlow(activity, billingFlowParams);
                        }
                    }
                });
                activity.inAppProductsLayout.addView(view);
            }
        }
    }
}
