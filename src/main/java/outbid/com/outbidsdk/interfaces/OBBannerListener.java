/*
 * Banner load callbacks: success, or failure with an int error code.
 */
package outbid.com.outbidsdk.interfaces;

public interface OBBannerListener {
    void onBannerLoaded();

    void onBannerFailedToLoad(int error);
}
