package name.belvilia.andutil.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Job 3 of issue 7: an uncaught exception is reported to the server; ignorable ones are flagged. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Rule
    public final ServerRule mServer = new ServerRule();
    private Thread.UncaughtExceptionHandler mBefore;
    /** What reached the handler that was in place before the app installed its own. */
    private final List<Throwable> mOriginalGot = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The default handler outlives the test's application: start the app again on top of ours.
        mBefore = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> mOriginalGot.add(ex));
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mBefore);
    }

    /** Crashes on a thread of that name and runs the crash reporting service the app started. */
    private Map<String, String> crash(String threadName, Throwable ex) {
        Application app = RuntimeEnvironment.getApplication();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(threadName), ex);
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(CrashReportingService.class.getName(), report.getComponent().getClassName());
        Robolectric.buildIntentService(CrashReportingService.class, report).create().get().onHandleIntent(report);
        List<Map<String, String>> reports = mServer.get().getCrashReports();
        assertEquals(1, reports.size());
        return reports.get(0);
    }

    @Test
    public void aCrashIsReportedAndPassedOn() {
        Exception ex = new IllegalStateException("broken board");
        Map<String, String> report = crash("main", ex);
        assertTrue(report.get("trace").contains("IllegalStateException: broken board"));
        assertEquals("main", report.get("thread"));
        assertEquals("false", report.get("ignored"));
        assertEquals("com.allefen.locknroll.deluxe:1.0", report.get("version"));
        assertTrue(report.get("hash").matches("[0-9A-F]{32}")); // as IgnorableExceptions lists them
        assertSame(ex, mOriginalGot.get(0));
    }

    @Test
    public void anIgnorableCrashIsFlaggedAndNotPassedOn() {
        Map<String, String> report = crash("WebViewCoreThread", new RuntimeException("web view"));
        assertEquals("true", report.get("ignored"));
        assertTrue(mOriginalGot.isEmpty());
    }
}
