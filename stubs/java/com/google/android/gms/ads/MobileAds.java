// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad service, not rebuilt; hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Returns a new rewarded ad on each call, so no listener outlives the caller that set it.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
