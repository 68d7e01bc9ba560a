/*
 * Rewarded ad callbacks: load, load failure, open, close and video completion.
 */
package outbid.com.outbidsdk.interfaces;

public interface OBRewardedListener {
    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onVideoCompleted();

    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(int error);
}
