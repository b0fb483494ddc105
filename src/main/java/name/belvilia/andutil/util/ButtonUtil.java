/*
 * Gives buttons a reusable click listener that starts one fixed intent from one activity on every
 * click.
 */
package name.belvilia.andutil.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ButtonUtil {

	/**
	 * Starts the intent from the activity on each click.
	 */
	public static class ActivityClick implements View.OnClickListener {
		private final Activity mActivity;
		private final Intent mIntent;

		public ActivityClick(Activity activity, Intent intent) {
			mActivity = activity;
			mIntent = intent;
		}

		@Override
		public void onClick(View v) {
			// The same Intent object is started on every click, so extras put on it after
			// construction also go out.
			mActivity.startActivity(mIntent);
		}
	}
}
