package name.belvilia.andutil.activity;

import android.content.Context;
import android.os.Build;

import name.belvilia.andutil.util.DisplayUtil;

public class BuildInfo {

	/**
	 * Device, Android release and screen density, e.g. "Acme Phone 2, Android 4.1.2 (API 16),
	 * 240 dpi".
	 */
	public static String value(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + "), " + DisplayUtil.getScreenDensity(context) + " dpi";
	}
}
