// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; a filled full-screen ad for one zone.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * show() works once. It reports onOpened, then for a rewarded zone a reward to the reward
 * listener set by then, then onClosed, each posted to the main looper.
 */
public class AdColonyInterstitial {
    public static final int REWARD_AMOUNT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            Log.w("AdColony", "interstitial already shown");
            return false;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        if (new AdColonyZone(zoneId).isRewarded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                    if (rewardListener != null) {
                        rewardListener.onReward(new AdColonyReward(REWARD_AMOUNT));
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
