package app.billing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.bradalix.accountmanagerplus.Activities.PremiumActivity;
import com.bradalix.accountmanagerplus.R;

import d.a.a.a.d_2;
import d.a.a.a.e_2;
import d.a.a.a.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one row per returned product to the activity's product layout, each with its own buy
 * button.
 */
public class SkuListListener implements i_2 {
    public final PremiumActivity activity;

    public SkuListListener(PremiumActivity context) {
        this.activity = context;
    }

    @Override
    public void a(e_2 billingResult, List<SkuDetails> list) {
        // Rows are added only for result code 0 with at least one item. Otherwise the layout is
        // left as it was.
        if (billingResult.a == 0 && !list.isEmpty()) {
            for (final SkuDetails detail : list) {
                View view = null;
                try {
                    view = activity.getLayoutInflater().inflate(R.layout.inapp_purchases_item, null);
                } catch (Exception e) {
                    view = activity.getLayoutInflater().inflate(R.layout.inapp_purchases_item, null);
                }
                TextView productTitleTextView = (TextView) view.findViewById(R.id.productTitleTextView);
                TextView productDescriptionTextView = (TextView) view.findViewById(R.id.productDescriptionTextView);
                Button productBuyBtn = (Button) view.findViewById(R.id.productBuyingBtn);
                String productTitle = detail.b.optString("title");
                // Keeps the title text before the first "(", so "Pro (My App)" becomes "Pro ". A
                // title with no "(" gives -1, and substring throws
                // StringIndexOutOfBoundsException.
                productTitle = productTitle.substring(0, productTitle.indexOf("("));
                productTitleTextView.setText(productTitle);
                productDescriptionTextView.setText(detail.b.optString("description"));
                productBuyBtn.setText(detail.b.optString("price"));
                List<View> productViewsList = new ArrayList<View>();
                productViewsList.add(view);
                productBuyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Short 30 ms buzz as tap feedback.
                        activity.vibrator.vibrate(30);
                        d_2.a builder = new d_2.a(null);
                        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                        skuDetailsList.add(detail);
                        // The purchase parameters carry only this row's product.
                        builder.a = skuDetailsList;
                        d_2 mBillingParams = builder.a();
                        // Retry the purchase flow once if launching it fails
                        try {
                            activity.billingClient.c(activity, mBillingParams);
                        } catch (Exception e) {
                            activity.billingClient.c(activity, mBillingParams);
                        }
                    }
                });
                // Rows are appended, so each call adds to any rows already in the layout.
                activity.inAppProductsLayout.addView(view);
            }
        }
    }
}
