/*
 * Calls MyRenderer's c2java_ methods directly on the test thread and checks their Android-side
 * effects: started activities, window flags, the soft keyboard, analytics log lines and
 * NativeLibWrapper statics. Each test gets a freshly launched activity and its renderer, read by
 * reflection from the GL view. Calls whose effect may be posted are followed by idle().
 */
package com.alritia.uveandroidframework;

import static com.alritia.uveandroidframework.LaunchTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import im.play.veedi.veedisdk.PlayerActivity;
import im.play.veedi.veedisdk.VeediLauncher;
import im.play.veedi.veedisdk.VeediSdk;
import stubserver.StubRunner;

/**
 * The c2java_ calls that the native game makes on MyRenderer.
 */
@RunWith(StubRunner.class)
public class RendererCallsTest {
	private UveAndroidFramework activity;
	private MyRenderer renderer;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(UveAndroidFramework.class).setup().get();
		renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
	}

	/**
	 * Registers a package with the shadow package manager so that the renderer sees it as
	 * installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void crossPromotionOffersTheFirstGameNotInstalled() {
		// Package and text are joined by a bar while the sequel is missing; once the sequel is
		// installed, the call returns an empty string.
		assertEquals("YOUR_SEQUEL_PACKAGE|YOUR_SEQUEL_TEXT", renderer.c2java_getSequelPackage());
		install("YOUR_SEQUEL_PACKAGE");
		assertEquals("", renderer.c2java_getSequelPackage());

		install("YOUR_DATED_PACKAGE");
		install("YOUR_NOVEMBER_PACKAGE");
		// Date.getMonth counts from 0, so 11 is December; the Christmas package is offered only
		// then, and not once it is installed.
		int month = new Date().getMonth();
		assertEquals(month == 11 ? "YOUR_CHRISTMAS_PACKAGE|YOUR_CHRISTMAS_TEXT" : "", renderer.c2java_getSeasonalPackage());
		install("YOUR_CHRISTMAS_PACKAGE");
		assertEquals("", renderer.c2java_getSeasonalPackage());

		ShadowActivity shadow = shadowOf(activity);
		// An empty id starts nothing, while a real id starts a market details intent for it.
		renderer.c2java_openMarketURL("");
		assertNull(shadow.getNextStartedActivity());
		renderer.c2java_openMarketURL("com.example.game");
		assertEquals("market://details?id=com.example.game", shadow.getNextStartedActivity().getDataString());
		// An index equal to the array length is out of range and starts nothing; index 0 opens the
		// first badge URI.
		renderer.c2java_onMenuBadgeClicked(GameConfig.menuBadgeURIs.length);
		assertNull(shadow.getNextStartedActivity());
		renderer.c2java_onMenuBadgeClicked(0);
		Intent badge = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, badge.getAction());
		assertEquals(GameConfig.menuBadgeURIs[0], badge.getDataString());
	}

	@Test
	public void nativeFontTextIsRenderedAtItsMeasuredWidth() {
		renderer.c2java_requestNativeFontRender(3, "Level 12");
		// The rendered bitmap is stored under the same index 3 that was passed in.
		Bitmap bitmap = NativeLibWrapper.textBitmaps.get(3);
		assertTrue(renderer.c2java_getNativeTextWidth(3, "Level 12") > renderer.c2java_getNativeTextWidth(3, "L"));
		assertEquals(renderer.c2java_getNativeTextWidth(3, "Level 12"), bitmap.getWidth());
		assertTrue(bitmap.getHeight() > 0);
	}

	@Test
	public void keyboardAndScreenLockFollowTheGame() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each call is followed by idle so that anything it posts to the main looper has run
		// before the check.
		renderer.c2java_showKeyboard();
		idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		renderer.c2java_hideKeyboard();
		idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		renderer.c2java_disableScreenLock(true);
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		renderer.c2java_disableScreenLock(false);
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void analyticsEventsReachFlurryAndFirebase() {
		// The arguments after the event name are key and value pairs. level=3 is logged and the
		// pair with an empty key is dropped. Firebase gets the name with a my_ prefix and
		// underscores, so "level start" becomes my_level_start.
		renderer.c2java_flurry("level start", "level", "3", "", "ignored", "", "", "", "");
		assertTrue(logged("FlurryAgent", "logEvent level start {level=3}"));
		assertTrue(logged("FirebaseAnalytics", "logEvent my_level_start Bundle[{level=3}]"));

		// An error goes to Flurry twice: as an onError report and as an error event carrying the
		// text.
		renderer.c2java_flurryError("boom");
		assertTrue(logged("FlurryAgent", "onError errorId boom errorClass"));
		assertTrue(logged("FlurryAgent", "logEvent error {errorText=boom}"));

		renderer.c2java_flurrySendDeviceInfo();
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item ->
				item.msg.startsWith("logEvent deviceInfo {") && item.msg.contains("model=" + Build.MODEL)));
	}

	@Test
	public void unlockFullMakesTheGamePaid() {
		// Cleared first so that the assertion proves the call itself sets the flag.
		NativeLibWrapper.paid = false;
		renderer.c2java_unlockFull();
		assertTrue(NativeLibWrapper.paid);
	}

	@Test
	public void aVeediVideoRequestOpensThePlayerForAValidLevelOnly() {
		// Level validity depends on the Veedi data, so the feed must be loaded first.
		Await.until(VeediLauncher::isDataLoaded);
		ShadowActivity shadow = shadowOf(activity);
		// Level 99 is not valid, so no player starts; level 2 starts PlayerActivity and stores the
		// level in VeediSdk.level.
		renderer.c2java_veedi_requestVideo(99);
		idle();
		assertNull(shadow.getNextStartedActivity());
		renderer.c2java_veedi_requestVideo(2);
		idle();
		Intent player = shadow.getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(2, VeediSdk.level);
	}
}
