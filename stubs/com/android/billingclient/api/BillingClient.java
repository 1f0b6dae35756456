// Stand-in for Play Billing's BillingClient: connects at once, lists the products asked for (title,
// description and price worked out from each product id) and answers every purchase unpaid
// (USER_CANCELED). Listeners are answered at once, on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    /** Only test code sets this: purchases then answer paid (OK with a purchased Purchase). */
    public static boolean purchasesPaidForTests = false;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;
    private int purchaseCount;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, String.valueOf(appName)));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** Opens no payment screen: the purchase is answered unpaid unless a test made it paid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasesPaidForTests) {
            String token = params.skuDetails.sku + "." + (++purchaseCount);
            Purchase purchase = new Purchase(params.skuDetails.sku, token, Purchase.PurchaseState.PURCHASED);
            purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase));
        } else {
            purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
    }
}
