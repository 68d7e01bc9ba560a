/*
 * Robolectric test of the Appnext path over the activity's whole life: launched with adSDK 1, it
 * counts banner loads as the main looper's clock moves through pause, resume and destroy, and
 * checks the interstitial.
 */
package com.alritia.uveandroidframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class AppnextAdsTest {

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void theBannerRefreshesWhileTheAppRunsAndTheGameShowsTheAds() {
		ActivityController<UveAndroidFramework> controller = AdmobAdsTest.launchWithAdSdk(1);
		UveAndroidFramework activity = controller.get();
		MyRenderer renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
		AppnextBanner appnext = activity.adManager.appnextWrapper;
		assertNotNull(appnext);
		BannerView banner = ReflectionHelpers.getField(appnext, "bannerView");
		// One load at start, from the message 8 the constructor sends.
		assertEquals(1, banner.getLoadCount());
		assertEquals(View.GONE, banner.getVisibility());
		renderer.c2java_admob_allowBanner(true);
		idleFor(0);
		assertEquals(View.VISIBLE, banner.getVisibility());

		idleFor(30);
		// The pending message 8 reloads every 30 s: 1 to 2.
		assertEquals(2, banner.getLoadCount());
		renderer.c2java_veedi_requestVideo(0);
		idleFor(30);
		assertEquals(4, banner.getLoadCount());

		controller.pause();
		idleFor(60);
		// pause removed message 8, so 60 s pass with no load.
		assertEquals(4, banner.getLoadCount());
		controller.resume();
		idleFor(0);
		// resume sends message 8 at once: 4 to 5.
		assertEquals(5, banner.getLoadCount());

		Interstitial interstitial = ReflectionHelpers.getField(appnext, "interstitial");
		assertTrue(interstitial.isAdLoaded());
		renderer.c2java_admob_showInterstitial();
		idleFor(0);
		assertEquals(1, interstitial.getShownCount());
		// showInterstitial calls loadAd right after showAd, so an ad is loaded again.
		assertTrue(interstitial.isAdLoaded());

		controller.pause().stop().destroy();
		idleFor(60);
		// onDestroy removed message 8, so the count stays at 5.
		assertEquals(5, banner.getLoadCount());
	}
}
