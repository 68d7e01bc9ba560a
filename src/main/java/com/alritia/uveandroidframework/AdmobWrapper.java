/*
 * Owns the Admob banner view and a lazily created interstitial. The constructor adds a hidden
 * banner at the top centre of the layout and posts message 5, so the activity's handler calls
 * loadBanner. The banner's listener, of type 1, calls loadInterstitial once a banner loads. The
 * interstitial's listener, of type 2, calls resetInterstitial on failure so the next load builds a
 * fresh ad. Banner visibility always follows adManager.bannerVisible.
 */
package com.alritia.uveandroidframework;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

class AdmobWrapper {
	private AdView bannerView;
	private InterstitialAd interstitialAd;
	private UveAndroidFramework activity;

	AdmobWrapper(UveAndroidFramework a, RelativeLayout layout) {
		activity = a;

		// The metadata lookup only feeds a log line, so any exception here, such as a missing
		// metadata bundle, is ignored and construction continues.
		try {
			ApplicationInfo app = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			int version = bundle.getInt("com.google.android.gms.version");
			Log.e("myLog/AdmobWrapper", "Using Admob SDK v." + version);
		} catch (Exception e) {}

		bannerView = new AdView(a);
		bannerView.setAdUnitId("ca-app-pub-0000000000000000/1111111111"); // banner
		bannerView.setAdSize(AdSize.BANNER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(bannerView, params);
		bannerView.setAdListener(new AdLoadListener(a, 1));
		// The banner starts GONE; only updateBannerVisibility makes it visible, once bannerVisible
		// is true.
		bannerView.setVisibility(View.GONE);
		a.messageHandler.sendEmptyMessage(5); // ask the activity to start loading the banner
	}

	void resetInterstitial() {
		interstitialAd = null;
	}

	void pauseBanner() {
		bannerView.pause();
	}

	void resumeBanner() {
		bannerView.resume();
	}

	void destroyBanner() {
		bannerView.destroy();
	}

	/**
	 * The null check stops a second request while one is pending or loaded. Only resetInterstitial
	 * and showInterstitial clear the field.
	 */
	void loadInterstitial() {
		if(interstitialAd == null) {
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222"); // interstitial
			interstitialAd.setAdListener(new AdLoadListener(activity, 2));
			AdRequest.Builder builder = new AdRequest.Builder();
			interstitialAd.loadAd(builder.build());
		}
	}

	void loadBanner() {
		AdRequest.Builder builder = new AdRequest.Builder();
		bannerView.loadAd(builder.build());
	}

	/**
	 * Nothing happens until the ad reports it is loaded. After showing, the reference is dropped
	 * so that loadInterstitial passes its null check and requests the next ad at once.
	 */
	void showInterstitial() {
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				interstitialAd = null;
				loadInterstitial();
			}
		}
	}

	void updateBannerVisibility() {
		if(activity.adManager.bannerVisible) {
			bannerView.setVisibility(View.VISIBLE);
		} else {
			bannerView.setVisibility(View.GONE);
		}
	}
}
