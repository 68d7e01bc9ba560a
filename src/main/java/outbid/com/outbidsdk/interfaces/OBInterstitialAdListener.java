/*
 * Interstitial lifecycle callbacks: load, load failure with an error code, open and close.
 */
package outbid.com.outbidsdk.interfaces;

public interface OBInterstitialAdListener {
    void onInterstitialFailedToLoad(int error);

    void onInterstitialClosed();

    void onInterstitialLoaded();

    void onInterstitialOpen();
}
