package name.belvilia.andutil.util;

import android.app.Activity;

/**
 * Managed dialogs (Activity.showDialog) that neither show on a finishing activity nor fail when
 * dismissed without having been shown.
 */
@SuppressWarnings("deprecation")
public class DialogUtil {

	public static void safeShow(Activity activity, int id) {
		if (!activity.isFinishing()) {
			activity.showDialog(id);
		}
	}

	public static void safeDismiss(Activity activity, int id) {
		try {
			activity.dismissDialog(id);
		} catch (IllegalArgumentException e) {
			// No dialog with this id was ever shown.
		}
	}
}
