// Stand-in for the Facebook ads SDK (com.facebook.ads): ad service, not rebuilt; ad load callbacks.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
