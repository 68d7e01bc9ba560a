/*
 * Picks one ad SDK wrapper from the stored "adSDK" preference and forwards lifecycle, visibility
 * and load calls to whichever wrapper was created. Until createAds runs, all three wrapper fields
 * are null, so every forwarding method does nothing. The bannerVisible flag is shared state:
 * showAds and hideAds set it, and each wrapper's visibility method reads it back. adsAvailable is
 * written by AdLoadListener and returned to the game by MyRenderer.c2java_admob_areAdsAvailable.
 */
package com.alritia.uveandroidframework;

import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;

class AdManager {
	AdmobWrapper admobWrapper;
	AppnextBanner appnextWrapper;
	OutbidWrapper outbidWrapper;

	boolean adsAvailable = false;
	boolean bannerVisible;

	private RelativeLayout layout;
	private UveAndroidFramework activity;

	AdManager(UveAndroidFramework a, RelativeLayout l) {
		activity = a;
		layout = l;
	}

	void createAds() {
		// A value of 2 selects Outbid, and 1 selects Appnext only on Ice Cream Sandwich or newer.
		// Every other value, including the default 0, selects Admob, as does a stored 1 on an
		// older device.
		int adSdk = activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getInt("adSDK", 0);

		if(activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("bSpecialDebugDev", false)) {
			Toast.makeText(activity, "adSDK=" + adSdk, Toast.LENGTH_SHORT).show();
		}

		if(adSdk == 2) {
			outbidWrapper = new OutbidWrapper(activity);
		} else if(adSdk == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			appnextWrapper = new AppnextBanner(activity, layout);
		} else {
			admobWrapper = new AdmobWrapper(activity, layout);
		}

		// Applies the current bannerVisible flag to the new wrapper. The flag is false unless
		// showAds ran earlier, so the banner normally starts hidden.
		refreshBannerVisibility();

		final HashMap<String,String> params = new HashMap<>();
		if (admobWrapper != null) {
			params.put("sdk", "admob");
		} else if (appnextWrapper != null) {
			params.put("sdk", "appnext");
		} else if(outbidWrapper != null) {
			params.put("sdk", "outbid");
		} else {
			params.put("sdk", "unknown");
		}
		activity.analytics.logEventWithParams("advertisingSDK4", params);
	}

	void pauseAds() {
		if (admobWrapper != null) {
			admobWrapper.pauseBanner();
		}
		if (appnextWrapper != null) {
			appnextWrapper.pause();
		}
		if(outbidWrapper != null) {
			outbidWrapper.pauseAds();
		}
	}

	void resumeAds() {
		if (admobWrapper != null) {
			admobWrapper.resumeBanner();
		}
		if (appnextWrapper != null) {
			appnextWrapper.resume();
		}
		if(outbidWrapper != null) {
			outbidWrapper.resumeAds();
		}
	}

	void destroyAds() {
		if (admobWrapper != null) {
			admobWrapper.destroyBanner();
		}
		if (appnextWrapper != null) {
			appnextWrapper.onDestroy();
		}
		if(outbidWrapper != null) {
			outbidWrapper.destroy();
		}

	}

	/**
	 * The flag must be set before the wrappers are told to update, because they read it back
	 * through adManager.bannerVisible.
	 */
	void showAds() {
		bannerVisible = true;

		if (admobWrapper != null) {
			admobWrapper.updateBannerVisibility();
		}
		if (appnextWrapper != null) {
			appnextWrapper.updateVisibility();
		}
		if(outbidWrapper != null) {
			outbidWrapper.updateBannerVisibility();
		}
	}

	void hideAds() {
		bannerVisible = false;
		refreshBannerVisibility();
	}

	void showInterstitial() {
		if (admobWrapper != null) {
			admobWrapper.showInterstitial();
		}
		if (appnextWrapper != null) {
			appnextWrapper.showInterstitial();
		}
		if(outbidWrapper != null) {
			outbidWrapper.showInterstitialIfAvailable();
		}
	}

	void refreshBannerVisibility() {
		if (admobWrapper != null) {
			admobWrapper.updateBannerVisibility();
		}
		if (appnextWrapper != null) {
			appnextWrapper.updateVisibility();
		}
		if(outbidWrapper != null) {
			outbidWrapper.updateBannerVisibility();
		}
	}

	/**
	 * Only Admob loads on request; the activity's handler calls this for message 5 and
	 * loadInterstitial for message 6.
	 */
	void loadBanner() {
		if (admobWrapper != null) {
			admobWrapper.loadBanner();
		}
	}

	void loadInterstitial() {
		if (admobWrapper != null) {
			admobWrapper.loadInterstitial();
		}
	}

	/**
	 * Appnext reloads through its own scheduled refresh, which the activity triggers with messages
	 * 7 and 8.
	 */
	void loadAppnextAd() {
		if(appnextWrapper != null) {
			appnextWrapper.scheduleRefresh();
		}
	}
}
