package com.alritia.uveandroidframework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Date;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the game by handing each frame to the native library once activity.gameReady is set, and
 * until then clears the screen to black. The c2java_ methods are callbacks for the native side,
 * which receives this renderer in drawFrame. Work that touches the UI is posted as numbered
 * messages to view.messageHandler or activity.messageHandler instead of being done here. The
 * cross-promotion lookups return "package|text" strings, with an empty string meaning there is
 * nothing to promote.
 */
class MyRenderer implements GLSurfaceView.Renderer
{
	private UveAndroidFramework activity;
	private GameSurfaceView view;

	MyRenderer(UveAndroidFramework app, GameSurfaceView v) {
		activity = app;
		view = v;
	}

	// returns the first sequel that isn't installed as "package|text", or an empty string
	private String getSequelPackage(){
		// Order matters: getPackageInfo throws NameNotFoundException for an uninstalled package,
		// so the first missing entry wins. If every sequel is installed, the result is "".
		for(String[] e : GameConfig.sequelGames) {
			try {
				activity.getPackageManager().getPackageInfo(e[0], 0);
			} catch (PackageManager.NameNotFoundException x) {
				return e[0] + "|" + e[1];
			}
		}
		return "";
	}

	// returns the December game if it isn't installed and it is December
	private String getDecemberPackage(){
		if(GameConfig.christmasGame.length == 0) {
			return "";
		}

		try {
			activity.getPackageManager().getPackageInfo(GameConfig.christmasGame[0], 0);
		} catch (PackageManager.NameNotFoundException x) {
			// Date.getMonth is zero-based, so 11 is December and 10 is November.
			Date d = new Date();
			if(d.getMonth() == 11 /* December*/) {
				return GameConfig.christmasGame[0] + "|" + GameConfig.christmasGame[1];
			}
		}
		return "";
	}

	// returns the November game if it isn't installed and it is November
	private String getNovemberPackage(){
		if(GameConfig.novemberGame.length == 0) {
			return "";
		}

		try {
			activity.getPackageManager().getPackageInfo(GameConfig.novemberGame[0], 0);
		} catch (PackageManager.NameNotFoundException x) {
			Date d = new Date();
			if(d.getMonth() == 10 /* November */) {
				return GameConfig.novemberGame[0] + "|" + GameConfig.novemberGame[1];
			}
		}
		return "";
	}

	// returns the dated game if it isn't installed and today lies within 30 days before the next date in the list
	private String getDatedPackage(){
		if(GameConfig.datedGame.length == 0) {
			return "";
		}
		Date d = new Date();

		try {
			activity.getPackageManager().getPackageInfo(GameConfig.datedGame[0], 0);
		} catch (PackageManager.NameNotFoundException x) {

			// These use the deprecated Date constructor, which takes the year as an offset from
			// 1900 and a zero-based month. The list must stay in ascending order for the loop
			// below.
			Date[] dates = {
					new Date(112, 3, 28), new Date(113, 2, 31), new Date(114, 3, 20), new Date(115, 3, 5), new Date(116, 2, 27), new Date(117, 3, 16), new Date(118, 3, 1), new Date(119, 3, 21), new Date(120, 3, 12), new Date(121, 3, 4), new Date(122, 3, 17), new Date(123, 3, 9), new Date(124, 2, 31), new Date(125, 3, 20), new Date(126, 3, 5),new Date(127, 2, 28), new Date(128, 3, 16), new Date(129, 3, 1), new Date(130, 3, 21)
			};

			// Only the first list date still in the future decides the result. Once today is past
			// the last entry, nothing is returned.
			for(Date date : dates) {
				if (d.before(date)) {
					// The 30l makes the product a long (2,592,000,000 ms); as an int it would
					// overflow. For example, today being 10 days before the next date falls inside
					// the window, while 40 days before does not.
					if(d.after(new Date(date.getTime() - 86400000 * 30l))) {
						return GameConfig.datedGame[0] + "|" + GameConfig.datedGame[1];
					}
					break; // only consider the first entry that is after the current date in the list
				}
			}
			return "";
		}
		return "";
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	/**
	 * The size from onSurfaceChanged is passed to the native library again on every frame.
	 */
	private int width, height;

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		width = w;
		height = h;
		NativeLibWrapper.onSurfaceChanged(width, height);
	}

	private long lastFrameTime = 0;

	@Override
	public void onDrawFrame(GL10 gl) {

		// Until the activity's message 1 sets gameReady, only a black clear is drawn. Once
		// running, a false result from drawFrame closes the activity.
		if(activity.gameReady) {
			if(!NativeLibWrapper.drawFrame(this, width, height))
				activity.finish();
		} else {
			gl.glClearColor(0, 0, 0, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}

		lastFrameTime = System.currentTimeMillis();
	}

	public void c2java_unlockFull() {
		NativeLibWrapper.makePaid();
	}

	/**
	 * Messages 1 to 7 here go to the view's own handler, not the activity's, so the same numbers
	 * can mean different things there.
	 */
	public void c2java_showKeyboard() {
		view.messageHandler.sendEmptyMessage(1);
	}

	public void c2java_hideKeyboard() {
		view.messageHandler.sendEmptyMessage(2);
	}

	public void c2java_openMarketURL(String packageID) {
		// An empty id is ignored; otherwise the store's details page for that package is opened.
		if(!packageID.isEmpty()){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("market://details?id=" + packageID));
			activity.startActivity(browserIntent);
		}
	}

