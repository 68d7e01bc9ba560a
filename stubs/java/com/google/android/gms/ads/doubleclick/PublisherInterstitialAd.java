// Stand-in for the AdMob SDK (com.google.android.gms.ads.doubleclick): ad service, not rebuilt; a full-screen ad that loads when it has an ad unit id.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * An InterstitialAd that keeps the request it loaded (getLastRequest).
 */
public class PublisherInterstitialAd extends InterstitialAd {
    private PublisherAdRequest lastRequest;

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public PublisherAdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
        super.loadAd(null);
    }
}
