package com.alritia.uveandroidframework;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends every event to both Flurry and Firebase Analytics; all logging funnels into
 * logEventWithParams. Flurry is configured in the constructor, and sessions are bracketed by
 * startSession and endSession, which the activity calls from onStart and onStop.
 */
class Analytics {
	private UveAndroidFramework activity;
	private FirebaseAnalytics firebaseAnalytics;

	Analytics(UveAndroidFramework a) {
		activity = a;
		new FlurryAgent.Builder()
			.withLogEnabled(false)
			.withCaptureUncaughtExceptions(false)
			.build(activity, "FLURRY_API_KEY");
		firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	void startSession() {
		FlurryAgent.onStartSession(activity);
	}

	void logError(String message) {
		FlurryAgent.onError("errorId", message, "errorClass");
		logSingleEvent("error", "errorText", message);
	}

	void logSingleEvent(String name, String param, String value) {
		final HashMap<String,String> params = new HashMap<>();
		params.put(param, value);
		logEventWithParams(name, params);
	}

	void logEventWithParams(String name, HashMap<String, String> params) {
		FlurryAgent.logEvent(name, params);

		// Flurry has already received the original name; Firebase gets a prefixed name with spaces
		// turned into underscores, so "level done" becomes "my_level_done".
		name = "my_" + name.replace(" ", "_");
		Bundle bundle = new Bundle();
		// With null params the event is still sent, with an empty bundle.
		if(params != null) {
			for (Map.Entry<String,String> entry : params.entrySet()) {
				String paramName = entry.getKey();
				String paramValue = entry.getValue();
				// Only parameter names are rewritten; values are passed unchanged.
				paramName = paramName.replace(" ", "_");

				bundle.putString(paramName, paramValue);
			}
		}
		firebaseAnalytics.logEvent(name, bundle);
	}

	void endSession() {
		FlurryAgent.onEndSession(activity);
	}
}
