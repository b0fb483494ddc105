/*
 * Receives the crash Bundle built by AndUtilUncaughtExceptionSubmitter, encodes its entries as
 * POST data with HttpUtil and posts them to a fixed exception-reporting URL. As an IntentService
 * it handles each intent on a worker thread, one at a time.
 */
package name.belvilia.andutil.activity;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.HttpUtil;

/**
 * Intent Service to submit crash data to the exception reporting server.
 */
public class CrashReportingService extends IntentService {

    /**
     * Key under which the submitter stores the crash Bundle; both sides read it from this
     * constant.
     */
    public static final String CRASH_DATA_EXTRA_KEY = "name.belvilia.andutil.activity.CrashReportingService.CRASH_DATA";

    private static final String SERVER_URL = "http://score-server.example/andutil_score_server/submit_exception.php";

    public CrashReportingService() {
        super("CrashReportingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ALog.m(intent);
        // Each missing piece (intent, extras or crash bundle) is logged as an error, and that
        // intent is dropped without any post.
        if (intent == null) {
            ALog.e(null, "Missing intent.");
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                ALog.e(null, "Missing extras.");
            } else {
                Bundle crashData = extras.getBundle(CRASH_DATA_EXTRA_KEY);
                if (crashData == null) {
                    ALog.e(null, "Missing crash data extra.");
                } else {
                    String postData = HttpUtil.createPostData(crashData);
                    HttpUtil.httpPost(SERVER_URL, postData);
                }
            }
        }
    }
}
