// Stand-in for the Appnext banner, an ad service not rebuilt here: a plain coloured view that
// counts the banners loaded into it.
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BannerView extends View {
	private int loads;
	private boolean destroyed;

	public BannerView(Context context, String placementId) {
		super(context);
		setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
		setMinimumWidth(320);
		setMinimumHeight(50);
	}

	public void loadAd() {
		if (!destroyed) {
			loads++;
		}
	}

	public int getLoadCount() {
		return loads;
	}

	public void destroy() {
		destroyed = true;
	}
}
