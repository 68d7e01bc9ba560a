package com.alritia.uveandroidframework;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * One listener per ad object. onAdFailedToLoad reaches the shared AdManager and admobWrapper, so
 * both must already exist.
 */
class AdLoadListener extends AdListener {
	private int adType; // 1=Admob banner; 2=Admob interstitial
	private UveAndroidFramework activity;

	AdLoadListener(UveAndroidFramework a, int t) {
		activity = a;
		adType = t;
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Internal errors are retried after 30 seconds, network errors and missing fill after 60 seconds,
		// invalid requests and unknown errors are not retried.
		int timeout = 60;
		// Retry delay in seconds: 30 for internal errors, 60 for network errors and no fill, 0 (no
		// retry) for everything else.
		switch(errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				timeout = 30;
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				timeout = 0;
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
			case AdRequest.ERROR_CODE_NO_FILL:
				break;
			default:
				timeout = 0;
				break;
		}

		// A failed interstitial is dropped, so the next loadInterstitial call (triggered by a
		// banner load) builds a new one.
		if(adType == 2) {
			// Make sure on a retry that a new one is created
			activity.adManager.admobWrapper.resetInterstitial();
		} else if(adType == 1) {
			// After a failure, adsAvailable stays true only on no fill.
			activity.adManager.adsAvailable = errorCode == AdRequest.ERROR_CODE_NO_FILL;
			if(timeout > 0) {
				// Seconds are converted to ms: 60 gives 60000.
				activity.messageHandler.sendEmptyMessageDelayed(adType == 1 ? 5 : 6, timeout * 1000);
			}
		}
	}

	@Override
	public void onAdLeftApplication() {
	}

	@Override
	public void onAdLoaded() {
		activity.adManager.adsAvailable = true;
		// Every banner load also requests an interstitial; that call is a no-op while one is
		// already pending.
		if(adType == 1) {
			activity.adManager.admobWrapper.loadInterstitial();
		}
	}

	@Override
	public void onAdOpened() {
	}
}
