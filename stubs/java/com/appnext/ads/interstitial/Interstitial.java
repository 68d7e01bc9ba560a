// Stand-in for the Appnext interstitial, an ad service not rebuilt here: a load completes on the
// main looper, and a shown ad is spent.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Interstitial {
	private boolean loaded;
	private int shown;

	public Interstitial(Context context, String placementId) {
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		if (loaded) {
			loaded = false;
			shown++;
		}
	}

	public int getShownCount() {
		return shown;
	}
}