	public void c2java_disableScreenLock(boolean add) {
		if(add) {
			view.messageHandler.sendEmptyMessage(3);
		} else {
			view.messageHandler.sendEmptyMessage(4);
		}
	}

	public String c2java_getSequelPackage() {
		return getSequelPackage();
	}

	/**
	 * Checks the December, dated and November games in that priority order; the first non-empty
	 * result is returned, or "" if none applies.
	 */
	public String c2java_getSeasonalPackage() {
		String p = "";
		if(p.isEmpty()) {
			p = getDecemberPackage();
		}
		if(p.isEmpty()) {
			p = getDatedPackage();
		}
		if(p.isEmpty()) {
			p = getNovemberPackage();
		}
		return p;
	}

	public void c2java_admob_allowBanner(boolean allow) {
		if(allow) {
			view.messageHandler.sendEmptyMessage(5);
		} else {
			view.messageHandler.sendEmptyMessage(6);
		}
	}

	public void c2java_admob_showInterstitial() {
		view.messageHandler.sendEmptyMessage(7);
	}

	/**
	 * This reads the flag that AdLoadListener updates after each Admob load result.
	 */
	public boolean c2java_admob_areAdsAvailable() {
		return activity.adManager.adsAvailable;
	}

	/**
	 * Each name must be non-null. Pairs with an empty name are dropped, and a repeated name keeps
	 * only the later value.
	 */
	public void c2java_flurry(String eventName, String name1, String value1, String name2, String value2, String name3, String value3, String name4, String value4) {
		final HashMap<String,String> params = new HashMap<>();

		if(!name1.isEmpty()) {
			params.put(name1, value1);
		}
		if(!name2.isEmpty()) {
			params.put(name2, value2);
		}
		if(!name3.isEmpty()) {
			params.put(name3, value3);
		}
		if(!name4.isEmpty()) {
			params.put(name4, value4);
		}

		activity.analytics.logEventWithParams(eventName, params);
	}

	public void c2java_flurrySendDeviceInfo() {
		Configuration conf = activity.getResources().getConfiguration();

		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int screenWidthPixels = display.getWidth();
		int screenHeightPixels = display.getHeight();

		int screenOrientation = display.getRotation();
		if(screenOrientation == Surface.ROTATION_90 || screenOrientation == Surface.ROTATION_270) {
			int swap = screenHeightPixels;
			screenHeightPixels = screenWidthPixels;
			screenWidthPixels = swap;
		}

		// Bytes are converted to MB, then rounded down to coarse steps: storage to 100 MB, so
		// 12,345 becomes 12,300, and free RAM to 10 MB, so 1,237 becomes 1,230.
		int flashStorageMB = (int)(activity.getCacheDir().getTotalSpace() / (1024*1024));
		int flashStorageFreeMB = (int)(activity.getCacheDir().getUsableSpace() / (1024*1024));

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		int ramFreeMB = (int) (mi.availMem / 1048576L);

		flashStorageMB /= 100;
		flashStorageMB *= 100;

		flashStorageFreeMB /= 100;
		flashStorageFreeMB *= 100;

		ramFreeMB /= 10;
		ramFreeMB *= 10;

		HashMap<String,String> params = new HashMap<>();

		params.put("model", Build.MODEL);
		params.put("androidVersion", Build.VERSION.RELEASE);
		params.put("locale", conf.locale.toString());

		params.put("storageTotalMB", String.format("%d", flashStorageMB));
		params.put("storageFreeMB", String.format("%d", flashStorageFreeMB));
		params.put("memoryFreeMB", String.format("%d", ramFreeMB));

		params.put("config.keyboard", String.format("%d", conf.keyboard));
		params.put("config.touchscreen", String.format("%d", conf.touchscreen));
		params.put("config.navigation", String.format("%d", conf.navigation));
		// screenLayout is sent as four hex digits; the other configuration fields are sent as
		// decimal.
		params.put("config.screenLayout", String.format("%04x", conf.screenLayout));

		activity.analytics.logEventWithParams("deviceInfo", params);
	}

	public void c2java_requestNativeFontRender(int id, String text) {
		activity.sessionState.renderText(id, text);
	}

	public int c2java_getNativeTextWidth(int id, String text) {
		return activity.sessionState.getTextWidth(id, text);
	}

	public void c2java_onMenuBadgeClicked(int index) {
		// An index past the end of the list, or an entry with an empty URI, is ignored.
		if(index >=  GameConfig.menuBadgeURIs.length) {
			return;
		}

		if(!GameConfig.menuBadgeURIs[index].isEmpty()) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(GameConfig.menuBadgeURIs[index]));
			activity.startActivity(browserIntent);
		}
	}

	public void c2java_exent_isGamePlay(boolean gamePlay) {
	}

	public void c2java_flurryError(String message) {
		activity.analytics.logError(message);
	}

	public void c2java_veedi_requestVideo(int level) {
		// The level travels in arg1 to the activity's message 7, which launches the Veedi player.
		activity.messageHandler.sendMessage(Message.obtain(activity.messageHandler, 7, level, 0));
	}
}
