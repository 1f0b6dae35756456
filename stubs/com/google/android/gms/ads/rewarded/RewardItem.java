// Stand-in for Google Mobile Ads' RewardItem: never handed out, since no rewarded ad ever shows.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
