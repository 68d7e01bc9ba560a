package outbid.com.outbidsdk.interfaces;

import outbid.com.outbidsdk.DataObjects.AppSetttings;

/**
 * Receives the replies of HttpClient's requests.
 */
public interface AdsRequestor {
    void setAppSettings(AppSetttings settings);

    void parseInterstitialResponse(String response);

    void loadBannerAd();
}
