/*
 * Shows when the pro status expires and extends it in two ways: a rewarded ad adds one day, and a
 * Play Billing purchase arrives in onPurchasesUpdated and is handled by applyPurchase. Both ways
 * share one SharedPreferences long, proExpirationDate. Each pushes it forward from whichever is
 * later, now or the stored expiry, then redraws through updateExpiryUi. onCreateView must run
 * first, since it binds the views, preferences and view model the other methods read, builds the
 * billing client with this fragment as its listener, and starts loading the first ad. A granted
 * purchase is also passed to the view model, reported by loading a form URL in a WebView,
 * consumed, and confirmed with an inflated thank-you message.
 */
package com.bradalix.accountmanagerplus.SideDrawer.Premium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bradalix.accountmanagerplus.R;
import app.data.entry.TextPair;
import app.viewmodel.SummaryViewModel;
import com.app.main.premium.billing.BillingSetupListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PremiumFragment extends Fragment implements PurchasesUpdatedListener {

    public Activity activity;
    public LinearLayout productsLayout, purchaseMessageLayout;


    public RewardedAd rewardedAd;
    /**
     * Incremented once per earned reward; as an instance field it starts again at 0 whenever a new
     * fragment instance is created.
     */
    public int rewardedAdsWatched = 0;
    /**
     * 24 × 60 × 60 × 1,000 = 86,400,000 ms, the time each earned reward adds to the expiry.
     */
    public long rewardDurationMillis = 24L * 60 * 60 * 1_000;
    /**
     * Starts at 2 and rises by one per earned reward; it is held only in memory, never in
     * preferences.
     */
    public int adRewardCount = 2;
    public Vibrator vibrator;
    public Button rewardedAdButton;

    public SharedPreferences preferences;
    public BillingClient billingClient;
    /**
     * Product IDs matching the SKUs that applyPurchase branches on.
     */
    public List productIds = new ArrayList();

    public TextView expiresOnView, expiryLabelView;

    public SummaryViewModel premiumViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        preferences = getContext().getSharedPreferences("com.bradalix.accountmanager", Context.MODE_PRIVATE);
        expiresOnView = view.findViewById(R.id.proVersionExpiresOnTextView);
        expiryLabelView = view.findViewById(R.id.proVersionExpiryTextView);
        rewardedAdButton = view.findViewById(R.id.watchRewardedAdBtn);

        premiumViewModel = ViewModelProviders.of(this).get(SummaryViewModel.class);

        // Must come after preferences and both text views are assigned, because updateExpiryUi
        // reads all three and would hit null fields if called earlier.
        updateExpiryUi();

        productsLayout = view.findViewById(R.id.inAppPurchasesProductsLinearLayout);
        purchaseMessageLayout = view.findViewById(R.id.displayInAppPurchaseMessageLinearLayout);

        productIds.add("1_month_subscription");
        productIds.add("3_month_subscription");
        productIds.add("6_month_subscription");
        productIds.add("1_year_subscription");
        productIds.add("5_year_subscription");
        productIds.add("support_development");

        Context context = getContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // setListener(this) sends every purchase result to onPurchasesUpdated; the billing library
        // requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();

        // startConnection returns at once; the connection result goes to BillingSetupListener,
        // which is given this fragment.
        final BillingSetupListener billingSetupListener = new BillingSetupListener(this);
        billingClient.startConnection(billingSetupListener);

        // Loading starts now so that an ad may be ready by the time the button is tapped.
        rewardedAd = createRewardedAd();

        rewardedAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(30);
                // An ad that is still loading cannot be shown, so the user gets a toast and has to
                // tap again.
                if (rewardedAd.isLoaded()) {

                    RewardedAdCallback rewardedAdLoadListener = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {

                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            rewardedAdsWatched++;

                            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                            long proExpirationDate = preferences.getLong("proExpirationDate", 0L);
                            // Extends from the later of now and the stored expiry. With 3 days
                            // left, the new expiry is 4 days away; if it lapsed last week, it
                            // becomes exactly 24 hours from now.
                            if (currentTimeMillis > proExpirationDate) {
                                proExpirationDate = currentTimeMillis;
                            }
                            proExpirationDate = proExpirationDate + rewardDurationMillis;

                            preferences.edit()
                                    .putLong("proExpirationDate", proExpirationDate).apply();

                            adRewardCount++;
                            updateExpiryUi();
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // The shown ad is replaced by a fresh instance that starts loading, so
                            // the next tap has something to show.
                            rewardedAd = createRewardedAd();
                            // Ad closed.
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int i) {
                            // Ad error.
                        }
                    };

                    rewardedAd.show(getActivity(), rewardedAdLoadListener);
                } else {
                    Toast.makeText(getContext(), "Please wait, Ad is Loading...", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onPurchasesUpdated(@NonNull final BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Purchases are applied only when the list is non-null; response codes other than the
        // three handled here produce no action and no message.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // do multiple purchases from payment
            for (Purchase purchase : purchases) {
                applyPurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getContext(), "Transaction Cancelled", Toast.LENGTH_LONG).show();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned result also applies whatever purchases come back with it, granting
            // their time as a new purchase would.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    applyPurchase(purchase);
                }
            }
        }
    }

    @NonNull
    public RewardedAd createRewardedAd() {
        // The ad unit ID comes from a string resource, so the fragment must be attached for
        // getResources to work.
        String stringRewardedAdInPremiumFragment = getResources().getString(R.string.rewardedAdInPremiumFragment);
        RewardedAd rewardedAd = new RewardedAd(getContext(),
                stringRewardedAdInPremiumFragment);

        // Both load callbacks are empty, so readiness is detected only by isLoaded() in the button
        // handler.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {

            }

        };

        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, adLoadCallback);
        return rewardedAd;
    }

    @SuppressLint("SetTextI18n")
    public final void updateExpiryUi() {
        long now = Calendar.getInstance().getTimeInMillis();
        // With no stored value the default 0 is formatted, so a user who never had pro sees the
        // date at millisecond 0, labelled as expired.
        long proExpirationDate = preferences.getLong("proExpirationDate", 0L);

        String date = "dd/MM/yyyy";
        CharSequence dateCharSequence = DateFormat.format(date, new Date(proExpirationDate));
        expiresOnView.setText(dateCharSequence.toString());

        // An expiry equal to now still counts as active; only an expiry strictly in the past is
        // labelled expired.
        if (now > proExpirationDate) {
            expiryLabelView.setText("Pro Version Expired On ");
            expiresOnView.setTextColor(Color.parseColor("#F44336"));
        } else {
            expiryLabelView.setText("Pro Version Expires On ");
            expiresOnView.setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    public final void applyPurchase(Purchase purchase) {
        // Any state other than PURCHASED returns at once, with no time granted, no consumption and
        // no message.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        String planName = "null";
        long milllis = 0;
        String thankyouMessage = "Thankyou!";

        // check sku
        if (purchase.getSku().equals("1_month_subscription")) {
            thankyouMessage = "Payment Successful for 1 Month Subscription";
            // A month counts as 31 days: 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms, and the L
            // suffix makes the final product a long.
            milllis = 31 * 24 * 60 * 60 * 1000L;
            planName = "1+Months";
            Toast.makeText(getContext(), "Subscription Successful", Toast.LENGTH_LONG).show();
        } else if (purchase.getSku().equals("3_month_subscription")) {
            thankyouMessage = "Payment Successful for 3 Months Subscription";
            milllis = 31 * 3 * 24 * 60 * 60 * 1000L;
            planName = "3+Months";
            Toast.makeText(getContext(), "Subscription Successful", Toast.LENGTH_LONG).show();
        } else if (purchase.getSku().equals("6_month_subscription")) {
            thankyouMessage = "Payment Successful for 6 Months Subscription";
            milllis = 31 * 6 * 24 * 60 * 60 * 1000L;
            planName = "6+Months";
            Toast.makeText(getContext(), "Subscription Successful", Toast.LENGTH_LONG).show();
        } else if (purchase.getSku().equals("1_year_subscription")) {
            thankyouMessage = "Payment Successful for 1 Year Subscription";
            // A year is 12 × 31 = 372 days; the five-year plan below is 60 × 31 = 1,860 days.
            milllis = 31 * 12 * 24 * 60 * 60 * 1000L;
            planName = "1+Years";
            Toast.makeText(getContext(), "Subscription Successful", Toast.LENGTH_LONG).show();
        } else if (purchase.getSku().equals("5_year_subscription")) {
            thankyouMessage = "Payment Successful for 5 Year Subscription";
            milllis = 31 * 60 * 24 * 60 * 60 * 1000L;
            planName = "5+Years";
            Toast.makeText(getContext(), "Subscription Successful", Toast.LENGTH_LONG).show();
        } else if (purchase.getSku().equals("support_development")) {
            thankyouMessage = "Thankyou for Supporting Us";
            // This product adds no time but still goes through every step below, including setting
            // paidOnceForPro.
            milllis = 0;
            planName = "Support";
            Toast.makeText(getContext(), "Thankyou for Supporting Us!", Toast.LENGTH_LONG).show();
        } else {
            // An unrecognised SKU keeps millis 0 and planName "null" and still continues through
            // the steps below.
            Toast.makeText(getContext(), "Subscription unsuccessful", Toast.LENGTH_LONG).show();
        }

        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        long proExpirationDate = preferences.getLong("proExpirationDate", 0L);
        // Uses the same base as the ad reward: buying one month with 10 days left gives 41 days.
        if (currentTimeMillis > proExpirationDate) {
            proExpirationDate = currentTimeMillis;
        }
        proExpirationDate = proExpirationDate + milllis;

        preferences.edit().putLong("proExpirationDate", proExpirationDate).apply();
        // Two separate edits; each apply() writes to disk asynchronously.
        preferences.edit().putBoolean("paidOnceForPro", true).apply();

        // Any exception while building or loading the report URL is swallowed, so the grant steps
        // below still run.
        try {
            String email = preferences.getString("userAccountEmail", "noemail");

            String displayName = preferences.getString("userAccountDisplayName", "noname");

            // Name and email are URL-encoded as UTF-8; the plan name uses + separators, which read
            // as spaces in a query string.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            String fullExpiryDate = sdf.format(new Date(proExpirationDate));
            String url = "https://docs.google.com/forms/d/e/" +
                    "YOUR_FORM_ID" +
                    "/formResponse?entry.265844980=" + URLEncoder.encode(displayName, "UTF-8") +
                    "&entry.71283844=" + URLEncoder.encode(email, "UTF-8") + "&entry.461239260=" + planName +
                    "&entry.71987458=" + fullExpiryDate + "&submit=Submit";
            // This WebView is never added to a layout; it only issues the request for the URL.
            WebView myWebView = new WebView(getContext());
            myWebView.loadUrl(url);
        } catch (Exception ignored) {
        }

        String key = d.c.b.c.a.p(String.valueOf(proExpirationDate));

        TextPair entry = premiumViewModel.getEntry();
        entry.name = key;
        premiumViewModel.insertEntry(entry);

        updateExpiryUi();

        final String token = purchase.getPurchaseToken();
        // The expiry has already been stored and the entry inserted by this point, so a missing
        // token throws only after the time is granted.
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        // Consume the purchase
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();

        final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

            }
        };
        // Consuming lets the same product be bought again, which the repeatable subscription SKUs
        // depend on.
        billingClient.consumeAsync(consumeParams, consumeResponseListener);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent and then added, so each granted purchase appends its own message
        // view to purchaseMessageLayout.
        View purchaseMessageLayoutBackup = inflater.inflate(R.layout.inapp_purchases_success_message, null, false);
        TextView thankyouText = purchaseMessageLayoutBackup.findViewById(R.id.messageTextView);
        thankyouText.setText(thankyouMessage);
        purchaseMessageLayout.addView(purchaseMessageLayoutBackup);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity is set only when the context is an Activity; otherwise it stays null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

}
