package com.alritia.uveandroidframework;

import android.view.View;
import android.widget.RelativeLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerView;

/**
 * Appnext banner at the top centre of the layout, reloaded every 30 s while the app runs, and an
 * Appnext interstitial.
 */
class AppnextBanner {
	private static final int REFRESH_DELAY = 30000;
	private BannerView bannerView;
	private Interstitial interstitial;
	private UveAndroidFramework activity;

	AppnextBanner(UveAndroidFramework a, RelativeLayout layout) {
		activity = a;

		bannerView = new BannerView(a, "YOUR_APPNEXT_BANNER_PLACEMENT_ID");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(bannerView, params);
		// Starts GONE and becomes VISIBLE only through updateVisibility when bannerVisible is set.
		bannerView.setVisibility(View.GONE);

		interstitial = new Interstitial(a, "YOUR_APPNEXT_INTERSTITIAL_PLACEMENT_ID");
		interstitial.loadAd();
		a.messageHandler.sendEmptyMessage(8); // ask the activity to start loading the banner
	}

	void pause() {
		activity.messageHandler.removeMessages(8);
	}

	void resume() {
		activity.messageHandler.sendEmptyMessage(8);
	}

	void onDestroy() {
		activity.messageHandler.removeMessages(8);
		bannerView.destroy();
	}

	/**
	 * Loads a new banner and replaces any pending refresh, so one refresh is pending at a time.
	 */
	void scheduleRefresh() {
		bannerView.loadAd();
		activity.messageHandler.removeMessages(8);
		activity.messageHandler.sendEmptyMessageDelayed(8, REFRESH_DELAY);
	}

	void showInterstitial() {
		// The shown ad is dropped and the next one is requested right away.
		if (interstitial.isAdLoaded()) {
			interstitial.showAd();
			interstitial.loadAd();
		}
	}

	void updateVisibility() {
		if(activity.adManager.bannerVisible) {
			bannerView.setVisibility(View.VISIBLE);
		} else {
			bannerView.setVisibility(View.GONE);
		}
	}
}
