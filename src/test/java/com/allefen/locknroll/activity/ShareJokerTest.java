/*
 * Checks the offer to share an earned joker on the game screen, against a test server held by a
 * rule. Setup queues an offer event and handles it at once, which puts the share button on screen.
 * A helper presses the button and polls the main looper until an activity is started or a new
 * toast appears. One test reads the reward link out of the shared text. The other stops the server
 * and expects a failure toast, with the button still offered.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.allefen.locknroll.R;
import com.allefen.locknroll.model.UIEvents;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;

/** Job 1 of issue 7: a joker earned is offered for sharing as a link that carries a reward id. */
@RunWith(RobolectricTestRunner.class)
public class ShareJokerTest {
    @Rule
    public final ServerRule mServer = new ServerRule();
    private PlayGame mActivity;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(PlayGame.class).setup().get();
        shadowOf(mActivity).getNextStartedActivity(); // the tutorial of the first run
        // Adding the event to the queue and processing it by hand shows the share button without
        // any play.
        mActivity.mUiEvents.events.add(new UIEvents.OfferSharedJokerEvent());
        mActivity.processNextUIEvent();
    }

    /** Runs the main looper until the share button's request has come back. */
    private Intent pressShare() throws InterruptedException {
        View share = mActivity.findViewById(R.id.playGameShareJokerWithFriendsButton);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The toast count taken before the click tells a new failure toast apart from any earlier
        // ones.
        int toasts = ShadowToast.shownToastCount();
        share.performClick();
        // Polls every 10 ms for up to 5 seconds. The answer may arrive after the click returns, so
        // the looper is idled on each pass.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(mActivity).getNextStartedActivity();
            if (started != null || ShadowToast.shownToastCount() > toasts) {
                // A null return means a new toast appeared and nothing was started.
                return started;
            }
        }
        throw new AssertionError("no answer to the share button");
    }

    @Test
    public void sharesALinkWithANewRewardId() throws Exception {
        Intent chooser = pressShare();
        // The started intent is a chooser, and it wraps the actual ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(text.substring(text.indexOf("http://")));
        assertEquals("play.google.com", link.getHost());
        assertEquals(mActivity.getPackageName(), link.getQueryParameter("id"));
        // Thirty-six characters of hex digits and dashes is the length and alphabet of a textual
        // UUID, a fresh reward id for this share.
        assertTrue(link.getQueryParameter("utm_campaign").matches("[0-9a-f-]{36}"));
        // After a successful share the button is hidden.
        assertEquals(View.GONE, mActivity.findViewById(R.id.playGameShareJokerWithFriendsButton).getVisibility());
    }

    @Test
    public void serverDownSharesNothingAndTellsThePlayer() throws Exception {
        mServer.get().stop();
        assertNull(pressShare());
        assertEquals(mActivity.getString(R.string.share_joker_failed), ShadowToast.getTextOfLatestToast());
        // After a failure the button stays visible, so it can be pressed again.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.playGameShareJokerWithFriendsButton).getVisibility());
    }
}
