/*
 * Reads display properties: the density in dots per inch from a context's resources, and the pixel
 * width of an activity's default display.
 */
package name.belvilia.andutil.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class DisplayUtil {
	@TargetApi(Build.VERSION_CODES.DONUT)
	public static boolean isLowDensityDisplay(Context aContext) {
		DisplayMetrics dm = aContext.getResources().getDisplayMetrics();
		// True for densities at or below DENSITY_LOW (120 dpi), so 120 gives true and 160 gives
		// false.
		return dm.densityDpi <= DisplayMetrics.DENSITY_LOW;
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	public static int getScreenDensity(Context aContext) {
		DisplayMetrics dm = aContext.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Activity callingActivity) {
		Display display = callingActivity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

}
