/*
 * Installs itself as the default uncaught exception handler, wrapping whatever handler was there
 * before. On a crash it logs the throwable, hashes its stack trace, asks IgnorableExceptions
 * whether the crash can be ignored, packs the details into a Bundle and hands them to
 * CrashReportingService for upload. The previous handler is then called only for crashes judged
 * not ignorable.
 */
package name.belvilia.andutil.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.ManifestReader;
import name.belvilia.andutil.util.StringUtil;

/**
 * Catches uncaught exceptions and submit them to a server before passing them to the original
 * uncaught exception handler.
 */
public class AndUtilUncaughtExceptionSubmitter implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Null when no default handler existed at the time add ran.
	 */
	private final Thread.UncaughtExceptionHandler mOriginal;
	private final Context mContext;

	private AndUtilUncaughtExceptionSubmitter(Context context, Thread.UncaughtExceptionHandler original) {
		mOriginal = original;
		mContext = context;
	}

	public static void add(Context context) {
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check keeps repeated add calls from wrapping the handler twice and
		// reporting each crash more than once.
		if (!(currentHandler instanceof AndUtilUncaughtExceptionSubmitter)) {
			AndUtilUncaughtExceptionSubmitter newHandler = new AndUtilUncaughtExceptionSubmitter(context, currentHandler);
			Thread.setDefaultUncaughtExceptionHandler(newHandler);
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ALog.m(ex);
		String trace = Log.getStackTraceString(ex);
		String hash = StringUtil.getMD5Hash(trace);
		// An empty trace is never judged ignorable, so that crash still reaches the original
		// handler.
		boolean ignorable = !StringUtil.isEmpty(trace) && IgnorableExceptions.isIgnorable(hash, thread, trace, mContext);
		Bundle crashData = new Bundle();
		crashData.putString("build", BuildInfo.value(mContext));
		crashData.putString("version", ManifestReader.getPackageAndVersionName(mContext));
		crashData.putLong("time", new Date().getTime());
		crashData.putString("thread", thread.getName());
		crashData.putString("trace", trace);
		crashData.putBoolean("ignored", ignorable);
		crashData.putString("hash", hash);
		Intent crashServiceIntent = new Intent(mContext, CrashReportingService.class);
		crashServiceIntent.putExtra(CrashReportingService.CRASH_DATA_EXTRA_KEY, crashData);
		// The report goes to the service whether or not the crash is ignorable; the ignored flag
		// in the bundle records the verdict for the server.
		mContext.startService(crashServiceIntent);
		// if ignorable then we don't call the original handler
		if (!ignorable && mOriginal != null) {
			mOriginal.uncaughtException(thread, ex);
		}
	}
}
