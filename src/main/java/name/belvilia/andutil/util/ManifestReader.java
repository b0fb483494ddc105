package name.belvilia.andutil.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads this application's package name and version from the package manager.
 */
public class ManifestReader {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The running application's own package is always installed.
			throw new IllegalStateException(e);
		}
	}

	public static String getPackageName(Context context) {
		return getPackageInfo(context).packageName;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * The version name up to its first space, e.g. "2.1" for "2.1 beta".
	 */
	public static String getShortVersionName(Context context) {
		return getVersionName(context).split(" ", 2)[0];
	}

	/**
	 * E.g. "com.example.app:2.1".
	 */
	public static String getPackageAndVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info.packageName + ":" + info.versionName;
	}
}
