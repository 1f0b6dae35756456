/*
 * Extends a pro expiry time by rewarded ads or in-app purchases. The expiry is stored as epoch
 * milliseconds under proExpirationDate in the app's private preferences, and each ad reward adds
 * one day to it. The billing client reports results to onPurchasesUpdated, which passes each
 * purchase to processPurchase. That method extends the expiry, marks the user as having paid,
 * updates the view model's entry, consumes the purchase and adds a message row.
 * updateExpiryDisplay turns the stored time into the date text and its red or green color.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.bradalix.accountmanagerplus.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.billing.PremiumBillingListener;
import app.data.entry.TextPair;
import app.viewmodel.SummaryViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public Vibrator vibrator;
    public SharedPreferences preferences;
    public TextView expiryDateTextView, expiryLabelTextView ;
    public Button watchAdButton;
    public RewardedAd rewardedAd;
    public int rewardedAdsWatched = 0;
    /**
     * This product is computed in int: 86,400,000 fits, but a 31-day value (2,678,400,000) would
     * pass the int maximum, which is why processPurchase forces long arithmetic.
     */
    public long rewardDurationMillis = 1000*3600*24;  // 24 hours
    public int rewardAdCounter = 2;
    public BillingClient billingClient;
    public LinearLayout inAppProductsLayout, purchaseMessageLayout;
    /**
     * A new list is created with each instance, so the six additions in onCreate give exactly six
     * ids each time the activity is created.
     */
    public List<String> productIds = new ArrayList<>();
    public SummaryViewModel proViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Anything thrown during setup is passed on unchanged by rethrow, so this catch does not
        // alter which exception escapes.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_premium);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The same preferences file name is used by QuestionsActivity, so both screens read
            // and write one store.
            preferences = getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
            expiryDateTextView = (TextView) findViewById(R.id.proVersionExpiresOnTextView);
            expiryLabelTextView = (TextView) findViewById(R.id.proVersionExpiryTextView);
            watchAdButton = (Button) findViewById(R.id.watchRewardedAdBtn);
            proViewModel = ViewModelProviders.of(this).get(SummaryViewModel.class);

            // Updating the value for Expiry Date
            updateExpiryDisplay();

            inAppProductsLayout= (LinearLayout)findViewById(R.id.inAppPurchasesProductsLinearLayout);
            purchaseMessageLayout = (LinearLayout)findViewById(R.id.displayInAppPurchaseMessageLinearLayout);

            productIds.add("1_month_subscription");
            productIds.add("3_month_subscription");
            productIds.add("6_month_subscription");
            productIds.add("1_year_subscription");
            productIds.add("5_year_subscription");
            productIds.add("support_development");

            // Registering this activity as listener routes every purchase result to
            // onPurchasesUpdated. Pending purchases must be enabled for the client to build.
            BillingClient client = BillingClient.newBuilder(PremiumActivity.this).enablePendingPurchases().setListener(this).build();
            billingClient = client;
            // The connection is set up asynchronously and its outcome goes to a
            // PremiumBillingListener given this activity.
            client.startConnection(new PremiumBillingListener(PremiumActivity.this));

            // Loading starts at once so an ad may be ready by the time the button is pressed.
            rewardedAd = createRewardedAd();
            watchAdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    vibrator.vibrate(30);
                    // If no ad has finished loading, the tap only shows a wait message and grants
                    // nothing.
                    if(rewardedAd.isLoaded()) {
                        RewardedAdCallback r =new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdFailedToShow(int i) {

                            }

                            @Override
                            public void onRewardedAdOpened() {

                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // A RewardedAd object can be shown only once, so a new one is
                                // created and loaded each time an ad closes.
                                rewardedAd = createRewardedAd();
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                rewardedAdsWatched++;
                                long today = Calendar.getInstance().getTimeInMillis();
                                long expirationTime = preferences.getLong("proExpirationDate", 0);
                                // Time is added to the later of now and the stored expiry. An
                                // expiry in three days becomes four days away, while a past or
                                // missing expiry (read as 0) becomes now plus 24 hours.
                                expirationTime = (today > expirationTime ? today : expirationTime) + rewardDurationMillis;
                                preferences.edit().putLong("proExpirationDate", expirationTime).apply();
                                rewardAdCounter++;
                                updateExpiryDisplay();
                            }
                        };
                        rewardedAd.show(PremiumActivity.this, r);
                    } else
                        Toast.makeText(PremiumActivity.this, "Please wait, Ad is Loading...", Toast.LENGTH_LONG).show();
                }}
            );
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    /**
     * Formats the stored expiry as day/month/year and colors it by comparing it with the current
     * time. A missing value reads as 0, so it always shows as expired.
     */
    public final void updateExpiryDisplay() {
        long today = Calendar.getInstance().getTimeInMillis();
        long expirationTime = preferences.getLong("proExpirationDate", 0);
        String expirationDateString = DateFormat.format("dd/MM/yyyy", new Date(expirationTime)).toString();
        expiryDateTextView.setText(expirationDateString);
        // The comparison is strict, so an expiry equal to the current millisecond still counts as
        // active.
        if(today > expirationTime) {
            expiryLabelTextView.setText("Pro Version Expired On ");
            expiryDateTextView.setTextColor(Color.parseColor("#F44336"));
        } else {
            expiryLabelTextView.setText("Pro Version Expires On ");
            expiryDateTextView.setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    public RewardedAd createRewardedAd() {
        String adUnitForRewardedAd = getResources().getString(R.string.rewardedAdInPremiumFragment);
        final RewardedAd rewardedAd1 = new RewardedAd(this, adUnitForRewardedAd);
        RewardedAdLoadCallback r = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {

            }
        };

        AdRequest adRequest1 = new AdRequest.Builder().build();
        rewardedAd1.loadAd(adRequest1, r);
        return rewardedAd1;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();
        // 0: OK
        if(responseCode == 0 && purchases != null) {
            // An OK result with a null list is ignored. Every purchase in the list is processed,
            // whatever its product id.
            for (Purchase purchase : purchases) {
                // Process the result.
                processPurchase(purchase);
            }
        }
        // 1: user cancelled
        else if (responseCode == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(PremiumActivity.this, "Transaction Cancelled", Toast.LENGTH_LONG).show();
        // 7: item already owned
        } else if(responseCode == 7 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Process the result.
                processPurchase(purchase);
            }
        }
    }
    public final void processPurchase(Purchase purchase) {

        // Unmatched products keep duration 0, so the expiry only moves up to now if it had already
        // passed.
        long newPurchaseDurationInMillis = 0;
        String strText = "";
        if(purchase.getSku().equals("1_month_subscription")){
            // The (long) cast makes the whole product long: 31 × 24 × 3600 × 1000 = 2,678,400,000
            // would overflow int. Longer terms are multiples of this 31-day month: 93, 186, 372
            // and 1860 days.
            newPurchaseDurationInMillis = 31 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 1 Month Subscription";
        }
        else if(purchase.getSku().equals("3_month_subscription")){
            newPurchaseDurationInMillis = 93 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 3 Months Subscription";
        } else if(purchase.getSku().equals("6_month_subscription")){
            newPurchaseDurationInMillis = 186 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 6 Months Subscription";
        } else if(purchase.getSku().equals("1_year_subscription")){
            newPurchaseDurationInMillis = 372 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 1 Year Subscription";
        } else if(purchase.getSku().equals("5_year_subscription")){
            newPurchaseDurationInMillis = 1860 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 5 Year Subscription";
        } else if(purchase.getSku().equals("support_development")){
            newPurchaseDurationInMillis = 0;
            Toast.makeText(PremiumActivity.this, "Thankyou for Supporting Us!", Toast.LENGTH_LONG).show();
            strText = "Thankyou for Supporting Us";
        } else {
            Toast.makeText(PremiumActivity.this, "Subscription unsuccessful", Toast.LENGTH_LONG).show();
            strText = "Thankyou!";
        }

        long today = Calendar.getInstance().getTimeInMillis();
        long expirationTime = preferences.getLong("proExpirationDate", 0);
        // This uses the same later-of-now-or-expiry rule as an ad reward, so buying while still
        // active stacks onto the remaining time.
        expirationTime = (today > expirationTime ? today : expirationTime) + newPurchaseDurationInMillis;
        preferences.edit().putLong("proExpirationDate", expirationTime).apply();
        // This flag is set for every purchase that reaches this method, including the support
        // product and unmatched ids.
        preferences.edit().putBoolean("paidOnceForPro", true).apply();

        String expirationDateString = d.c.b.c.a.p(String.valueOf(expirationTime));
        // The entry returned by getEntry is changed in place and passed back to insertEntry.
        TextPair entry = proViewModel.getEntry();
        entry.name = expirationDateString;
        proViewModel.insertEntry(entry);

        updateExpiryDisplay();

        // By this point the expiry and flags are already saved, so a missing token stops only the
        // consume and the message row.
        String purchaseToken = purchase.getPurchaseToken();
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
            }
        };
        // Consuming the purchase lets the same product be bought again. The listener is empty, so
        // the consume result is not acted on.
        billingClient.consumeAsync(consumeParams, listener);
        LayoutInflater inflater = getLayoutInflater();
        // The row is inflated without a parent and added to the message layout, so each processed
        // purchase leaves one more row on screen.
        View layout = inflater.inflate(R.layout.inapp_purchases_success_message, null);
        TextView statusTextView = (TextView)layout.findViewById(R.id.messageTextView);
        statusTextView.setText(strText);
        purchaseMessageLayout.addView(layout);
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased and unchecked, so the original throwable is thrown as is; the
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(th).
        throw (T) th;
    }
}
