/*
 * Drives UveAndroidFramework through launch and shutdown under Robolectric and checks the side
 * effects through shared preferences, analytics log lines and static fields of NativeLibWrapper.
 * Background work such as asset copying and the remote config is waited for with Await, while
 * timed work such as creating the ad SDK is reached by advancing the main looper's clock.
 */
package com.alritia.uveandroidframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class LaunchTest {

	/**
	 * True when any log line under the tag equals the message exactly; a partial match does not
	 * count.
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchCopiesAssetsStoresTheRemoteAdSdkAndCreatesItAtFiveSeconds() {
		ActivityController<UveAndroidFramework> controller = Robolectric.buildActivity(UveAndroidFramework.class).setup();
		UveAndroidFramework activity = controller.get();
		SharedPreferences prefs = activity.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
		// The installation id is stored as a 36-character string on first launch.
		assertEquals(36, prefs.getString("installationUID", "").length());
		assertTrue(logged("FlurryAgent", "onStartSession"));

		// The asset copy and the remote config are background work, so the test polls until
		// gameReady is set and adSDK is stored.
		Await.until(() -> activity.gameReady && prefs.contains("adSDK"));
		assertTrue(new File(activity.getCacheDir(), "1.0/game.txt").isFile());
		assertEquals(activity.getPackageName(), NativeLibWrapper.platformVariables[0]);
		assertEquals(2, prefs.getInt("adSDK", 0));
		// Storing adSDK 2 creates nothing at once; the wrapper appears only after five seconds of
		// looper time pass below.
		assertNull(activity.adManager.outbidWrapper);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotNull(activity.adManager.outbidWrapper);
		assertTrue(logged("FlurryAgent", "logEvent advertisingSDK4 {remoteConfigDownloaded=yes}"));
		assertTrue(logged("FlurryAgent", "logEvent advertisingSDK4 {sdk=outbid}"));
		assertTrue(logged("FirebaseAnalytics", "logEvent my_advertisingSDK4 Bundle[{sdk=outbid}]"));

		// Low memory and pause reach the native counters asynchronously, so they are polled rather
		// than asserted at once.
		activity.onLowMemory();
		controller.pause();
		Await.until(() -> NativeLibWrapper.lowMemoryCalls == 1 && NativeLibWrapper.pauseCalls == 1);
		controller.resume().pause().stop();
		assertTrue(logged("FlurryAgent", "onEndSession"));
		controller.destroy();
		assertFalse(NativeLibWrapper.running);
	}

	@Test
	public void aFailedCopyShowsTheCachingDialogWhoseOkFinishes() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// A plain file named 1.0 occupies the cache path that the assets are copied under, so the
		// copy fails.
		assertTrue(new File(context.getCacheDir(), "1.0").createNewFile());
		UveAndroidFramework activity = Robolectric.buildActivity(UveAndroidFramework.class).setup().get();

		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Caching failed. Please free some space on your device and try again.", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.gameReady);
		// The OK button is the neutral one, and the finish takes effect after the main looper
		// idles.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void framesAreClearedUntilTheGameIsReadyAndTheActivityEndsWhenDrawingStops() {
		UveAndroidFramework activity = Robolectric.buildActivity(UveAndroidFramework.class).setup().get();
		MyRenderer renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
		List<String> glCalls = new ArrayList<>();
		// Records each GL10 method name in order and returns null for every call.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> glCalls.add(method.getName()) ? null : null);

		renderer.onSurfaceChanged(gl, 640, 480);
		assertEquals(640, NativeLibWrapper.surfaceWidth);
		assertEquals(480, NativeLibWrapper.surfaceHeight);
		// Waits for the launch to set gameReady first, so that the launch cannot overwrite the
		// false written next.
		Await.until(() -> activity.gameReady);
		activity.gameReady = false;
		// A frame drawn before the game is ready only clears the screen: exactly glClearColor,
		// then glClear.
		renderer.onDrawFrame(gl);
		assertEquals(List.of("glClearColor", "glClear"), glCalls);

		activity.gameReady = true;
		int frames = NativeLibWrapper.framesDrawn;
		// Once the game is ready, a frame goes to the native side, raising framesDrawn by one,
		// without touching the proxy.
		renderer.onDrawFrame(gl);
		assertEquals(frames + 1, NativeLibWrapper.framesDrawn);
		assertFalse(activity.isFinishing());
		NativeLibWrapper.deinit();
		// After deinit, the next frame finishes the activity, still without GL calls, so the list
		// stays at the two clear calls.
		renderer.onDrawFrame(gl);
		assertTrue(activity.isFinishing());
		assertEquals(2, glCalls.size());
	}
}
