package name.belvilia.andutil.util;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

/**
 * Flurry sessions under one API key, started and ended by the activity's onStart and onStop.
 */
public class Metrics {
	private final String mApiKey;

	public Metrics(String apiKey) {
		mApiKey = apiKey;
	}

	public void trackActivityStart(Activity activity) {
		FlurryAgent.onStartSession(activity, mApiKey);
	}

	public void trackActivityStop(Activity activity) {
		FlurryAgent.onEndSession(activity);
	}
}
