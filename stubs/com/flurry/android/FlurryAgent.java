// Stand-in for the Flurry analytics SDK, which is not rebuilt here: each call only logs what it was
// told under the tag "FlurryAgent", and nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent: " + eventId);
	}

	/**
	 * apiKey is ignored here; the real SDK starts its session with that key.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession: " + context.getClass().getSimpleName());
	}
}
