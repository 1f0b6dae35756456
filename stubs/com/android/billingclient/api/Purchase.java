// Stand-in for Play Billing's Purchase: product id, token and state of one paid purchase.
package com.android.billingclient.api;

public final class Purchase {
    public static final class PurchaseState {
        /**
         * Only PURCHASED is defined here; Play Billing also has PENDING and UNSPECIFIED_STATE.
         */
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String sku, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
