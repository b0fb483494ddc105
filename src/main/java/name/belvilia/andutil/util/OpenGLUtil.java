package name.belvilia.andutil.util;

import android.content.Context;

public class OpenGLUtil {

	/**
	 * The display's logical density: 1 at 160 dpi, 2 at 320 dpi.
	 */
	public static float getDensityFactor(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
