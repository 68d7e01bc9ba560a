// Stand-in for the AdMob SDK (com.google.android.gms.ads.doubleclick): ad service, not rebuilt; a banner view that loads when it has an ad unit id.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdView with several sizes that keeps the request it loaded (getLastRequest).
 */
public class PublisherAdView extends AdView {
    private AdSize[] adSizes;
    private PublisherAdRequest lastRequest;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public PublisherAdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
        super.loadAd(null);
    }
}
