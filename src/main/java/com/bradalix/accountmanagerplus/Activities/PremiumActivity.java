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

import c.b.c.i_2;
import c.j.b.e_2;

import com.android.billingclient.api.Purchase;
import com.bradalix.accountmanagerplus.R;

import d.a.a.a.BillingClientImpl;
import d.a.a.a.BillingResult;
import d.a.a.a.f_2;
import d.a.a.a.g_2;
import d.a.a.a.h_2;
import d.c.b.b.a.AdRequest;
import d.c.b.b.a.t.b_2;
import d.c.b.b.a.t.c_2;
import d.c.b.b.a.t.d_2;

import app.billing.PremiumBillingListener;
import app.data.entry.TextPair;
import app.viewmodel.SummaryViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PremiumActivity extends i_2 implements h_2 {

    public Vibrator vibrator;
    public SharedPreferences preferences;
    public TextView expiryDateTextView, expiryLabelTextView ;
    public Button watchAdButton;
    public b_2 rewardedAd;
    public int rewardedAdsWatched = 0;
    public long rewardDurationMillis = 1000*3600*24;  // 24 hours
    public int rewardAdCounter = 2;
    public d.a.a.a.a billingClient;
    public LinearLayout inAppProductsLayout, purchaseMessageLayout;
    public List<String> productIds = new ArrayList<>();
    public SummaryViewModel proViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_premium);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            preferences = getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
            expiryDateTextView = (TextView) findViewById(R.id.proVersionExpiresOnTextView);
            expiryLabelTextView = (TextView) findViewById(R.id.proVersionExpiryTextView);
            watchAdButton = (Button) findViewById(R.id.watchRewardedAdBtn);
            proViewModel = e_2.I(this).a(SummaryViewModel.class);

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

            BillingClientImpl billingClientImpl = new BillingClientImpl(true, PremiumActivity.this,this);
            billingClient = billingClientImpl;
            billingClientImpl.d(new PremiumBillingListener(PremiumActivity.this));

            rewardedAd = createRewardedAd();
            watchAdButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    vibrator.vibrate(30);
                    if(rewardedAd.a()) {
                        c_2 r =new c_2() {
                            @Override
                            public void b(int i) {

                            }

                            @Override
                            public void c() {

                            }

                            @Override
                            public void a() {
                                rewardedAd = createRewardedAd();
                            }

                            @Override
                            public void d(d.c.b.b.a.t.a rewardItem) {
                                rewardedAdsWatched++;
                                long today = Calendar.getInstance().getTimeInMillis();
                                long expirationTime = preferences.getLong("proExpirationDate", 0);
                                expirationTime = (today > expirationTime ? today : expirationTime) + rewardDurationMillis;
                                preferences.edit().putLong("proExpirationDate", expirationTime).apply();
                                rewardAdCounter++;
                                updateExpiryDisplay();
                            }
                        };
                        rewardedAd.c(PremiumActivity.this, r);
                    } else
                        Toast.makeText(PremiumActivity.this, "Please wait, Ad is Loading...", Toast.LENGTH_LONG).show();
                }}
            );
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    public final void updateExpiryDisplay() {
        long today = Calendar.getInstance().getTimeInMillis();
        long expirationTime = preferences.getLong("proExpirationDate", 0);
        String expirationDateString = DateFormat.format("dd/MM/yyyy", new Date(expirationTime)).toString();
        expiryDateTextView.setText(expirationDateString);
        if(today > expirationTime) {
            expiryLabelTextView.setText("Pro Version Expired On ");
            expiryDateTextView.setTextColor(Color.parseColor("#F44336"));
        } else {
            expiryLabelTextView.setText("Pro Version Expires On ");
            expiryDateTextView.setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    public b_2 createRewardedAd() {
        String adUnitForRewardedAd = getResources().getString(R.string.rewardedAdInPremiumFragment);
        final b_2 rewardedAd1 = new b_2(this, adUnitForRewardedAd);
        d_2 r = new d_2() {
            @Override
            public void b() {

            }

            @Override
            public void a(int i) {

            }
        };

        AdRequest adRequest1 = new AdRequest.a().a();
        rewardedAd1.b(adRequest1, r);
        return rewardedAd1;
    }

    @Override
    public void e(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.a;
        // 0: OK
        if(responseCode == 0 && purchases != null) {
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

        long newPurchaseDurationInMillis = 0;
        String strText = "";
        if(purchase.a().equals("1_month_subscription")){
            newPurchaseDurationInMillis = 31 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 1 Month Subscription";
        }
        else if(purchase.a().equals("3_month_subscription")){
            newPurchaseDurationInMillis = 93 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 3 Months Subscription";
        } else if(purchase.a().equals("6_month_subscription")){
            newPurchaseDurationInMillis = 186 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 6 Months Subscription";
        } else if(purchase.a().equals("1_year_subscription")){
            newPurchaseDurationInMillis = 372 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 1 Year Subscription";
        } else if(purchase.a().equals("5_year_subscription")){
            newPurchaseDurationInMillis = 1860 * ((long)24) * 3600 * 1000;
            Toast.makeText(PremiumActivity.this, "Subscription Successful", Toast.LENGTH_LONG).show();
            strText = "Payment Successful for 5 Year Subscription";
        } else if(purchase.a().equals("support_development")){
            newPurchaseDurationInMillis = 0;
            Toast.makeText(PremiumActivity.this, "Thankyou for Supporting Us!", Toast.LENGTH_LONG).show();
            strText = "Thankyou for Supporting Us";
        } else {
            Toast.makeText(PremiumActivity.this, "Subscription unsuccessful", Toast.LENGTH_LONG).show();
            strText = "Thankyou!";
        }

        long today = Calendar.getInstance().getTimeInMillis();
        long expirationTime = preferences.getLong("proExpirationDate", 0);
        expirationTime = (today > expirationTime ? today : expirationTime) + newPurchaseDurationInMillis;
        preferences.edit().putLong("proExpirationDate", expirationTime).apply();
        preferences.edit().putBoolean("paidOnceForPro", true).apply();

        String expirationDateString = d.c.b.c.a.p(String.valueOf(expirationTime));
        TextPair entry = proViewModel.getEntry();
        entry.value = expirationDateString;
        proViewModel.insertEntry(entry);

        updateExpiryDisplay();

        String purchaseToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        f_2 consumeParams = new f_2(null);
        consumeParams.a = purchaseToken;
        g_2 listener = new g_2() {
            @Override
            public void a(BillingResult billingResult, String outToken) {
            }
        };
        billingClient.a(consumeParams, listener);
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        View layout = inflater.inflate(R.layout.inapp_purchases_success_message, null);
        TextView statusTextView = (TextView)layout.findViewById(R.id.messageTextView);
        statusTextView.setText(strText);
        purchaseMessageLayout.addView(layout);
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
