/*
 * Robolectric tests of the AdMob path under a stub-server runner. Each test launches a fresh
 * activity as a debug device and reads the renderer from the GL view's mRenderer field. The
 * renderer's c2java calls then drive banner visibility and the interstitial, and AdLoadListener
 * failures are checked against the delayed retry messages they leave on the activity's handler.
 */
package com.alritia.uveandroidframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubRunner;

/**
 * adSDK 0: a debug device cycles the stored 2 to 0 when the remote config arrives.
 */
@RunWith(StubRunner.class)
public class AdmobAdsTest {
	private UveAndroidFramework activity;
	private MyRenderer renderer;

	static ActivityController<UveAndroidFramework> launchWithAdSdk(int adSdk) {
		// Seeds the value one step before the wanted SDK: (adSdk + 2) % 3 stores 2 for adSdk 0 and
		// 0 for adSdk 1, so the wait below passes only after the activity has moved it on to
		// adSdk.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPreferences", Context.MODE_PRIVATE).edit()
				.putBoolean("bSpecialDebugDev", true).putInt("adSDK", (adSdk + 2) % 3).commit();
		ActivityController<UveAndroidFramework> controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
		UveAndroidFramework activity = controller.get();
		Await.until(() -> activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getInt("adSDK", -1) == adSdk);
		// Advances the main looper's clock 5 s, running the delayed messages posted during
		// start-up before the tests inspect state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return controller;
	}

	@Before
	public void launch() {
		activity = launchWithAdSdk(0).get();
		renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
	}

	private void idle() {
		// Runs only messages already due, without moving the clock, so delayed retries stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBannerLoadsAtCreationThenTheInterstitialAndTheGameShowsThem() {
		AdmobWrapper admob = activity.adManager.admobWrapper;
		assertNotNull(admob);
		assertTrue(renderer.c2java_admob_areAdsAvailable());
		AdView banner = ReflectionHelpers.getField(admob, "bannerView");
		assertEquals(View.GONE, banner.getVisibility());
		// Visibility changes only after idle(), so the renderer call takes effect through the main
		// looper.
		renderer.c2java_admob_allowBanner(true);
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		renderer.c2java_admob_allowBanner(false);
		idle();
		assertEquals(View.GONE, banner.getVisibility());

		InterstitialAd interstitial = ReflectionHelpers.getField(admob, "interstitialAd");
		assertTrue(interstitial.isLoaded());
		renderer.c2java_admob_showInterstitial();
		idle();
		// Showing consumes the loaded ad, and the wrapper then holds a different InterstitialAd
		// object.
		assertFalse(interstitial.isLoaded());
		assertNotSame(interstitial, ReflectionHelpers.getField(admob, "interstitialAd"));
	}

	@Test
	public void failedLoadsAreRetriedByErrorCode() {
		AdLoadListener banner = new AdLoadListener(activity, 1);
		// An internal error marks ads unavailable and queues a retry as message 5.
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
		assertFalse(activity.adManager.adsAvailable);
		// Idling 29 s and then 1 s more brackets that retry: still pending at 29 s, run by 30 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertTrue(activity.messageHandler.hasMessages(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.messageHandler.hasMessages(5));

		// No fill leaves ads available and queues a later retry, still pending at 59 s; it is then
		// removed so the next case starts with no message 5.
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		assertTrue(activity.adManager.adsAvailable);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(activity.messageHandler.hasMessages(5));
		activity.messageHandler.removeMessages(5);

		// An invalid request queues no retry.
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		assertFalse(activity.messageHandler.hasMessages(5));

		// On the listener built with 2, a network error clears the wrapper's interstitialAd and
		// queues no message 6.
		new AdLoadListener(activity, 2).onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		assertNull(ReflectionHelpers.getField(activity.adManager.admobWrapper, "interstitialAd"));
		assertFalse(activity.messageHandler.hasMessages(6));
	}
}
