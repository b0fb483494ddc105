/*
 * Delegate that increments the shared ForegroundTracker count when its activity starts and
 * decrements it when the activity stops, so the count follows started, unstopped activities.
 */
package name.belvilia.andutil.injection.behaviors;

import android.app.Activity;

import name.belvilia.andutil.activity.ForegroundTracker;
import name.belvilia.andutil.injection.ActivityDelegate;

public class ForegroundCounted extends ActivityDelegate {
	@Override
	public void onStart(Activity callingActivity) {
		ForegroundTracker.INSTANCE.incrementForegroundActivityCount();
	}

	@Override
	public void onStop(Activity callingActivity) {
		ForegroundTracker.INSTANCE.decrementForegroundActivityCount();
	}
}
