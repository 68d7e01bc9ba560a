// Stand-in for the JNI face of the native game library (the game's engine and renderer), which
// is not here: it keeps what it is given and lets the app's code run.
package com.alritia.uveandroidframework;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class NativeLibWrapper {
	static AssetManager assets;
	static String[] platformVariables;
	static int surfaceWidth, surfaceHeight;
	static boolean paid, running;
	static int framesDrawn, lowMemoryCalls, pauseCalls;
	static final Map<Integer, Bitmap> textBitmaps = new HashMap<>();

	public static void init(AssetManager assetManager, UveAndroidFramework activity) {
		assets = assetManager;
		running = true;
	}

	public static void setOSPlatformVariables(String packageName, String versionName, String filesDir, String cacheDir, String language, String model, String osVersion, boolean flag) {
		platformVariables = new String[] {packageName, versionName, filesDir, cacheDir, language, model, osVersion, String.valueOf(flag)};
	}

	public static void onSurfaceChanged(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	// true until deinit
	public static boolean drawFrame(MyRenderer renderer, int width, int height) {
		framesDrawn++;
		return running;
	}

	public static void makePaid() {
		paid = true;
	}

	public static void deinit() {
		running = false;
	}

	public static void onLowMemory() {
		lowMemoryCalls++;
	}

	public static void onAppPaused() {
		pauseCalls++;
	}

	public static void setTextBitmap(int id, Bitmap bitmap) {
		textBitmaps.put(id, bitmap);
	}
}
