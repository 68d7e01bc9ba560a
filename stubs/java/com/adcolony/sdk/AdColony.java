// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; configures zones and fills interstitial requests for them.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * configure replaces the zones of any earlier call. requestInterstitial fills a non-empty zone
 * that configure listed and reports no fill for any other. A zone whose id contains "vid" (any
 * case) counts as a rewarded zone. Every report is posted to the main looper.
 */
public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static String appId;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Activity activity, String appId, String... zoneIds) {
        AdColony.appId = appId;
        zones.clear();
        for (String zoneId : zoneIds) {
            zones.add(zoneId);
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        final boolean filled = zoneId != null && !zoneId.isEmpty() && zones.contains(zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }
}
