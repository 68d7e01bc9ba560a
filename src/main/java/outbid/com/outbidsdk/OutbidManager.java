/*
 * Runs a singleton ad mediation layer on Android that chooses among bid-targeted DFP line items,
 * plain AdMob units, Facebook Audience Network and AdColony for interstitial, banner and rewarded
 * video ads. init detects which ad SDKs are linked into the app and fetches app settings over
 * HTTP. setAppSettings marks the service initialized. After that, banners and interstitials use
 * bid data and fallback lists that are stored through the static setters. For an interstitial, the
 * network SDKs load first, waitForNetworkReply polls their reply flags and sends the loaded
 * network names in a bid request, and parseInterstitialResponse then loads the DFP interstitial
 * with either the returned bid or the default bid. A persisted random draw puts some installs in a
 * "CG" group that skips bidding and uses only CG-targeted AdMob requests, and every outcome
 * reaches the app either through the Java listeners or, when isUnityApp is set, as Unity messages
 * to the bridge objects.
 */
package outbid.com.outbidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.AdNetwork;
import outbid.com.outbidsdk.DataObjects.AppSetttings;
import outbid.com.outbidsdk.DataObjects.BidData;
import outbid.com.outbidsdk.DataObjects.DFPParams;
import outbid.com.outbidsdk.DataObjects.FallBackNetworks;
import outbid.com.outbidsdk.DataObjects.KeyValue;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import outbid.com.outbidsdk.Networking.HttpClient;
import outbid.com.outbidsdk.interfaces.AdsRequestor;
import outbid.com.outbidsdk.interfaces.OBBannerListener;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;
import outbid.com.outbidsdk.interfaces.OBRewardedListener;

/**
 * Implements AdsRequestor. fetchAppSettings and requestBidData pass this object to HttpClient, and
 * setAppSettings and parseInterstitialResponse are the AdsRequestor methods that consume settings
 * and interstitial bid results. Nearly all state is static, but the eager singleton means only one
 * manager exists.
 */
public class OutbidManager implements AdsRequestor {

    /**
     * These network names have two uses: sdkNetworks entries from detectSdks are checked against
     * them, and fallback list entries are compared to them. DEFUALT_AD_NETWORK_NAME is the
     * interstitial network that getFallbackNetwork returns when no interstitial fallback list has
     * been stored.
     */
    public static final String ADCOLONY_REWARDED_NAME = "adColony_rew";
    public static final String ADCOLONY_NAME = "adColony";
    public static final String ADMOB_REWARDED_NAME = "admob_rew";
    public static final String ADMOB_NAME = "admob";
    public static final String DEFUALT_AD_NETWORK_NAME = "admob";
    public static final String FACEBOOK_NAME = "facebook";
    public static final String ADX_NAME = "ADX";

    public static final String SDK_VERSION = "1.1";
    /**
     * Set only through setInterstitialFallback and setBannerFallback. getFallbackNetwork reads the
     * current entry, and showBannerAd advances the banner list as each banner network is tried.
     */
    private static FallBackNetworks interstitialFallback;
    private static FallBackNetworks bannerFallback;
    private Context context;
    /**
     * Holds the last value passed to setInterstitialBidData. Its bid value is used only when
     * parseInterstitialResponse receives "SUC"; otherwise defaultBidValue is sent.
     */
    private static BidData interstitialBid;
    private OBInterstitialAdListener interstitialListener;
    OBRewardedListener rewardedListener;
    private static BidData bannerBid;
    private OBBannerListener bannerListener;
    /**
     * True from the DFP interstitial's onAdLoaded until it fails or closes. Together with
     * hasLoadedNetwork, this is what makes isInterstitialAvailable true for non-CG installs.
     */
    private static boolean dfpInterstitialLoaded;
    private static boolean dfpBannerLoaded = false;
    private static boolean adColonyIntReady = false;
    private static boolean admobInterstitialReady = false;
    private static boolean admobBannerLoaded = false;
    /**
     * Set by the AdMob rewarded callbacks. isRewardedVideoAvailable and showRewardedVideo read it,
     * and loadOtherRewarded uses it to avoid reloading an ad that is already loaded.
     */
    private static boolean admobRewardedLoaded;
    /**
     * Guards onRewardedAdLoaded. Whichever rewarded network fills first notifies the app, and
     * later fills stay silent until a close resets or re-sends the event.
     */
    private static boolean rewardedLoadedNotified = false;
    private static AppSetttings appSettings;
    /**
     * Reply flag for allNetworksReplied. It becomes true only on a fill; a no-fill and a close
     * both leave it false.
     */
    private static boolean adColonyIntReplied;
    /**
     * dfpInterstitial carries the bid targeting. dfpCgInterstitial holds whichever AdMob-sourced
     * interstitial was built last: the non-CG one from loadAdmobInterstitial or the CG one from
     * loadAdmobCgInterstitial.
     */
    private PublisherInterstitialAd dfpInterstitial;
    private PublisherInterstitialAd dfpCgInterstitial;
    AdColonyInterstitial adColonyInterstitial;
    AdColonyInterstitial adColonyRewarded;
    private RewardedVideoAd admobRewardedAd;

    private static boolean facebookInterstitialLoaded = false;
    private static boolean debugLogging = false;
    /**
     * One-shot guards. The first loadInterstitial or cacheRewardedVideo call starts its
     * wait-for-init loop, and every later call only logs.
     */
    private static boolean interstitialRequested = false;
    private static boolean rewardedCacheRequested = false;
    /**
     * Becomes true only in setAppSettings. Every public show or availability method checks it
     * first.
     */
    private static boolean initialized = false;
    /**
     * When true, every notify method sends a Unity message and never calls the Java listener.
     */
    public static boolean isUnityApp = false;
    /**
     * Set by resolveCgState. It selects the CG path for banners, interstitials and availability
     * checks, and stops parseInterstitialResponse from loading DFP.
     */
    private boolean cgEnabled;
    /**
     * Compared against nextInt(100), which gives 0 to 99. With 10, the values 0 to 9 enable CG, so
     * about 10 of every 100 new installs join the group.
     */
    private static int cgPercent = 10;
    /**
     * Stays null until init reaches detectSdks. Every method that reads it therefore needs a
     * successful init call first.
     */
    private ArrayList<String> sdkNetworks;
    /**
     * The banner network order from getNetworkOrder. It is sent as the "net" header on banner bid
     * requests after a load or a close.
     */
    private ArrayList<String> bidNetworks;
    /**
     * Decides whether interstitials use the tablet or phone portrait DFP unit; set during init
     * from the screen size class.
     */
    private static boolean tablet;
    /**
     * Cleared by showBanner. This ends any re-hide loop that hideBanner left pending.
     */
    private static boolean bannerHidden = false;

    /**
     * Sent as the bid targeting value whenever no bid data is available, or when
     * parseInterstitialResponse asks for the default.
     */
    private static String defaultBidValue = "25";

    /**
     * With 50 retries 1000 ms apart, init keeps waiting for connectivity for about 50 seconds
     * before giving up.
     */
    private static int maxInitRetries = 50;
    private static int initRetries = 0;
    private static long initRetryDelay = 1000;

    /**
     * Shared limit for the interstitial and rewarded wait-for-init loops. Each loop has its own
     * counter, so each can wait about 50 seconds.
     */
    private static int maxServiceRetries = 50;
    private static int interstitialRetries = 0;
    private static long retryDelay = 1000;

    private static int rewardedRetries = 0;

    InterstitialAd facebookInterstitial;
    private boolean facebookInterstitialReplied = false;
    boolean adColonyRewardedReady = false;
    boolean adColonyRewardedNoFill = false;
    private AdView facebookBanner;
    /**
     * Poll counter for waitForNetworkReply. It is reset to 0 before each round so that each round
     * gets its full set of checks.
     */
    private static int replyRetries;
    /**
     * Set to true on both load and failure of the non-CG AdMob interstitial. In allNetworksReplied
     * it therefore means that AdMob has replied.
     */
    private boolean admobInterstitialFailed = false;
    boolean admobRewardedFailed = false;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static OutbidManager instance = new OutbidManager();

    /**
     * The banner views and request builders are kept so that a banner that already loaded can be
     * re-attached and made visible without a new request.
     */
    PublisherAdView dfpBanner;
    PublisherAdRequest.Builder dfpBannerRequest;
    PublisherAdView admobBanner;
    PublisherAdRequest.Builder admobBannerRequest;
    public static final String TAG = "outbid";

    public static OutbidManager getInstance() {
        return instance;
    }



