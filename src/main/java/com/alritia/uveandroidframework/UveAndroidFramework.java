package com.alritia.uveandroidframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.startup.StartupHook;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import im.play.veedi.veedisdk.VeediDataException;
import im.play.veedi.veedisdk.VeediLauncher;
import im.play.veedi.veedisdk.VeediNetworkException;
import im.play.veedi.veedisdk.VeediSdk;
import unnamed.PreCreateHook;

/**
 * Main activity that wires the game together. onCreate sets up analytics, a per-version cache
 * folder, the remote config fetch, the native library, the GL view, asset copying, billing, Veedi
 * and the ad manager. Five seconds later, message 4 creates the ads, which gives the background
 * fetch time to store a new "adSDK" value. The handler runs numbered messages posted by the
 * renderer, the ad code and background work on the UI thread. Lifecycle callbacks pause and resume
 * the ads directly and reach the native library through the GL thread's event queue.
 */
public class UveAndroidFramework extends Activity {

	// Whether the game has loaded yet - enables rendering
	boolean gameReady = false;
	AdManager adManager;
	Analytics analytics;
	SessionState sessionState;
	GameSurfaceView glView;
	BillingHelper activityResultHandler;
	private File cacheDir;

	// handles messages posted by the renderer, the views and background work
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				// Setting gameReady lets MyRenderer.onDrawFrame start calling the native library.
				case 1:
					gameReady = true;
					break;
				case 2: // caching failed: dialog prompt
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(UveAndroidFramework.this);
					builder.setMessage("Caching failed. Please free some space on your device and try again.")
							.setCancelable(false)
							.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									UveAndroidFramework.this.finish();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
				case 3:
				{
					// The sender must put a String in obj, or this cast fails.
					String s = (String)msg.obj;

					AlertDialog.Builder builder = new AlertDialog.Builder(UveAndroidFramework.this);
					builder.setMessage(s);
					builder.setNeutralButton("OK", null);

					AlertDialog alert = builder.create();

					alert.show();
				}
				break;
				case 4:
				{
					// Records whether the remote config finished before the ads were created. If
					// it did not, createAds uses the previously stored adSDK, or Admob by default.
					final HashMap<String,String> params = new HashMap<>();
					params.put("remoteConfigDownloaded", remoteConfigLoaded ? "yes" : "no");
					analytics.logEventWithParams("advertisingSDK4", params);
					adManager.createAds();
				}
				break;
				case 5:
					// load the Admob banner
					adManager.loadBanner();
					break;
				case 6:
					// load the Admob interstitial
					adManager.loadInterstitial();
					break;
				case 8:
					adManager.loadAppnextAd();
					break;
				// The level comes from arg1 and is ignored if Veedi reports it invalid. The
				// Appnext refresh runs afterwards whether or not the player started.
				case 7:
					int level = msg.arg1;
					try {
						if(VeediLauncher.isLevelValid(level)){
							VeediLauncher.startPlayerActivity(UveAndroidFramework.this, level);
						}
					} catch (VeediDataException e) {
						e.printStackTrace();
					} catch (VeediNetworkException e) {
						e.printStackTrace();
					}
					adManager.loadAppnextAd();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BillingHelper gets the result first; the default handling runs only when billing does
		// not claim it.
		if(!activityResultHandler.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	synchronized String getInstallationId(Context context) {
		SharedPreferences preferences = this.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
		// The UUID is generated only once per install. apply updates the in-memory preferences at
		// once, so the read below already sees the new value.
		if(!preferences.contains("installationUID")) {
			SharedPreferences.Editor editor = preferences.edit();
			UUID uuid = UUID.randomUUID();
			editor.putString("installationUID", uuid.toString());
			editor.apply();
		}
		return preferences.getString("installationUID", "");
	}

	private boolean remoteConfigLoaded;

	private class RemoteConfigTask extends AsyncTask<String, Void, Void> {
		protected Void fetchRemoteConfig(String... arg) {
			String apiVersion = "2";
			String gameName = arg[0];
			String gameVersion = arg[1];
			// The server receives the UUID's hashCode rather than the id string itself.
			int hashedUID = UUID.fromString(arg[2]).hashCode();

			BufferedReader in = null;
			try {
				URL url = new URL("http://www.remote-config.example/api/remoteconfig.php?apiVersion=" + apiVersion  + "&platform=android&gameName=" + gameName + "&gameVersion=" + gameVersion +
						"&uid=" + hashedUID);
				in = new BufferedReader(new InputStreamReader(url.openStream()));

				String inputLine;
				// Each line is split at its first '=', so "adSDK=2" gives the key "adSDK" and the
				// value "2"; lines without '=' and any other keys are ignored.
				while ((inputLine = in.readLine()) != null) {
					int index = inputLine.indexOf("=");
					if(index >= 0) {
						String key = inputLine.substring(0, index);
						String value = inputLine.substring(index + 1);
						if(key.equals("adSDK")) {
							int newAdSDK;
							if(getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getBoolean("bSpecialDebugDev", false)) {
								// debug devices cycle through the ad SDKs on every launch
								newAdSDK = (getSharedPreferences("myPreferences", Context.MODE_PRIVATE).getInt("adSDK", 0) + 1) % 3;
							} else {
								// A non-numeric value throws NumberFormatException, which ends the
								// read through the catch below and keeps the old setting.
								newAdSDK = Integer.parseInt(value);
							}

							SharedPreferences.Editor editor = getSharedPreferences("myPreferences", Context.MODE_PRIVATE).edit();
							editor.putInt("adSDK", newAdSDK);
							editor.apply();
						}
					}
				}
			} catch (Exception x) {
			} finally {
				try { if (in != null) in.close(); } catch (Exception x) { }
			}

			return null;
		}

		/**
		 * onPostExecute runs on the UI thread, so message 4 sees this flag safely.
		 */
		protected void onConfigLoaded(Void unused) {
			remoteConfigLoaded = true;
		}

		@Override
		protected Void doInBackground(String... arg) {
			return fetchRemoteConfig(arg);
		}

		protected void onPostExecute(Void unused) {
			onConfigLoaded(unused);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PreCreateHook.run(this);

		super.onCreate(savedInstanceState);

		analytics = new Analytics(this);

		String myVersionName = "unknown";
		try {
			myVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch(PackageManager.NameNotFoundException e) {
		}

		// The folder is named after versionName, so each app version gets its own cache, and
		// "unknown" is used if the lookup fails.
		cacheDir = new File(getCacheDir(), myVersionName);

		// one cache folder per app version
		cacheDir.mkdir();

		sessionState = new SessionState();

		// get the Remote Config now we have the Unique ID
		new RemoteConfigTask().execute(getPackageName(), myVersionName, getInstallationId(this));

		// Initialize the native library:
		NativeLibWrapper.init(this.getAssets(), this);

		NativeLibWrapper.setOSPlatformVariables(getPackageName(), myVersionName,
				this.getFilesDir().getAbsolutePath(), cacheDir.getAbsolutePath(), Locale.getDefault().getLanguage(), Build.MODEL, Build.VERSION.RELEASE, true);

		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);

		glView = new GameSurfaceView(this);
		layout.addView(glView);

		AssetCopier copier = new AssetCopier(this, cacheDir);
		copier.start();

		activityResultHandler = new BillingHelper(this);

		Log.e("myLog", "Using Veedi SDK v." + VeediSdk.version);
		VeediLauncher.initVeedi(getApplicationContext(), 34, 11);

		adManager = new AdManager(this, layout);

		// The 5000 ms delay gives the remote config fetch time to finish before the ad SDK is
		// chosen.
		messageHandler.sendEmptyMessageDelayed(4, 5000);

		StartupHook.attach(this);
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped first, so delayed ad loads or retries cannot run after the
		// ads are destroyed.
		messageHandler.removeCallbacksAndMessages(null);
		adManager.destroyAds();
		NativeLibWrapper.deinit();
		activityResultHandler.dispose();
		super.onDestroy();
	}

	public void onLowMemory() {
		// queueEvent runs the call on the GL thread, where the native library does its work.
		glView.queueEvent(new Runnable() { public void run() {
			NativeLibWrapper.onLowMemory();
		} });
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		adManager.pauseAds();

		// The pause event is queued before glView.onPause pauses the rendering thread.
		glView.queueEvent(new Runnable() { public void run() {
			NativeLibWrapper.onAppPaused();
		} });

		glView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		adManager.resumeAds();

		glView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		analytics.startSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.endSession();
	}
}
