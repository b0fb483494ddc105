/*
 * Decides whether a crash can be ignored, going by the crashing thread's name, text in the stack
 * trace and the trace's MD5 hash. isIgnorable runs its checks in a fixed order: WebView and
 * http-prefixed threads (also deleting the WebView databases), AppFlood and ChartBoost frames,
 * Millennial Media frames off the main thread, then a list of known hashes; the first match
 * returns true.
 */
package name.belvilia.andutil.activity;

import android.content.Context;

public class IgnorableExceptions {

	/**
	 * The MD5 hashes of the stack traces to ignore.
	 */
	private static String[] IGNORABLE_STACK_TRACE_HASHES = new String[] {
		"CD7FD2615F1EFE7CC95E961F840F025A",
		"64EA26C47F7570647C3D044138BB2CB1",
		"0EB6EE6F185C6B28E1CE5173C5045EF5"
	};

    /**
     * Special thread name constants.
     */
    private static final String MAIN_THREAD_NAME = "main";

    private static final String WEBVIEW_THREAD_NAME = "WebViewCoreThread";

    private static final String WEBVIEW_THREAD_NAME_2 = "WebViewWorkerThread";

    private static final String WEBVIEW_THREAD_NAME_3 = "CookieSyncManager";

    private static final String HTTPS_FAILURE_THREAD_PREFIX = "http";

    private static final String APPFLOOD_STACK_CONTAINS = "com.papaya.cross.promotion";
    /**
     * Thread- is the default Java thread name prefix, so the AppFlood check also requires the
     * stack text to contain the AppFlood package.
     */
    private static final String APPFLOOD_THREAD_PREFIX = "Thread-";

    private static final String CHARTBOOST_STACK_CONTAINS = "CBAPIConnection";
    private static final String CHARTBOOST_STACK_CONTAINS2 = CHARTBOOST_STACK_CONTAINS+'.'+"doInBackground";
    private static final String CHARTBOOST_THREAD_PREFIX = "AsyncTask";

    public static boolean isIgnorable(String thrownStackTraceHash, Thread thread, String trace, Context context) {
        // A null thread becomes an empty name, which matches none of the name checks but counts as
        // not being the main thread.
        String threadName = (thread == null ? "" : thread.getName());
        if (threadName.equals(WEBVIEW_THREAD_NAME)
                || threadName.equals(WEBVIEW_THREAD_NAME_2)
                || threadName.equals(WEBVIEW_THREAD_NAME_3)
                || threadName.startsWith(HTTPS_FAILURE_THREAD_PREFIX)) {
            // Delete the webview databases.
            try {
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
            } catch (Throwable tossed) {
                // Failures here are ignored.
            }
            return true;
        }

        // Appflood errors on its own threads are ignored.
        if (threadName.startsWith(APPFLOOD_THREAD_PREFIX) && trace != null && trace.contains(APPFLOOD_STACK_CONTAINS)) {
            return true;
        }

        // ChartBoost errors are ignored.
        if (threadName.startsWith(CHARTBOOST_THREAD_PREFIX) && trace != null && trace.contains(CHARTBOOST_STACK_CONTAINS)) {
            return true;
        }
        // Matches CBAPIConnection.doInBackground on any thread, covering ChartBoost crashes whose
        // thread name lacks the AsyncTask prefix.
        if (trace != null && trace.contains(CHARTBOOST_STACK_CONTAINS2)) {
            return true;
        }


        if (!MAIN_THREAD_NAME.equals(threadName)
                && trace != null && trace.contains("com.millennialmedia.android.MMAdViewController")) {
            // Millennial Media crash in a background thread, ignore it.
            return true;
        }

        // The hash comes from StringUtil.getMD5Hash of the trace and is compared with equals, so
        // it must match an entry's form and letter case exactly.
        if (null != thrownStackTraceHash) {
            // Check against exceptions we know to ignore.
            for (String hash : IGNORABLE_STACK_TRACE_HASHES) {
                if (hash.equals(thrownStackTraceHash)) {
                    return true;
                }
            }
        }

        return false;
    }
}
