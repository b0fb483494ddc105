package name.belvilia.andutil.util;

import android.util.Log;

import name.belvilia.andutil.Constants;

/**
 * Logging under Constants.TAG. Method traces and info messages are written only while
 * Constants.LOG is set; warnings and errors always.
 */
public class ALog {

	/**
	 * Logs the calling method, e.g. "Game.roll(3, true)".
	 */
	public static void m(Object... args) {
		if (Constants.LOG) {
			StackTraceElement caller = new Throwable().getStackTrace()[1];
			StringBuilder message = new StringBuilder(caller.getClassName()).append('.')
					.append(caller.getMethodName()).append('(');
			for (int i = 0; i < args.length; i++) {
				if (i > 0) {
					message.append(", ");
				}
				message.append(args[i]);
			}
			Log.d(Constants.TAG, message.append(')').toString());
		}
	}

	/**
	 * The parts are joined without separators.
	 */
	public static void i(Object... parts) {
		if (Constants.LOG) {
			StringBuilder message = new StringBuilder();
			for (Object part : parts) {
				message.append(part);
			}
			Log.i(Constants.TAG, message.toString());
		}
	}

	/**
	 * The throwable may be null.
	 */
	public static void w(Throwable t, String message) {
		Log.w(Constants.TAG, message, t);
	}

	/**
	 * The throwable may be null.
	 */
	public static void e(Throwable t, String message) {
		Log.e(Constants.TAG, message, t);
	}
}
