package name.belvilia.andutil.util;

import android.app.Activity;

public class MemoryUtil {

	/**
	 * Layouts with large images can run out of memory; the second try follows a garbage
	 * collection and is not caught.
	 */
	public static void retryingSetContentView(Activity activity, int layoutResId) {
		try {
			activity.setContentView(layoutResId);
		} catch (OutOfMemoryError e) {
			ALog.w(e, "Out of memory setting the content view, retrying after gc.");
			System.gc();
			activity.setContentView(layoutResId);
		}
	}
}
