/*
 * Launches the game, waits for the stored ad choice and the delayed Outbid wrapper, then drives
 * the banner and the interstitial through the renderer's c2java_admob calls. It checks what a
 * Recorder captured and what the content view holds.
 */
package com.alritia.uveandroidframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import outbid.com.outbidsdk.Recorder;
import stubserver.StubRunner;

/**
 * The game's ads when the remote config picks Outbid (adSDK 2).
 */
@RunWith(StubRunner.class)
public class OutbidAdsTest {

	@Test
	public void outbidStartsWithTheAppAndServesTheGamesBannerAndInterstitial() {
		// Committed to the Outbid preferences before setup, so the value is already stored when
		// the launch runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("outbid_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_cg", false).commit();
		ActivityController<UveAndroidFramework> controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
		UveAndroidFramework activity = controller.get();
		SharedPreferences prefs = activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
		Await.until(() -> prefs.contains("adSDK"));
		// The wrapper is created only after five seconds of looper time pass once adSDK is stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotNull(activity.adManager.outbidWrapper);
		// Listening starts before any ad call, so every event after this point is captured.
		Recorder recorder = new Recorder().listen();
		MyRenderer renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");

		// the settings arrive (AdColony is configured with them); no ad has loaded yet
		Await.until(() -> AdColony.getAppId() != null);
		// An interstitial requested before any has loaded shows nothing and records no
		// interstitial event.
		renderer.c2java_admob_showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(), recorder.of("interstitial"));

		renderer.c2java_admob_allowBanner(true);
		Await.until(() -> recorder.events.contains("banner loaded"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner is expected to be the last child added to the content view.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof PublisherAdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// Disallowing the banner hides its view as INVISIBLE rather than removing it.
		renderer.c2java_admob_allowBanner(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// loaded once the networks and the bid have replied
		Recorder.tickUntil(() -> recorder.events.contains("interstitial loaded"));
		renderer.c2java_admob_showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		// A single idle runs the whole load, open and close sequence of the shown interstitial.
		assertEquals(List.of("interstitial loaded", "interstitial open", "interstitial closed"), recorder.of("interstitial"));

		controller.pause().resume().pause().stop().destroy();
	}
}
