// Stand-in for the Facebook ads SDK (com.facebook.ads): ad service, not rebuilt; interstitial callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
