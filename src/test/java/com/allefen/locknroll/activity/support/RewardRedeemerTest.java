/*
 * Checks that a shared app link carrying a reward id grants a joker once, using a live score
 * server supplied by ServerRule. newRewardId asks the server for a fresh id, and openLink delivers
 * the link to the broadcast receiver resolved from the manifest and polls until an answer is
 * handled. The tests then read the redeemedJokers preference and the next started activity. A
 * redeemed joker waits in the preference until PlayGame opens with the started intent and moves it
 * into the game.
 */
package com.allefen.locknroll.activity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.allefen.locknroll.activity.PlayGame;

import java.util.List;

import name.belvilia.andutil.util.HttpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Job 2 of issue 7: a shared link, broadcast to the app, is redeemed once for a joker. */
@RunWith(RobolectricTestRunner.class)
public class RewardRedeemerTest {
    @Rule
    public final ServerRule mServer = new ServerRule();
    private Application mApp;
    private LNRPrefs mPrefs;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = LNRApp.getApp(mApp).getPrefs();
    }

    /** A reward id that the server issued. */
    private static String newRewardId() {
        return HttpUtil.getStringResult("http://scores.example/andutil_score_server_dev/generate_reward.php?"
                + "client_id=friend&program=p&program_version=1&program_data=joker", null);
    }

    /**
     * Delivers the shared link to the receiver that the manifest names for it (Robolectric's own
     * broadcasts ignore a manifest filter's data) and runs the main looper until the server's
     * answer is handled.
     */
    private void openLink(String rewardId) throws Exception {
        // Counted before sending, so the poll can tell this request's toasts from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                + mApp.getPackageName() + "&utm_source=joker&utm_campaign=" + rewardId));
        List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(link, 0);
        // Exactly one manifest receiver must match the link; none or several fail here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(mApp, link);
        // Polls for up to five seconds, idling the main looper every 10 ms, because the answer is
        // not yet handled when onReceive returns.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            // a redeemed joker opens the game; a refusal shows a second toast
            if (mPrefs.redeemedJokers.get() > 0 || ShadowToast.shownToastCount() > toasts + 1) {
                return;
            }
        }
        throw new AssertionError("no answer to the redeem request");
    }

    @Test
    public void aRedeemedLinkGivesTheGameAJoker() throws Exception {
        openLink(newRewardId());
        assertEquals(1, (int) mPrefs.redeemedJokers.get());
        Intent start = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PlayGame.class.getName(), start.getComponent().getClassName());

        // Opening the game with the started intent moves the joker out of the preference: the
        // preference drops back to 0 and the game holds one earned joker.
        PlayGame game = Robolectric.buildActivity(PlayGame.class, start).setup().get();
        assertEquals(0, (int) mPrefs.redeemedJokers.get());
        assertEquals(1, game.mGame.getEarnedJokers());
    }

    @Test
    public void aUsedOrUnknownIdOrServerDownGivesNoJoker() throws Exception {
        String rewardId = newRewardId();
        openLink(rewardId);
        // Undoes the first, valid redeem so the three checks below start from zero jokers and no
        // started activity.
        mPrefs.redeemedJokers.set(0);
        shadowOf(mApp).clearNextStartedActivities();

        // A reused id, an unknown id, and a fresh id with the server stopped must each give no
        // joker and start nothing. Because no joker arrives, each poll can only end on the refusal
        // toast.
        openLink(rewardId);
        openLink("unknown");
        mServer.get().stop();
        openLink(newRewardId());
        assertEquals(0, (int) mPrefs.redeemedJokers.get());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
