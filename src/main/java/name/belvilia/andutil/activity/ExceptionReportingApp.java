/*
 * Application base class that installs the crash-reporting handler as the process starts, before
 * the superclass onCreate runs.
 */
package name.belvilia.andutil.activity;

import android.app.Application;

public class ExceptionReportingApp extends Application {
	@Override
	public void onCreate() {
		AndUtilUncaughtExceptionSubmitter.add(this);
		super.onCreate();
	}
}