    /**
     * Picks the value sent as the "rnd" header on bid requests.
     */
    private int randomBucket() {
        // nextInt(101) yields 0 to 100 inclusive, so 2, 7, 12 and 18 each cover 5 of the 101
        // values. For example, 3 gives 2 and 17 gives 18, and 30 covers the other 81 values, such
        // as 20 or 100.
        int rand = new Random().nextInt(101);
        if (rand >= 0 && rand < 5) return 2;
        else if (rand > 4 && rand < 10) return 7;
        else if (rand > 9 && rand <= 14) return 12;
        else if (rand > 14 && rand <= 19) return 18;
        else return 30;
    }


    /**
     * Makes every visible banner view invisible.
     */
    private void hideBanners() {
        // Views are only made INVISIBLE, not removed, so a later show can detach and re-add the
        // same loaded DFP or AdMob view and set it VISIBLE again.
        if (dfpBanner != null && dfpBanner.getVisibility() == View.VISIBLE) {
            debugLog("dfpBanner is not null - making it invisible");
            dfpBanner.setVisibility(View.INVISIBLE);
        }

        if (admobBanner != null && admobBanner.getVisibility() == View.VISIBLE) {
            debugLog("admobBanner is not null - making it invisible");
            admobBanner.setVisibility(View.INVISIBLE);
        }

        if (facebookBanner != null && facebookBanner.getVisibility() == View.VISIBLE) {
            debugLog("facebookBanner is not null - making it invisible");
            facebookBanner.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Builds a new Facebook interstitial for the fb_int placement on every call, replacing the
     * previous object. Its callbacks drive facebookInterstitialReplied and
     * facebookInterstitialLoaded, which allNetworksReplied and getLoadedNetworks read.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(context, appSettings.getFb_int());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                debugLog("onInterstitialDisplayed facebook interstitial");
                notifyInterstitialOpened();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                debugLog("onInterstitialDismissed facebook interstitial");
                // Notifies the app and clears both flags before refreshing, so the new reply poll
                // waits for a fresh Facebook reply instead of the stale one.
                notifyInterstitialClosed();
                facebookInterstitialReplied = false;
                facebookInterstitialLoaded = false;
                refreshInterstitials();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                debugLog("onError facebook interstitial: " + adError.getErrorMessage());
                // An error still counts as a reply, so a Facebook failure does not hold the
                // interstitial bid request until the poll times out.
                facebookInterstitialLoaded = false;
                facebookInterstitialReplied = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                debugLog("onAdLoaded facebook interstitial");
                // A successful load marks both flags: allNetworksReplied stops waiting on
                // Facebook, and getLoadedNetworks includes "facebook" in the bid request.
                facebookInterstitialReplied = true;

                facebookInterstitialLoaded = true;

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        facebookInterstitial.loadAd();
    }

    /**
     * Called after an interstitial closes. It reloads each network that no longer holds a ready
     * ad, then starts a new reply poll that ends in a fresh interstitial bid request.
     */
    private void refreshInterstitials() {
        // Reads dfpCgInterstitial directly, so it needs requestInterstitial to have built an AdMob
        // interstitial first. After a close, isLoaded is false and a new AdMob load starts.
        if (!dfpCgInterstitial.isLoaded()) {
            loadAdmobInterstitial(context);
        }
        if (sdkNetworks.contains(FACEBOOK_NAME) && appSettings.getFb_int() != null && !appSettings.getFb_int().isEmpty()) {
            // Facebook reloads only when an earlier call created facebookInterstitial and it no
            // longer holds a loaded ad.
            if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {
                loadFacebookInterstitial();
            }
        }

        if (sdkNetworks.contains(ADCOLONY_NAME) && appSettings.isAdColonyIntAdUnitExist()) {
            if (!adColonyIntReady)
                loadAdColonyInterstitial();
        }
        // Resetting the counter gives this round its full 10 checks before the timeout branch
        // sends the bid request.
        replyRetries = 0;
        waitForNetworkReply();
    }

    /**
     * Gets the rewarded-video instance from MobileAds, replaces its listener and loads the
     * admobRewarded unit. It runs next to loadAdColonyRewarded, and the two share the rewarded
     * notification flags.
     */
    private void loadAdmobRewarded() {

        debugLog("loading admob rewarded...");
        admobRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        admobRewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                debugLog("onRewardedVideoAdLoaded");
                // Only the first rewarded network to fill notifies the app. If AdColony has
                // already filled, this load stays silent.
                if (!rewardedLoadedNotified) {
                    notifyRewardedLoaded();
                    rewardedLoadedNotified = true;
                }
                admobRewardedLoaded = true;
                admobRewardedFailed = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                debugLog("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                debugLog("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                debugLog("onRewardedVideoAdClosed");
                // Notifies closed, then re-sends the loaded event only if admobRewardedLoaded is
                // still true. It then clears the flag, reloads AdMob, and tops up AdColony if
                // AdColony is not ready.
                notifyRewardedClosed();
                if (admobRewardedLoaded) {
                    notifyRewardedLoaded();
                    rewardedLoadedNotified = true;
                } else
                    rewardedLoadedNotified = false;
                admobRewardedLoaded = false;
                loadAdmobRewarded();
                loadOtherRewarded(ADMOB_REWARDED_NAME);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                debugLog("onRewarded " + rewardItem);
                notifyRewardedCompleted();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                debugLog("onRewardedVideoAdLeftApplication");

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                debugLog("onRewardedVideoAdFailedToLoad " + i);
                // A failure reaches the app only if AdColony has also reported no fill. For
                // example, if AdMob fails while AdColony is pending, nothing is sent; a later
                // AdColony no-fill sees admobRewardedFailed and reports the failure.
                admobRewardedLoaded = false;
                admobRewardedFailed = true;
                if (hasRewardedFailed(ADMOB_REWARDED_NAME)) {
                    notifyRewardedFailed(i);
                }
            }
        });


