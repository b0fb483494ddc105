/*
 * Checks the deluxe coin credits: a start of 200, a new-day bonus of 150, one coin per natural
 * clearing pattern, and the count the game screen draws. credits reads the balance through a fresh
 * CreditTracker on each call, and Shown reads what the count and message views draw. The day tests
 * move the stored last-reward time back and then resume the activity to trigger the check.
 */
package com.allefen.locknroll.deluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPrefs;
import com.allefen.locknroll.model.Board;
import com.allefen.locknroll.model.Die;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private static long credits() {
        return new CreditTracker(RuntimeEnvironment.getApplication()).getCredits();
    }

    @Test
    public void naturalClearingPatternsOfARollAddCreditsShownInTheCount() {
        PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
        assertEquals("200", Shown.value(game.findViewById(R.id.play_game_overlay_text_banana_count)));
        Board board = game.mGame.mBoard;
        for (int x = 1; x <= 4; x++) {
            // row 0 clears naturally; row 1 clears only with the joker at its start
            board.putDieClobber(new Point(x, 0), new Die(Die.Color.RED, x, false));
            // new Die() is placed at the start of row 1; it is this joker that keeps row 1 from
            // counting as natural.
            board.putDieClobber(new Point(x, 1), x == 1 ? new Die() : new Die(Die.Color.BLUE, x, false));
        }
        // Rolls, then lets ten seconds of animation and clearing run before the count is read.
        game.findViewById(R.id.play_game_roll_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only the natural row 0 pays: 200 + 1 = 201.
        assertEquals("201", Shown.value(game.findViewById(R.id.play_game_overlay_text_banana_count)));
    }

    @Test
    public void startingCreditsAreGivenOnce() {
        assertEquals(200, credits());
        // a reinstall wipes the preferences but finds the marker on the external storage
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // The second tracker finds the start already given and reports 0 rather than another 200.
        assertEquals(0, credits());
    }

    @Test
    public void aNewDayBonusIsGivenOnResumeOnceADay() {
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        LNRPrefs prefs = LNRApp.getApp(controller.get()).getPrefs();
        // the first resume only starts the day
        long start = prefs.lastCurrentTimeMillisGaveReward.get();
        assertEquals(200, credits());

        // Exactly 23 h 50 min ago is short of a day, so this resume pays no bonus and the balance
        // stays 200.
        prefs.lastCurrentTimeMillisGaveReward.set(start - DAY_MS + 10 * 60 * 1000);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, credits());

        // Exactly one day back pays the bonus: 200 + 150 = 350, and its message appears among the
        // floating texts.
        prefs.lastCurrentTimeMillisGaveReward.set(start - DAY_MS);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(350, credits());
        assertTrue(Shown.texts(controller.get().mViews.mFloatingScoreMessages)
                .contains(controller.get().getString(R.string.game_new_day_bonus_x_coins)));

        // The bonus just paid restarts the day, so a further resume pays nothing.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(350, credits());
    }

    @Test
    public void aNewDayBonusGivenAsTheScreenOpensShowsItsMessageOnTheScreen() {
        ((LNRApp) RuntimeEnvironment.getApplication()).getPrefs().lastCurrentTimeMillisGaveReward.set(0L);
        PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
        assertEquals(350, credits());
        View messages = game.mViews.mFloatingScoreMessages;
        // The message's drawn y must fall inside the view, so it is placed on screen. Shown.y
        // returns NaN for a text not drawn, and NaN fails both comparisons.
        float y = Shown.y(messages, game.getString(R.string.game_new_day_bonus_x_coins));
        assertTrue(y > 0 && y < messages.getHeight());
    }
}
