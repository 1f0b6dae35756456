// Stand-in for Google Mobile Ads' RewardedAd: loading always fails with no fill, so it never shows
// and never rewards.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    /** The error code a load reports when no ad is available. */
    static final int NO_FILL = 3;

    private final String adUnitId;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        callback.onRewardedAdFailedToLoad(NO_FILL);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing was loaded, so showing fails at once and no reward is earned. */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(NO_FILL);
    }
}
