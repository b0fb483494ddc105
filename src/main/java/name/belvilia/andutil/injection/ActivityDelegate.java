/*
 * No-op lifecycle hooks that a delegating activity calls with itself as the argument; subclasses
 * override only the hooks they need.
 */
package name.belvilia.andutil.injection;

import android.app.Activity;
import android.os.Bundle;

public class ActivityDelegate {
	public void onCreate(Activity callingActivity, Bundle savedInstanceState) {}
	public void onStart(Activity callingActivity) {}
	public void onStop(Activity callingActivity) {}
	@Deprecated
	public void onRetainNonConfigurationInstance(Activity callingActivity) {}
	/**
	 * Returning true consumes the back press; the default false lets it pass on.
	 */
	public boolean onBackPressed(Activity callingActivity){ return false; }
	public void onLowMemory(Activity callingActivity) {}
	public void onResume(Activity callingActivity) {}
	public void onPause(Activity callingActivity) {}
	public void onDestroy(Activity callingActivity) {}
	public void onSaveInstanceState(Activity callingActivity, Bundle outState) {}
}
