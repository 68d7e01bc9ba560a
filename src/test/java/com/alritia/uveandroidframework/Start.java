/*
 * Asserts nothing. After waiting for game readiness, loaded Veedi data and a stored adSDK, it
 * advances the clock five seconds and prints a summary to standard output.
 */
package com.alritia.uveandroidframework;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import im.play.veedi.veedisdk.VeediLauncher;
import stubserver.StubRunner;

/**
 * The start command (see README): launches UveAndroidFramework with the stub servers up, runs
 * past the 5-second ad creation and prints what came up.
 */
@RunWith(StubRunner.class)
public class Start {
	@Test
	public void start() {
		UveAndroidFramework activity = Robolectric.buildActivity(UveAndroidFramework.class).setup().get();
		Await.until(() -> activity.gameReady && VeediLauncher.isDataLoaded()
				&& activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).contains("adSDK"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AdManager ads = activity.adManager;
		System.out.println("game ready: " + activity.gameReady);
		// -1 is printed when no adSDK is stored.
		System.out.println("adSDK from remote config: " + activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getInt("adSDK", -1));
		// Checks the wrappers in the order AdMob, Appnext, Outbid and names the first non-null
		// one, or none when all are null.
		System.out.println("ad SDK created: " + (ads.admobWrapper != null ? "AdMob" : ads.appnextWrapper != null ? "Appnext" : ads.outbidWrapper != null ? "Outbid" : "none"));
		System.out.println("Veedi data loaded: " + VeediLauncher.isDataLoaded());
	}
}
