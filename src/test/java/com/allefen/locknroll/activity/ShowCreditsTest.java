/*
 * Starts the credits screen from an explicit intent and checks its links and its analytics session
 * logging. Clicking each credited text or logo must start an ACTION_VIEW intent for its site.
 * Ending the lifecycle must leave exactly one start line and one end line under the FlurryAgent
 * log tag, in that order.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShowCreditsTest {

    @Test
    public void creditsStartByIntentLinkToTheSitesAndTrackMetrics() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShowCredits.class);
        // Resolving the explicit intent fails unless the screen is declared, so this checks that
        // the screen can be started by intent at all.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<ShowCredits> controller = Robolectric.buildActivity(ShowCredits.class, intent).setup();
        ShowCredits credits = controller.get();

        assertVisits(credits, R.id.show_credits_game_design_text, Constants.CANNED_BANANAS_SITE);
        assertVisits(credits, R.id.show_credits_game_design_logo, Constants.CANNED_BANANAS_SITE);
        assertVisits(credits, R.id.show_credits_programming_text,
                name.belvilia.andutil.Constants.NEATO_CODE_WEBSITE_URI);

        // setup() ran create through resume, and the start line is expected from that. Pause and
        // stop should then bring the end line.
        controller.pause().stop();
        List<String> sessions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            sessions.add(item.msg);
        }
        // Order and count are both checked, so a duplicate start or a missing end fails the test.
        assertEquals(List.of("session start ShowCredits", "session end ShowCredits"), sessions);
    }

    private static void assertVisits(ShowCredits credits, int id, Uri site) {
        credits.findViewById(id).performClick();
        // Takes the intent the click started. A null value makes the next line throw.
        Intent visit = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(site, visit.getData());
    }
}
