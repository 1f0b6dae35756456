package app.billing;

import android.text.TextUtils;

import com.bradalix.accountmanagerplus.Activities.PremiumActivity;

import d.a.a.a.b_2;
import d.a.a.a.c_2;
import d.a.a.a.e_2;
import d.a.a.a.r;
import d.a.a.a.w;
import d.a.a.a.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the billing connection result. Once connected, it asks for the activity's product ids
 * as in-app items, and every outcome goes to one SkuListListener.
 */
public class PremiumBillingListener implements c_2 {
    public final PremiumActivity activity;

    public PremiumBillingListener(PremiumActivity context) {
        this.activity = context;
    }

    @Override
    public void a(e_2 billingResult) {
        // Details are requested only for result code 0 with the client also reporting ready. Any
        // other result does nothing here.
        if (billingResult.a == 0 && activity.billingClient.b()) {
            // The request gets its own copy, so later changes to productIds do not alter it.
            List<String> skuList = new ArrayList<String>(activity.productIds);

            b_2 billingClientImpl = (b_2) activity.billingClient;
            SkuListListener skuDetailsListener = new SkuListListener(activity);
            if (!billingClientImpl.b()) {
                skuDetailsListener.a(r.j, null);
            }
            else if (TextUtils.isEmpty("inapp")) {
                d.c.b.b.h.i.b_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                skuDetailsListener.a(r.f, null);
            }
            // Query the in-app product details; if the query could not be scheduled, report the client's result
            else if (billingClientImpl.f(new w(billingClientImpl, "inapp", skuList, null, skuDetailsListener), 30000L, new y(skuDetailsListener)) == null) {
                skuDetailsListener.a(billingClientImpl.h(), null);
            }

        }
    }

    @Override
    public void b() {
    }
}
