/*
 * Wraps the Outbid ad SDK singleton for the framework. The constructor initialises the SDK with
 * the framework as its context, installs the interstitial and banner listeners and starts loading
 * an interstitial. Callers then toggle the banner through updateBannerVisibility and show the
 * interstitial through showInterstitialIfAvailable.
 */
package com.alritia.uveandroidframework;

import android.util.Log;

import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import outbid.com.outbidsdk.OutbidManager;
import outbid.com.outbidsdk.interfaces.OBBannerListener;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;

class OutbidWrapper
{
    private UveAndroidFramework framework;  // Reference to the framework

    /**
     * The framework is stored before init because init and every later banner call pass it to the
     * SDK.
     */
    OutbidWrapper(UveAndroidFramework framework)
    {
        this.framework = framework;

        Log.e("myLog/OutbidWrapper", "Using Outbid SDK v.1.1");

        // Outbid SDK initialization
        OutbidManager.getInstance().init(this.framework,
                /* client id: */ "YOUR_CLIENT_ID",
                /* application id: */ "YOUR_APP_ID");

        OutbidManager.getInstance().setInterstitialAdListener(new OBInterstitialAdListener() {
            @Override
            public void onInterstitialFailedToLoad(int error) {
            }

            @Override
            public void onInterstitialClosed() {
            }

            @Override
            public void onInterstitialLoaded() {
            }

            @Override
            public void onInterstitialOpen() {
            }
        });


        OutbidManager.getInstance().setBannerListener(new OBBannerListener() {
            @Override
            public void onBannerLoaded() {

            }

            @Override
            public void onBannerFailedToLoad(int error) {
                AdErrorCodes.getErrorDesc(error);
            }
        });

        // Loading starts only after both listeners are set, so load results reach them.
        OutbidManager.getInstance().loadInterstitial();


    }

    void createAds()
    {
    }

    void pauseAds()
    {
    }

    void resumeAds()
    {
    }

    void destroy()
    {
    }

    /**
     * Reads the framework's adManager.bannerVisible flag each call. True shows a standard-size
     * banner at the top; false hides it. Calling it repeatedly with the same flag repeats the same
     * SDK call.
     */
    void updateBannerVisibility()
    {
        if (this.framework.adManager.bannerVisible)
        {
            OutbidManager.getInstance().showBanner(this.framework,
                    OutbidBannerPosition.TOP,
                    OutbidBannerSizes.BANNER);
        }
        else
        {
            OutbidManager.getInstance().hideBanner(this.framework);
        }
    }

    /**
     * Checking availability first means nothing happens when no interstitial has loaded yet,
     * rather than asking the SDK to show an empty slot.
     */
    void showInterstitialIfAvailable()
    {
        if (OutbidManager.getInstance().isInterstitialAvailable())
        {
            OutbidManager.getInstance().showInterstitial();
        }
    }
}