        admobRewardedAd.loadAd(appSettings.getAdmobRewarded(), new AdRequest.Builder().build());
        // Clears the failure flag for the new request, so an earlier AdMob failure does not make
        // the AdColony no-fill handler report a failure.
        admobRewardedFailed = false;
    }
    /**
     * If nothing is loaded, it only logs a warning; no failure callback is sent.
     */
    private void showAdmobRewarded() {

        if (admobRewardedLoaded) {

            admobRewardedAd.show();
        } else
            Log.w(TAG, "Trying to show AD rewarded ad but ad is null or not loaded");

    }
    /**
     * Requests a rewarded ad for the zone ids from getAdColonyZoneIds. Its callbacks mirror the
     * AdMob rewarded ones, so either network can satisfy showRewardedVideo.
     */
    private void loadAdColonyRewarded() {
        debugLog("loading adcolony rewarded...");
        AdColonyInterstitialListener rewardListener = new AdColonyInterstitialListener() {
            public void onRequestFilled(AdColonyInterstitial ad) {
                debugLog("adcolony onRequestFilled");
                if (!rewardedLoadedNotified) {
                    notifyRewardedLoaded();
                    rewardedLoadedNotified = true;
                }
                adColonyRewardedNoFill = false;
                // AdColony.setRewardListener is a static setter. It is installed again on each
                // fill, so the most recent listener is the one that receives rewards and calls
                // notifyRewardedCompleted.
                AdColony.setRewardListener(new AdColonyRewardListener() {
                    public void onReward(AdColonyReward reward) {
                        debugLog("adcolony onReward " + reward.getRewardAmount());
                        notifyRewardedCompleted();
                    }
                });
                adColonyRewarded = ad;
                adColonyRewardedReady = true;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                debugLog("adcolony onRequestNotFilled");
                adColonyRewardedReady = false;
                // Recorded so that hasRewardedFailed can tell the AdMob failure handler that
                // AdColony has also come up empty. Failure reaches the app only when both rewarded
                // networks are empty.
                adColonyRewardedNoFill = true;
                if (hasRewardedFailed(ADCOLONY_REWARDED_NAME)) {
                    notifyRewardedFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                debugLog("adcolony onClosed");
                // Notifies closed and marks AdColony not ready. If AdMob still holds a loaded ad,
                // it re-sends the loaded event so the app knows another video can be shown. It
                // then reloads AdColony and tops up AdMob.
                notifyRewardedClosed();
                adColonyRewardedReady = false;
                if (admobRewardedLoaded) {
                    notifyRewardedLoaded();
                    rewardedLoadedNotified = true;
                } else
                    rewardedLoadedNotified = false;
                loadAdColonyRewarded();
                loadOtherRewarded(ADCOLONY_REWARDED_NAME);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                debugLog("adcolony onOpened");
                notifyRewardedOpened();
            }



        };
        AdColony.requestInterstitial(appSettings.getAdColonyZoneIds(), rewardListener);

        // Clears the no-fill flag for the new request, so an earlier no-fill does not count while
        // this request is pending.
        adColonyRewardedNoFill = false;

    }

    /**
     * Checks only for a stored ad object. showRewardedVideo also checks adColonyRewardedReady
     * before calling this.
     */
    private void showAdColonyRewarded() {
        if (adColonyRewarded != null) {
            adColonyRewarded.show();
        } else
            Log.w(TAG, "Trying to show AC ad but ad is null");

    }

    /**
     * Loads both rewarded networks in parallel when each one's SDK is linked and its unit is
     * configured. If neither applies, it only logs.
     */
    private void requestRewardedVideo() {
        boolean isAdUnitFound = false;
        if (sdkNetworks.contains(ADCOLONY_NAME) && appSettings.isAdColonyVidAdUnitExist()) {
            loadAdColonyRewarded();
            isAdUnitFound = true;
        }
        if (sdkNetworks.contains(ADMOB_REWARDED_NAME) && appSettings.getAdmobRewarded() != null && !appSettings.getAdmobRewarded().isEmpty()) {
            loadAdmobRewarded();
            isAdUnitFound = true;
        }
        if (!isAdUnitFound) {
            Log.w(TAG, "Can request rewarded video - either ad units are not defined or app dont support this ad unit");
        }
    }

    /**
     * Polls every retryDelay milliseconds until initialized becomes true, then requests rewarded
     * ads once. After 50 polls without init it stops and never requests.
     */
    private void retryCacheRewarded() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (rewardedRetries < maxServiceRetries) {
                    if (initialized) {
                        debugLog("Service is init requesting rewarded ad");
                        requestRewardedVideo();
                        // Resetting the counter gives a later wait its full budget.
                        rewardedRetries = 0;
                    } else {
                        debugLog("Service not init yes retry : " + rewardedRetries);
                        rewardedRetries++;
                        retryCacheRewarded();
                    }

                } else
                    Log.w(TAG, "outbid init Max retry reached! aborting...");


            }
        }, retryDelay);
    }

    /**
     * Unity apps always get a Unity message, whether or not a listener is set. Non-Unity apps with
     * no listener get nothing. Every notify method below follows the same rule.
     */
    private void notifyInterstitialClosed() {
        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialClosed();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialClosed", "onInterstitialClosed");
        }
    }

    private void notifyInterstitialOpened() {
        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialOpen();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialOpen", "onInterstitialOpen");
        }
    }

    /**
     * Called on a DFP load, on a DFP failure while another network holds an ad, and on a CG AdMob
     * load, so the app can hear "loaded" from any of these paths.
     */
    private void notifyInterstitialLoaded() {
        debugLog("inside sendOnInterstitialLoaded is unity app : " + OutbidManager.isUnityApp);
        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialLoaded();
        } else if (isUnityApp) {
            debugLog("sending message to unity object - " + OutbidUnityBridge.interstitialListenerObject);
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialLoaded", "onInterstitialLoaded");
        }
    }

    private void notifyBannerLoaded() {
        if (bannerListener != null && !isUnityApp) {
            bannerListener.onBannerLoaded();

        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.bannerListenerObject, "onBannerLoaded", "onBannerLoaded");
        }
    }

    private void notifyRewardedOpened() {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdOpened();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdOpened", "onRewardedAdOpened");
        }
    }

    private void notifyRewardedClosed() {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdClosed();
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdClosed", "onRewardedAdClosed");
        }
    }


    private void notifyRewardedCompleted() {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onVideoCompleted();
        } else if (isUnityApp) {
            debugLog("sending on onVideoWatched to " + OutbidUnityBridge.rewardedListenerObject + " object");
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onVideoWatched", "onVideoWatched");
        }
    }

    private void notifyRewardedLoaded() {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdLoaded();

        } else if (isUnityApp) {
            debugLog("sending on sendOnRewardedAdLoaded to " + OutbidUnityBridge.rewardedListenerObject + " object");
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdLoaded", "onRewardedAdLoaded");
        }
    }

    /**
     * Requests one interstitial from the AdColony interstitial zone. The callbacks keep
     * adColonyIntReady and adColonyIntReplied current for the reply poll and for showInterstitial.
     */
    private void loadAdColonyInterstitial() {
        // Listener for the AdColony interstitial callbacks
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            // Called when the interstitial request was filled
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                adColonyIntReady = true;
                adColonyIntReplied = true;

                debugLog("onRequestFilled adcolony interstitial");
                adColonyInterstitial = ad;
            }

            // Called when the interstitial request was not filled
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                debugLog("onRequestNotFilled adcolony interstitial");

                // A no-fill leaves adColonyIntReplied false. allNetworksReplied then keeps waiting
                // on AdColony until the poll reaches its timeout.
                adColonyIntReady = false;
                adColonyIntReplied = false;
            }

            // Called when the interstitial is closed
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);

                notifyInterstitialClosed();
                debugLog("onClosed adcolony interstitial");
                // Both flags are cleared before refreshInterstitials, so the refresh requests a
                // new AdColony ad and the new poll waits for its reply.
                adColonyIntReady = false;
                adColonyIntReplied= false;
                refreshInterstitials();
            }

            // Called when the interstitial opens
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                debugLog("onOpened adcolony interstitial");
                notifyInterstitialOpened();

            }
        };
        AdColony.requestInterstitial(appSettings.getAdColonyIntZoneId(), listener);
    }

    /**
     * Walks the banner fallback list. Each call takes the current network and advances the index,
     * so that network's failure callback lands on the next entry; AdMob's index moves before it is
     * shown, since a size without an AdMob unit comes straight back here. Facebook is used only
     * when its SDK is present. Any other entry, or the end of the list, reports no fill to the
     * caller.
     */
    private void showBannerAd(int position, Context context, int bannerType) {
        // For a list of facebook then admob: the first call shows Facebook and advances. If
        // Facebook errors, the next call sees admob, advances and loads AdMob. If AdMob fails,
        // there is no usable entry left and the call reports no fill.
        if (getFallbackNetwork(AD_TYPE_BNR) != null && getFallbackNetwork(AD_TYPE_BNR).equals(FACEBOOK_NAME) && sdkNetworks.contains(FACEBOOK_NAME)) {
            showFacebookBanner(context, position, bannerType);
            bannerFallback.incrementIndex();
        } else if (getFallbackNetwork(AD_TYPE_BNR) != null && getFallbackNetwork(AD_TYPE_BNR).equals(ADMOB_NAME)) {
            bannerFallback.incrementIndex();
            showAdmobBanner(context, position, bannerType);
        } else {
            Log.w(TAG, "no fill for banner");
            notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
        }
    }

    /**
     * In the non-CG path, the AdMob interstitial always loads; Facebook and AdColony load only
     * when linked and configured; then the reply poll starts. In the CG path, only the CG AdMob
     * interstitial loads and no bid round takes place.
     */
    private void requestInterstitial(Context context) {
        if (!cgEnabled) {
            debugLog("requesting interstitial NO CG");
            loadAdmobInterstitial(context);

            if (sdkNetworks.contains(FACEBOOK_NAME) && appSettings.isFacebookInterstitialExist()) {
                loadFacebookInterstitial();
            }

            if (sdkNetworks.contains(ADCOLONY_NAME) && appSettings.isAdColonyIntAdUnitExist()) {
                loadAdColonyInterstitial();
            }
            // Resetting the counter gives this round its full set of checks.
            replyRetries = 0;
            waitForNetworkReply();
        } else {
            debugLog("requesting interstitial CG");
            loadAdmobCgInterstitial(context);
        }

    }

    /**
     * The only entry point for non-CG banners. It re-attaches a DFP banner that has already
     * loaded. Otherwise it builds a bid-targeted DFP request, and any failure drops through to
     * AdMob and then to the fallback list.
     */
    private void showDfpBanner(final Context context, final int position, final int size) {
        if (context instanceof Activity) {
            {
                if (dfpBannerLoaded && dfpBanner != null) {
                    Log.i(TAG, "making banner visible");
                    // android.R.id.content is the activity's root content frame, so the banner is
                    // overlaid on the app's layout using FrameLayout gravity.
                    final ViewGroup layout = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setBannerGravity(params, position);
                    // A View can have only one parent, and addView throws IllegalStateException if
                    // the view is still attached elsewhere, so it is detached first.
                    if (dfpBanner.getParent() != null) {
                        ((ViewGroup) dfpBanner.getParent()).removeView(dfpBanner);
                    }
                    dfpBanner.setVisibility(View.VISIBLE);
                    layout.addView(dfpBanner, params);

                } else {

                    final ViewGroup layout = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
                    dfpBanner = new PublisherAdView(context);
                    AdSize bannerSize = getAdmobBannerSize(size);
                    String adUnit = getBannerAdUnit(size);

                    // A missing, empty or "0" unit for the requested size counts as not
                    // configured. In that case the banner goes straight to AdMob.
                    if (adUnit == null || adUnit.isEmpty() || adUnit.equals("0")) {
                        Log.w(TAG, "ad unit is not defined for this banner type, aborting ad request");
                        showAdmobBanner(context, position, size);
                        return;
                    }


                    dfpBanner.setAdSizes(bannerSize);
                    dfpBanner.setAdUnitId(adUnit);
                    // Uses the stored banner bid when one exists. Otherwise it uses
                    // defaultBidValue.
                    String bid = defaultBidValue;
                    if (bannerBid != null && bannerBid.getBid_value() != null) {
                        bid = bannerBid.getBid_value();
                    }
                    // The same bid is sent both as the bid key and as the tracking code, and the
                    // source is tagged as ADX.
                    dfpBannerRequest = new PublisherAdRequest.Builder().addCustomTargeting(DFPParams.DFP_BID_KEY, bid).addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADX_SOURCE).addCustomTargeting(DFPParams.DFP_BID_TRACKING_CODE, bid);
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setBannerGravity(params, position);
                    dfpBanner.loadAd(dfpBannerRequest.build());

                    dfpBanner.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            debugLog("dfp banner loadeds");
                            // The flag is never cleared, so later showBanner calls re-attach this
                            // view instead of making a new request.
                            dfpBannerLoaded = true;
                            if (dfpBanner.getParent() != null) {
                                ((ViewGroup) dfpBanner.getParent()).removeView(dfpBanner);
                            }
                            layout.addView(dfpBanner, params);

                            notifyBannerLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            debugLog("dfp banner onAdFailedToLoad " + getErrorText(i));
                            // A DFP failure goes straight to AdMob and does not advance the banner
                            // fallback list.
                            showAdmobBanner(context, position, size);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            debugLog("dfp banner onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            debugLog("dfp banner onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            debugLog("dfp banner onAdClosed");
                            // After a DFP banner closes, a new banner bid request goes out. Its
                            // network list is empty, so the "net" header is an empty string.
                            requestBidData(DFPParams.AD_TYPE_BANNER, new ArrayList<String>());
                        }
                    });
                }
            }
        } else {
            Log.e(TAG, "banner called from non activity context");
        }
    }

    /**
     * Checks connectivity every initRetryDelay milliseconds and fetches settings as soon as the
     * network is up. After maxInitRetries offline checks, it logs and stops.
     */
    private void retryInitWhenOnline(final Context context, final String devId, final String appId) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (initRetries < maxInitRetries) {
                    if (isNetworkAvailable(context)) {
                        fetchAppSettings(devId, appId);
                    } else {
                        initRetries++;
                        retryInitWhenOnline(context, devId, appId);
                    }
                } else
                    Log.w(TAG, "outbid init Max retry reached! aborting...");

                replyRetries++;
            }
        }, initRetryDelay);
    }


    /**
     * Builds a new DFP interstitial each call. The bid value chosen here becomes the targeting, so
     * the shown ad depends on the last bid response.
     */
    private void loadDfpInterstitial(Context context, boolean shouldUseDefaultBid) {
        dfpInterstitial = new PublisherInterstitialAd(context);
        // Both tablet and phone use their portrait unit here, whatever the current orientation.
        if (tablet) {
            dfpInterstitial.setAdUnitId(appSettings.getDfp_tab_por());
        } else
            dfpInterstitial.setAdUnitId(appSettings.getDfp_phone_por());
        String bidValue = defaultBidValue;
        // Example: with shouldUseDefaultBid false and a stored bid value, that value is sent. With
        // true, or with no bid data, "25" from defaultBidValue is sent.
        if (!shouldUseDefaultBid && interstitialBid != null && interstitialBid.getBid_value() != null) {
            bidValue = interstitialBid.getBid_value();
        }

        final PublisherAdRequest request = new PublisherAdRequest.Builder().addCustomTargeting(DFPParams.DFP_BID_KEY, bidValue).addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADX_SOURCE).addCustomTargeting(DFPParams.DFP_BID_TRACKING_CODE, bidValue).addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_NOCG).build();
        dfpInterstitial.loadAd(request);
        dfpInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                debugLog("onAdLoaded dfpLineItem");
                dfpInterstitialLoaded = true;
                notifyInterstitialLoaded();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                debugLog("DFP ad failed to load error code: " + i);
                dfpInterstitialLoaded = false;
                // If Facebook, AdMob or AdColony already holds an ad, the app is told "loaded"
                // even though DFP failed. Otherwise the AdMob error code is mapped to an
                // AdErrorCodes value. Any other code produces no callback.
                if (isInterstitialAvailable()) {
                    notifyInterstitialLoaded();
                } else if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
                } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST || i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
                }

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                notifyInterstitialOpened();
                debugLog("onAdOpened dfpLineItem");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Code to be executed when the user has left the app.
                debugLog("onAdLeftApplication dfpLineItem");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                debugLog("onAdClosed dfp_interstitial");
                notifyInterstitialClosed();
                // The refresh starts new network loads, and the flag is cleared so
                // isInterstitialAvailable stops counting the ad that was just shown.
                refreshInterstitials();
                dfpInterstitialLoaded = false;
            }

        });
    }

    /**
     * Maps an OutbidBannerPosition value to FrameLayout gravity. Any unrecognized value falls back
     * to bottom center.
     */
    private void setBannerGravity(FrameLayout.LayoutParams params, int position) {
        if (position == OutbidBannerPosition.BOTTOM) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (position == OutbidBannerPosition.TOP) {
            params.gravity = Gravity.TOP | Gravity.CENTER;
        } else if (position == OutbidBannerPosition.TOP_RIGHT) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (position == OutbidBannerPosition.TOP_LEFT) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (position == OutbidBannerPosition.BOTTOM_RIGHT) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (position == OutbidBannerPosition.BOTTOM_LEFT) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else {
            Log.e(TAG, "banner position unsupported, setting default postition");
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
    }

    /**
     * Sends only appId as a header, with this object as the AdsRequestor. setAppSettings is the
     * method that consumes the resulting settings.
     */
    private void fetchAppSettings(String devId, String appId) {
        ArrayList<KeyValue> headers = new ArrayList<>();
        headers.add(new KeyValue("appId", appId));


        HttpClient.getAppSettings("https://m.adserver.example/rest/api/cached/getApp", this, headers, 1);
    }

    /**
     * Needs appSettings, so it works only after settings have arrived. The headers describe the
     * app, the ad type, the DFP unit and the networks that currently hold ads.
     */
    private void requestBidData(String requestType, ArrayList<String> adNetworks) {

        ArrayList<KeyValue> headers = new ArrayList<>();
        headers.add(new KeyValue("appId", appSettings.getApp_id()));
        headers.add(new KeyValue("type", requestType));
        if (requestType.equals(DFPParams.AD_TYPE_INTERSTITIAL)) {
            if (screenType() == Configuration.ORIENTATION_PORTRAIT) {
                // Takes the text after the last "/". For example, "a/b/unit1" becomes "unit1". A
                // unit with no "/" gives lastIndexOf -1, so the whole string is sent.
                headers.add(new KeyValue("ad_unit", appSettings.getDfp_phone_por().substring(appSettings.getDfp_phone_por().lastIndexOf("/") + 1, appSettings.getDfp_phone_por().length())));

            } else
                headers.add(new KeyValue("ad_unit", appSettings.getDfp_phone_lan().substring(appSettings.getDfp_phone_lan().lastIndexOf("/") + 1, appSettings.getDfp_phone_lan().length())));
        } else
            headers.add(new KeyValue("ad_unit", appSettings.getDfp_ban().substring(appSettings.getDfp_ban().lastIndexOf("/") + 1, appSettings.getDfp_ban().length())));
        // Joins names with commas and then drops the trailing comma. For example, ["admob",
        // "facebook"] becomes "admob,facebook", and an empty list becomes "".
        String networks = "";
        for (String s : adNetworks) {
            networks += s + ",";
        }

        if (networks.endsWith(",")){
            networks = networks.substring(0, networks.length()- ",".length());
        }
        headers.add(new KeyValue("net", networks));
        headers.add(new KeyValue("rnd", String.valueOf(randomBucket())));

        HttpClient.getAdsPrefrences("https://m.adserver.example/rest/api/cached/bidData", this, headers, requestType, 0);
    }

    /**
     * For interstitials, a missing list gives "admob", while a list whose current network is null
     * gives null. For banners, a missing list gives null. Any other ad type also gives null.
     */
    private String getFallbackNetwork(String adType) {
        String fallback = null;
        if (adType.equals(AD_TYPE_INT)) {
            if (interstitialFallback != null) {
                if (interstitialFallback.getCurrentNetwork() != null)
                    fallback = interstitialFallback.getCurrentNetwork();
            } else
                fallback = DEFUALT_AD_NETWORK_NAME;
        } else if (adType.equals(AD_TYPE_BNR)) {
            if (bannerFallback != null) {
                if (bannerFallback.getCurrentNetwork() != null)
                    fallback = bannerFallback.getCurrentNetwork();
            } else
                Log.d(TAG, "bannerFallback is null!");
        } else
            debugLog("getBackNetwork wrong adType passed!");

        return fallback;
    }


    /**
     * The group is stored in the "outbid_prefs" SharedPreferences, so an install stays in the same
     * group across launches once it has been drawn.
     */
    private void resolveCgState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("outbid_prefs", Context.MODE_PRIVATE);
        if (preferences.contains("is_cg")) {
            cgEnabled = preferences.getBoolean("is_cg", false);
        } else {
            Random r = new Random();
            int i = r.nextInt(100);
            if (i < cgPercent) {
                cgEnabled = true;

                preferences.edit().putBoolean("is_cg", true).apply();
            } else {
                cgEnabled = false;

                preferences.edit().putBoolean("is_cg", false).apply();

            }
            debugLog("is CG : " + cgEnabled);

        }
    }

    /**
     * Casts context to Activity without a check. In this class every path to it starts in
     * showDfpBanner, which has already checked. It re-attaches a loaded AdMob banner; otherwise it
     * requests a new one and falls back to the banner list on failure.
     */
    private void showAdmobBanner(final Context context, final int position, final int size) {
        if (admobBannerLoaded && admobBanner != null) {
            Log.i(TAG, "making banner visible");
            final ViewGroup layout = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setBannerGravity(params, position);
            if (admobBanner.getParent() != null) {
                ((ViewGroup) admobBanner.getParent()).removeView(admobBanner);
            }
            admobBanner.setVisibility(View.VISIBLE);
            layout.addView(admobBanner, params);

        } else {

            final ViewGroup layout = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
            admobBanner = new PublisherAdView(context);
            AdSize bannerSize = getAdmobBannerSize(size);
            String adUnit = getBannerAdUnit(size);

            if (adUnit == null || adUnit.isEmpty() || adUnit.equals("0")) {
                Log.w(TAG, "ad unit is not defined for this banner type, aborting ad request");
                // showBannerAd advances the list before calling this method, so a missing unit
                // here moves on to the next fallback entry instead of looping.
                showBannerAd(position, context, size);
                return;
            }
            admobBanner.setAdSizes(bannerSize);
            admobBanner.setAdUnitId(adUnit);
            // Tags the source as AdMob and sends no bid targeting.
            admobBannerRequest = new PublisherAdRequest.Builder().addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADMOB_SOURCE);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            setBannerGravity(params, position);
            admobBanner.loadAd(admobBannerRequest.build());

            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    debugLog("admob " + " banner onAdLoaded");
                    // The flag is never cleared, so later calls re-attach this view instead of
                    // loading again.
                    admobBannerLoaded = true;
                    if (admobBanner.getParent() != null) {
                        ((ViewGroup) admobBanner.getParent()).removeView(admobBanner);
                    }
                    layout.addView(admobBanner, params);

                    notifyBannerLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    debugLog("admob " + " banner onAdFailedToLoad " + getErrorText(i));
                    showBannerAd(position, context, size);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    debugLog("admob banner onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    debugLog("admob banner onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    debugLog("admob banner onAdClosed");
                    // After an AdMob banner closes, a new banner bid request goes out with the
                    // stored network order.
                    requestBidData(DFPParams.AD_TYPE_BANNER, bidNetworks);
                }
            });
        }

    }

    /**
     * Gives readable text for the four AdMob error codes used in debug logs. Any other code gives
     * "".
     */
    private String getErrorText(int i) {
        String errorText = "";
        if (i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            errorText = "internal error";
        } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            errorText = "invalid request";

        } else if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            errorText = "network error";

        } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
            errorText = "no fill";
        }
        return errorText;

    }

    /**
     * Loads the non-CG AdMob interstitial into dfpCgInterstitial. It never notifies "loaded"
     * itself; its ready flag only feeds getLoadedNetworks and the bid request that follows.
     */
    private void loadAdmobInterstitial(Context context) {
        dfpCgInterstitial = new PublisherInterstitialAd(context);

        if (tablet) {
            dfpCgInterstitial.setAdUnitId(appSettings.getDfp_tab_por());
        } else
            dfpCgInterstitial.setAdUnitId(appSettings.getDfp_phone_por());

        final PublisherAdRequest request = new PublisherAdRequest.Builder().addCustomTargeting(DFPParams.DFP_AD_SOURCE_KEY, DFPParams.ADMOB_SOURCE).addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_NOCG).build();
        dfpCgInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Both flags go true: ready lists "admob" in the bid request, and
                // admobInterstitialFailed acts as the reply flag that allNetworksReplied waits
                // for.
                admobInterstitialReady = true;
                admobInterstitialFailed = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                admobInterstitialReady = false;
                admobInterstitialFailed = true;

                debugLog("onAdFailedToLoad admob_interstitial " + getErrorText(i));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                notifyInterstitialOpened();
                debugLog("onAdOpened admob_interstitial");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                debugLog("onAdLeftApplication admob_interstitial");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The closed event is sent only when a Java listener is set.
                if (interstitialListener != null)
                    notifyInterstitialClosed();
                debugLog("onAdClosed admob_interstitial");
                // refreshInterstitials posts its first poll 1500 ms ahead, so clearing the flags
                // afterwards still takes effect before that poll. The poll then waits for the new
                // AdMob load to reply.
                refreshInterstitials();
                admobInterstitialReady = false;
                admobInterstitialFailed = false;
            }

        });
        dfpCgInterstitial.loadAd(request);
    }

    /**
     * Has no body, so calls through AdsRequestor have no effect.
     */
    @Override
    public void loadBannerAd() {

    }



    /**
     * CG banners always get a new view and request, tagged with the CG targeting. They use no
     * fallback list. A missing unit reports an internal error instead of trying another network.
     */
    private void showAdmobCgBanner(Context context, int position, int bannerType) {
        final ViewGroup layout = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
        admobBanner = new PublisherAdView(context);
        AdSize bannerSize = getAdmobBannerSize(bannerType);
        String adUnit = getBannerAdUnit(bannerType);

        if (adUnit == null || adUnit.isEmpty() || adUnit.equals("0")) {
            Log.w(TAG, "ad unit is not defined for this banner type, aborting ad request");
            notifyBannerFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        admobBanner.setAdSizes(bannerSize);
        admobBanner.setAdUnitId(adUnit);
        admobBannerRequest = new PublisherAdRequest.Builder().addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_INCG);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setBannerGravity(params, position);
        admobBanner.loadAd(admobBannerRequest.build());

        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                debugLog("admob CG banner onAdLoaded");

                // Removing the view from the layout first keeps addView from throwing if the view
                // is already attached there.
                layout.removeView(admobBanner);
                layout.addView(admobBanner, params);
                notifyBannerLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                debugLog("admob CG banner onAdFailedToLoad : " + AdErrorCodes.getErrorDesc(i));
                // Failures reach the app only when a Java banner listener is set. Codes outside
                // the four known ones are reported as no fill.
                if (bannerListener != null) {
                    if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
                    } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
                        notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                    } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST || i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                        notifyBannerFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
                    } else
                        notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                }

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                debugLog("admob CG banner onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                debugLog("admob CG banner onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                debugLog("admob CG banner onAdClosed");
            }
        });
    }

    /**
     * After one rewarded network closes, this loads the other network only if it is linked,
     * configured and not already holding an ad.
     */
    private void loadOtherRewarded(String rewarded) {
        if (rewarded.equals(ADMOB_REWARDED_NAME)) {
            if (sdkNetworks.contains(ADCOLONY_NAME) && appSettings.isAdColonyVidAdUnitExist()) {
                if (!adColonyRewardedReady)
                    loadAdColonyRewarded();
            }
        } else if (rewarded.equals(ADCOLONY_REWARDED_NAME)) {
            if (sdkNetworks.contains(ADMOB_REWARDED_NAME) && appSettings.getAdmobRewarded() != null && !appSettings.getAdmobRewarded().isEmpty()) {
                if (!admobRewardedLoaded)
                    loadAdmobRewarded();
            }
        }
    }

    /**
     * Maps an OutbidBannerSizes value to the configured unit. An unknown size uses the standard
     * banner unit.
     */
    private String getBannerAdUnit(int bannerType) {
        String adUnit;
        if (bannerType == OutbidBannerSizes.BANNER) {
            adUnit = appSettings.getDfp_ban();
        } else if (bannerType == OutbidBannerSizes.FULL_BANNER) {
            adUnit = appSettings.getFullBannerAdUnit();
        } else if (bannerType == OutbidBannerSizes.MEDIUM_RECTANGLE) {
            adUnit = appSettings.getMediuRectangleAdUnit();
        } else {
            Log.w(TAG, "Requested banner size is not valid, returning default size");
            adUnit = appSettings.getDfp_ban();
        }
        return adUnit;
    }

    /**
     * Builds a new Facebook AdView for every attempt. On error it returns to showBannerAd for the
     * next entry in the fallback list. On load it attaches the view and starts a new banner bid
     * request.
     */
    private void showFacebookBanner(final Context context, final int position, final int bannerType) {
        debugLog("Loading facebook banner...");

        final ViewGroup layout = (ViewGroup) (((Activity) context).findViewById(android.R.id.content));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBannerGravity(params, position);
        com.facebook.ads.AdSize fbBannerSize = getFacebookBannerSize(bannerType);
        facebookBanner = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", fbBannerSize);
        // Set an AdListener for the AdView
        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load
                debugLog("onError facebook banner " + adError.getErrorMessage());
                showBannerAd(position, context, bannerType);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                debugLog("onAdLoaded facebook banner");
                // Ad loaded
                layout.removeView(facebookBanner);
                layout.addView(facebookBanner, params);
                requestBidData(DFPParams.AD_TYPE_BANNER, bidNetworks);
                notifyBannerLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked
            }
        });

        // Initiate a request to load an ad.
        facebookBanner.loadAd();
    }

    /**
     * Masks out the size class from screenLayout. A value of SCREENLAYOUT_SIZE_LARGE (3) or XLARGE
     * (4) counts as a tablet, while NORMAL (2) does not.
     */
    private boolean isTabletScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;

        return (screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the failure flag of the other rewarded network. For example, asking with
     * ADMOB_REWARDED_NAME returns adColonyRewardedNoFill. A failure is reported only when both
     * networks are empty.
     */
    private boolean hasRewardedFailed(String adName) {
        boolean hasFailed = false;
        if (adName.equals(ADMOB_REWARDED_NAME)) {
            hasFailed = adColonyRewardedNoFill;
        } else if (adName.equals(ADCOLONY_REWARDED_NAME)) {
            hasFailed = admobRewardedFailed;
        } else {
            debugLog("Warnning: rewarded faliure check received invalid param");
        }
        return hasFailed;
    }

    /**
     * An unknown size gets the standard AdMob banner size.
     */
    private AdSize getAdmobBannerSize(int bannerType) {
        AdSize size;
        if (bannerType == OutbidBannerSizes.BANNER) {
            size = AdSize.BANNER;
        } else if (bannerType == OutbidBannerSizes.FULL_BANNER) {
            size = AdSize.FULL_BANNER;
        } else if (bannerType == OutbidBannerSizes.MEDIUM_RECTANGLE) {
            size = AdSize.MEDIUM_RECTANGLE;
        } else {
            Log.w(TAG, "Requested banner size is not valid, returning default size");
            size = AdSize.BANNER;
        }
        return size;
    }

    /**
     * The CG interstitial path: one request with CG targeting and no bid. It reloads the same
     * request after each close, with no network round or bid request.
     */
    private void loadAdmobCgInterstitial(Context context) {
        dfpCgInterstitial = new PublisherInterstitialAd(context);

        if (tablet) {
            debugLog("setUpAdmobCGAdd Tablet line item");
            dfpCgInterstitial.setAdUnitId(appSettings.getDfp_tab_por());
        } else {
            debugLog("setUpAdmobCGAdd Phone line item");
            dfpCgInterstitial.setAdUnitId(appSettings.getDfp_phone_por());
        }
        debugLog("Setting targeting to admob CG interstitital: " + DFPParams.DFP_CG_KEY + "=" + DFPParams.DFP_CG_VALUE_INCG);
        final PublisherAdRequest request = new PublisherAdRequest.Builder().addCustomTargeting(DFPParams.DFP_CG_KEY, DFPParams.DFP_CG_VALUE_INCG).build();
        dfpCgInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobInterstitialReady = true;
                notifyInterstitialLoaded();

                debugLog("onAdLoaded admob CG interstitial");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                admobInterstitialReady = false;
                // Load failures reach the app only when a Java interstitial listener is set. Codes
                // outside the four known ones are reported as no fill.
                if (interstitialListener != null) {
                    if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
                    } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                    } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST || i == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
                    } else
                        notifyInterstitialFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                notifyInterstitialOpened();
                debugLog("onAdOpened admob CG interstitial");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                debugLog("onAdLeftApplication admob CG interstitial");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                debugLog("onAdClosed admob CG interstitial");
                admobInterstitialReady = false;
                // Starts the next CG load before notifying closed, so a new ad is already on its
                // way when the app hears about the close.
                dfpCgInterstitial.loadAd(request);
                notifyInterstitialClosed();
            }

        });
        dfpCgInterstitial.loadAd(request);
    }

    /**
     * Writes debug messages only when debugLogging is true.
     */
    private static void debugLog(String txt) {
        if (debugLogging)
            Log.d(TAG, txt);
    }

    /**
     * Facebook has no full-banner size here, so FULL_BANNER and any unknown size fall back to
     * 320x50.
     */
    private com.facebook.ads.AdSize getFacebookBannerSize(int bannerType) {
        com.facebook.ads.AdSize size;
        if (bannerType == OutbidBannerSizes.BANNER) {
            size = com.facebook.ads.AdSize.BANNER_320_50;
        } else if (bannerType == OutbidBannerSizes.MEDIUM_RECTANGLE) {
            size = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        } else {
            Log.w(TAG, "Requested banner size is not valid, returning default size");
            size = com.facebook.ads.AdSize.BANNER_320_50;
        }
        return size;
    }

    /**
     * A connection that is still connecting counts as available.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void notifyInterstitialFailed(int errorCode) {
        if (interstitialListener != null && !isUnityApp) {
            interstitialListener.onInterstitialFailedToLoad(errorCode);
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.interstitialListenerObject, "onInterstitialFailedToLoad", String.valueOf(errorCode));
        }
    }

    private void notifyBannerFailed(int errorCode) {
        if (bannerListener != null && !isUnityApp) {
            bannerListener.onBannerFailedToLoad(errorCode);
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.bannerListenerObject, "onBannerFailedToLoad", String.valueOf(errorCode));
        }
    }

    private void notifyRewardedFailed(int errorCode) {
        if (rewardedListener != null && !isUnityApp) {
            rewardedListener.onRewardedAdFailedToLoad(errorCode);
        } else if (isUnityApp) {
            UnityPlayer.UnitySendMessage(OutbidUnityBridge.rewardedListenerObject, "onRewardedAdFailedToLoad", String.valueOf(errorCode));
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. It polls every retryDelay milliseconds until init
     * completes, then requests ads once.
     */
    private void retryLoadInterstitial() {
        final Handler handler = new Handler();
        debugLog("loadInterstitial called");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (interstitialRetries < maxServiceRetries) {
                    if (initialized) {
                        debugLog("Service is init requesting interstitial");
                        requestAds();
                        // Resetting the counter gives a later wait its full budget.
                        interstitialRetries = 0;
                    } else {
                        debugLog("Service not init yes retry : " + interstitialRetries);
                        interstitialRetries++;
                        retryLoadInterstitial();
                    }

                } else
                    Log.w(TAG, "outbid init Max retry reached! aborting...");
            }
        }, retryDelay);


    }

    private void requestAds() {
        debugLog("requesting ads...");
        requestInterstitial(context);
    }

    /**
     * data is dereferenced for the log message even when debug logging is off, so null must not be
     * passed.
     */
    public static void setBannerBidData(BidData data) {
        bannerBid = data;
        OutbidManager.debugLog("Banner bid: " + data.getBid_value());
    }

    public static void setBannerFallback(FallBackNetworks fallback) {
        bannerFallback = fallback;
    }

    public static void setInterstitialBidData(BidData data) {
        interstitialBid = data;
    }

    public static void setInterstitialFallback(FallBackNetworks fallback) {
        interstitialFallback = fallback;

    }

    /**
     * Internal keys for getFallbackNetwork. They are separate from the DFPParams ad types that are
     * sent to the server.
     */
    public static final String AD_TYPE_BNR = "bnr";
    public static final String AD_TYPE_INT = "int";

    /**
     * Facebook comes first when its SDK is linked, and AdMob is always last. The result is
     * ["facebook", "admob"] or just ["admob"].
     */
    private ArrayList<String> getNetworkOrder() {
        ArrayList<String> networkOrder = new ArrayList<>();
        if (sdkNetworks.contains(FACEBOOK_NAME)) {
            networkOrder.add(FACEBOOK_NAME);
        }
        networkOrder.add(ADMOB_NAME);
        return networkOrder;
    }

    /**
     * Checks every 1500 ms. On runs with replyRetries 0 to 9 it sends the bid request as soon as
     * all networks have replied, and otherwise checks again. The run with replyRetries 10 is the
     * timeout and sends anyway, about 16.5 seconds after the round starts.
     */
    private void waitForNetworkReply() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (replyRetries < 10) {
                    if (allNetworksReplied()) {
                        debugLog("Admob and facebook repsponded: is admob - " + admobInterstitialReady + " is facebook loaded- " + facebookInterstitialLoaded + " is adcolony loaded: " + adColonyIntReady);
                        ArrayList<String> networks = getLoadedNetworks();
                        requestBidData(DFPParams.AD_TYPE_INTERSTITIAL, networks);


                    } else
                        waitForNetworkReply();
                } else {

                    debugLog("time out reached for networks reply " + admobInterstitialReady + " is facebook loaded- " + facebookInterstitialLoaded + " is adcolony loaded: " + adColonyIntReady);
                    ArrayList<String> networks = getLoadedNetworks();
                    requestBidData(DFPParams.AD_TYPE_INTERSTITIAL, networks);
                }
                // The counter is incremented after the next check has been posted. That check runs
                // later, so it sees the incremented value.
                replyRetries++;
            }
        }, 1500);

    }

    /**
     * AdMob is always waited on. Facebook and AdColony are waited on only when their SDKs are
     * linked. Any reply flag that is still false makes the result false.
     */
    private boolean allNetworksReplied() {
        List<Boolean> requests = new ArrayList<>();
        requests.add(admobInterstitialFailed);

        if (sdkNetworks.contains(FACEBOOK_NAME)) {
            requests.add(facebookInterstitialReplied);
        }

        if (sdkNetworks.contains(ADCOLONY_NAME)) {
            requests.add(adColonyIntReplied);
        }

        for (boolean b : requests) {

            if (!b)
                return false;
        }
        return true;
    }

    /**
     * Builds the list in a fixed order. For example, with only Facebook and AdColony loaded the
     * result is ["facebook", "adColony"], which becomes the "net" header "facebook,adColony".
     */
    private ArrayList<String> getLoadedNetworks() {
        ArrayList<String> networks = new ArrayList<>();
        if (admobInterstitialReady)
            networks.add(ADMOB_NAME);
        if (facebookInterstitialLoaded)
            networks.add(FACEBOOK_NAME);
        if (adColonyIntReady)
            networks.add(ADCOLONY_NAME);
        return networks;
    }

    /**
     * Each AdNetwork lists class names, and a network's name is appended to sdkNetworks when
     * checkIfClassesExistInApp passes. Elsewhere in this class, only the admob, admob_rew,
     * adColony and facebook entries are read.
     */
    private void detectSdks() {
        List<AdNetwork> adNetworkList = new ArrayList<>();
        /*
        Admob
         */
        AdNetwork admobn = new AdNetwork(ADMOB_NAME);
        admobn.getSdkClasses().add("com.google.android.gms.ads.doubleclick.PublisherInterstitialAd");
        admobn.getSdkClasses().add("com.google.android.gms.ads.doubleclick.PublisherAdRequest");
        admobn.getSdkClasses().add("com.google.android.gms.ads.doubleclick.PublisherAdView");
        admobn.getSdkClasses().add("com.google.android.gms.ads.AdListener");
        admobn.getSdkClasses().add("com.google.android.gms.ads.AdRequest");
        admobn.getSdkClasses().add("com.google.android.gms.ads.AdSize");

        adNetworkList.add(admobn);

        /*
        Admob Rewarded
         */
        AdNetwork admobrn = new AdNetwork(ADMOB_REWARDED_NAME);
        admobn.getSdkClasses().add("com.google.android.gms.ads.reward.RewardedVideoAd");
        adNetworkList.add(admobrn);



        /*
        Chartboost
         */
        AdNetwork cn = new AdNetwork("chartboost");
        cn.getSdkClasses().add("com.chartboost.sdk.CBImpressionActivity");
        cn.getSdkClasses().add("com.chartboost.sdk.Chartboost");
        adNetworkList.add(cn);

        /*
        AdColony
         */
        AdNetwork acn = new AdNetwork(ADCOLONY_NAME);
        acn.getSdkClasses().add("com.adcolony.sdk.AdColonyInterstitialActivity");
        acn.getSdkClasses().add("com.adcolony.sdk.AdColonyAdViewActivity");
        adNetworkList.add(acn);

        /*
        Vungle
         */
        AdNetwork vn = new AdNetwork("vungle");
        vn.getSdkClasses().add("com.vungle.publisher.VideoFullScreenAdActivity");
        vn.getSdkClasses().add("com.vungle.publisher.MraidFullScreenAdActivity");
        adNetworkList.add(vn);

        /*
        Applovin
         */
        AdNetwork apn = new AdNetwork("applovin");
        apn.getSdkClasses().add("com.applovin.adview.AppLovinInterstitialActivity");
        apn.getSdkClasses().add("com.applovin.adview.AppLovinConfirmationActivity");
        adNetworkList.add(apn);

        /*
        HeyZap
         */
        AdNetwork hn = new AdNetwork("heyzap");
        hn.getSdkClasses().add("com.heyzap.sdk.ads.HeyzapIncentivizedActivity");
        hn.getSdkClasses().add("com.heyzap.sdk.ads.HeyzapInterstitialActivity");
        hn.getSdkClasses().add("com.heyzap.sdk.ads.MediationTestActivity");
        hn.getSdkClasses().add("com.fyber.ads.ofw.OfferWallUnityActivity");
        adNetworkList.add(hn);

        /*
        Facebook
         */
        AdNetwork fn = new AdNetwork(FACEBOOK_NAME);
        fn.getSdkClasses().add("com.facebook.ads.AudienceNetworkActivity");
        fn.getSdkClasses().add("com.facebook.ads.Ad");
        fn.getSdkClasses().add("com.facebook.ads.AdError");
        fn.getSdkClasses().add("com.facebook.ads.AdView");
        fn.getSdkClasses().add("com.facebook.ads.InterstitialAd");
        fn.getSdkClasses().add("com.facebook.ads.InterstitialAdListener");
        adNetworkList.add(fn);

        /*
        Fyber
         */
        AdNetwork fbn = new AdNetwork("fyber");
        fbn.getSdkClasses().add("com.fyber.Fyber");
        adNetworkList.add(fbn);


        /*
        unity   ads
         */
        AdNetwork uan = new AdNetwork("unityAds");
        uan.getSdkClasses().add("com.unity3d.ads.IUnityAdsListener");
        uan.getSdkClasses().add("com.unity3d.ads.UnityAds");
        adNetworkList.add(uan);

        // Appends to the list that init has just created, so a repeated init starts detection from
        // an empty list.
        for (AdNetwork adNetwork : adNetworkList) {
            if (adNetwork.checkIfClassesExistInApp())
                sdkNetworks.add(adNetwork.getName());
        }
        Log.i(TAG, "sdks in app: " + sdkNetworks.toString());
    }

    /**
     * True if Facebook, the non-CG AdMob interstitial or AdColony holds an ad; DFP is checked
     * separately.
     */
    private boolean hasLoadedNetwork() {
        boolean hasLoaded = false;
        if (facebookInterstitialLoaded || admobInterstitialReady || adColonyIntReady)
            hasLoaded = true;
        return hasLoaded;
    }

    /**
     * A square display gives ORIENTATION_SQUARE. A null or non-Activity context counts as
     * landscape. requestBidData treats every result except portrait as landscape when it picks the
     * ad unit header.
     */
    private int screenType() {
        int screenType;
        if (context != null)
            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                // Check if the screen is SQUARE
                if (display.getWidth() == display.getHeight()) {
                    screenType = Configuration.ORIENTATION_SQUARE;
                } else {
                    //check if screen width is less than screen height so its PORTRAIT, else its LANDSCAPE
                    if (display.getWidth() < display.getHeight()) {
                        screenType = Configuration.ORIENTATION_PORTRAIT;
                    } else {
                        screenType = Configuration.ORIENTATION_LANDSCAPE;
                    }
                }

            } else {
                screenType = Configuration.ORIENTATION_LANDSCAPE;
            }
        else
            screenType = Configuration.ORIENTATION_LANDSCAPE;

        return screenType;
    }

    /**
     * Only the first call starts the wait-for-init loop. Rewarded ads reload themselves after each
     * close, so one call is enough.
     */
    public void cacheRewardedVideo() {
        if (!rewardedCacheRequested) {
            rewardedCacheRequested = true;
            retryCacheRewarded();
        } else {
            Log.i(TAG, "loadRewarded already called - only have to call this once");
        }


    }

    /**
     * Hides the banners now and keeps hiding them every 2 seconds for up to 16 seconds,
     * as a fail safe in case a banner is still shown later.
     * It stops as soon as the next banner is requested.
     *
     * @param context
     */
    public void hideBanner(Context context) {
        debugLog("hideBanner called");
        bannerHidden = true;
        hideBanners();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            // Each hideBanner call creates its own runnable and counter, so overlapping calls run
            // separate loops.
            int attempts = 0;

            @Override
            public void run() {
                // Trace: hides run at 2, 4 and so on up to 16 seconds, raising attempts to 8. The
                // run at 18 seconds sees 8 and stops. showBanner clearing bannerHidden ends the
                // loop sooner.
                if (bannerHidden && attempts < 8) {
                    hideBanners();
                    attempts++;
                    handler.postDelayed(this, 2000);
                }

            }
        }, 2000);
    }

    /**
     * init sdk
     *
     * @param context
     * @param devId
     * @param appId
     */
    public synchronized void init(Context context, String devId, String appId) {
        // initialized becomes true only in setAppSettings. A second init call before the settings
        // arrive therefore repeats detection and the fetch.
        if (!initialized) {
            Log.i(TAG, "init outbid service version: " + SDK_VERSION + " appid: " + appId);
            // "0" in either id means not configured. Nothing is stored and init can be called
            // again.
            if (devId.equals("0") || appId.equals("0")) {
                Log.e(TAG, "please set dev id and appId");
            } else {
                this.context = context;
                resolveCgState(this.context);
                sdkNetworks = new ArrayList<>();
                detectSdks();
                // AdMob classes are required. Without them, init stops and neither stores the
                // screen type nor fetches settings.
                if (sdkNetworks.contains(ADMOB_NAME)) {
                    tablet = isTabletScreen(context);
                    if (isNetworkAvailable(this.context)) {
                        fetchAppSettings(devId, appId);
                    } else
                        retryInitWhenOnline(this.context, devId, appId);
                } else {
                    Log.e(TAG, "Outbid service cant work without play services ads - aborting");
                }
            }
        } else debugLog("Oubid service already init");
    }


    /**
     * Either rewarded network being ready counts. showRewardedVideo tries AdColony first.
     */
    public boolean isRewardedVideoAvailable() {
        return adColonyRewardedReady || admobRewardedLoaded;
    }

    /**
     * Only the first call starts the wait-for-init loop. After that, interstitials refresh
     * themselves after each close.
     */
    public void loadInterstitial() {
        if (!interstitialRequested) {
            interstitialRequested = true;

            retryLoadInterstitial();
        } else {
            Log.i(TAG, "load interstitial already called - you only have to call this once");
        }

    }

    @Override
    public void parseInterstitialResponse(String response) {
        // Ignored in the CG group or when no DFP interstitial units are configured. "SUC" loads
        // DFP with the stored bid; any other response loads it with the default bid.
        if (!cgEnabled && appSettings.isDFPInterstitialAdUnitsExist()) {
            if (response.equals("SUC"))
                loadDfpInterstitial(context, false);
            else
                loadDfpInterstitial(context, true);
        }
    }

    /**
     * Non-CG installs need a non-null interstitial fallback network, plus either a loaded DFP ad
     * or a loaded network ad. CG installs need only the CG AdMob ad to be ready.
     */
    public boolean isInterstitialAvailable() {
        boolean isAvailable = false;
        if (initialized) {
            if (!cgEnabled) {
                if (getFallbackNetwork(AD_TYPE_INT) != null) {
                    if (dfpInterstitialLoaded || hasLoadedNetwork()) {
                        isAvailable = true;
                        debugLog("add available");
                    } else {
                        debugLog("no add available");
                    }
                } else {
                    Log.d(TAG, "Fallback in null! returnning null");
                }
            } else {
                if (admobInterstitialReady)
                    isAvailable = true;
            }
        } else {
            Log.e(TAG, "outbid not init yet, wait for init before calling an ad");
        }
        return isAvailable;
    }

    @Override
    public void setAppSettings(final AppSetttings set) {
        // initialized is set before the posted work runs, so a show or availability call can see
        // true before AdColony is configured.
        appSettings = set;
        Log.d(TAG, "outbid | app settings retrieved succ");
        initialized = true;
        // Posting to the main Looper runs AdColony configuration and the first banner bid request
        // on the main thread, whichever thread delivered the settings.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkNetworks.contains(ADCOLONY_NAME)) {
                    List<String> zones = new ArrayList<>();
                    if (set.isAdColonyVidAdUnitExist()) {
                        zones.add(set.getAdColonyVidZoneId());
                    }
                    if (set.isAdColonyIntAdUnitExist()) {
                        zones.add(set.getAdColonyIntZoneId());
                    }
                    // The video zone comes first, then the interstitial zone. If neither is
                    // configured, AdColony is never configured.
                    if (!zones.isEmpty()) {
                        String[] zoneList = zones.toArray(new String[0]);

                        // Casts the init context to Activity, so init must have received an
                        // Activity when AdColony is linked.
                        AdColony.configure((Activity) context, set.getAdColonyAppId(), zoneList);
                        debugLog("appid: " + set.getAdColonyAppId());
                    }
                }
                // For non-CG installs, stores the banner network order and sends the first banner
                // bid request.
                if (!cgEnabled) {
                    bidNetworks = getNetworkOrder();
                    requestBidData(DFPParams.AD_TYPE_BANNER, bidNetworks);
                }


            }
        });
    }



    public void setBannerListener(OBBannerListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialAdListener(OBInterstitialAdListener listener) {
        interstitialListener = listener;
    }


    public void setRewardedListener(OBRewardedListener listener) {
        rewardedListener = listener;
    }

    public void showBanner(Context context, int position) {
        showBanner(context, position, OutbidBannerSizes.BANNER);
    }

    /**
     * bannerHidden is cleared before anything else, so any running hideBanner loop stops before
     * this banner appears. Without network it fails immediately with no request.
     */
    public void showBanner(Context context, int position, int size) {
        debugLog("loadBanner called");
        bannerHidden = false;
        if (initialized) {
            if (!isNetworkAvailable(context)) {
                notifyBannerFailed(AdErrorCodes.ERROR_CODE_NO_NETWORK);
            } else {

                if (cgEnabled) {
                    showAdmobCgBanner(context, position, size);
                } else {
                    showDfpBanner(context, position, size);
                }

            }
        } else {
            Log.e(TAG, "cant load banner service didnt init yet");
            notifyBannerFailed(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    public void showInterstitial() {
        debugLog("Showing OB interstitial");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {

                if (initialized) {
                    if (cgEnabled) {
                        if (dfpCgInterstitial != null && dfpCgInterstitial.isLoaded()) {
                            dfpCgInterstitial.show();
                        }
                    } else {
                        // DFP always has priority. The fallback network's ad is tried next, but
                        // only if that network actually holds a loaded ad.
                        if (dfpInterstitial != null && dfpInterstitial.isLoaded()) {
                            dfpInterstitial.show();
                        } else {
                            String fallback = getFallbackNetwork(AD_TYPE_INT);
                            if (fallback != null && fallback.equals(FACEBOOK_NAME) && facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                facebookInterstitial.show();
                            } else if (fallback != null && fallback.equals(ADMOB_NAME) && dfpCgInterstitial != null && dfpCgInterstitial.isLoaded()) {
                                dfpCgInterstitial.show();
                            } else if (fallback != null && fallback.equals(ADCOLONY_NAME) && adColonyIntReady) {
                                if (adColonyInterstitial != null) {
                                    adColonyInterstitial.show();
                                }
                            } else {
                                // If the fallback network has nothing ready, the first loaded ad
                                // wins in the order AdMob, Facebook, AdColony. If none is loaded,
                                // only a debug line is logged.
                                if (dfpCgInterstitial != null && dfpCgInterstitial.isLoaded()) {
                                    dfpCgInterstitial.show();
                                } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                    facebookInterstitial.show();
                                } else if (adColonyInterstitial != null && adColonyIntReady) {
                                    adColonyInterstitial.show();
                                } else {
                                    debugLog("fallback is: " + fallback + " but no available ads found");
                                }
                            }
                        }

                    }
                } else
                    Log.e(TAG, "outbid not init yet, wait for init before calling an ad");
            }
        });

    }

    public void showRewardedVideo() {
        if (initialized) {
            if (rewardedCacheRequested) {
                // AdColony takes priority over AdMob. A no-fill is reported only when a Java
                // rewarded listener is set.
                if (adColonyRewarded != null && adColonyRewardedReady) {
                    showAdColonyRewarded();
                } else if (admobRewardedLoaded) {
                    showAdmobRewarded();
                } else {
                    Log.i(TAG, "no fill for rewarded ads");
                    if (rewardedListener != null) {
                        notifyRewardedFailed(AdErrorCodes.ERROR_CODE_NO_FILL);
                    }
                }
            } else {
                Log.w(TAG, "call cacheRewardedVideo before showRewardedVideo");
            }

        } else
            Log.w(TAG, "Service is not init yet, please try later");
    }
}
