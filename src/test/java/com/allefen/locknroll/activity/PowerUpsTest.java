/*
 * Drives the game screen through Robolectric to check how the power-up buttons spend a held
 * power-up, buy one with credits or send the player to the store. Each test builds a fresh game
 * and presses buttons through a helper that runs the main looper after each click. It then reads
 * the board, the credit balance and the counter views. Dice and power-up counts are written
 * straight into the game's fields. The first assertions show the balance starts at 200.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;

import com.allefen.locknroll.R;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.deluxe.Shown;
import com.allefen.locknroll.deluxe.store.StoreActivity;
import com.allefen.locknroll.model.Die;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerUpsTest {
    private PlayGame mGame;

    @Before
    public void startGame() {
        mGame = Robolectric.buildActivity(PlayGame.class).setup().get();
        // Consuming the tutorial's start intent here keeps the later checks that no activity was
        // started from seeing it.
        shadowOf(mGame).getNextStartedActivity(); // the tutorial of the first run
    }

    private void press(int buttonId) {
        mGame.findViewById(buttonId).performClick();
        // Click handlers may post work to the main looper, and idling runs it so the asserts see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long credits() {
        // Reads the balance through a new tracker built on the application on every call.
        return new CreditTracker(mGame.getApplication()).getCredits();
    }

    private int diceOnBoard() {
        int dice = 0;
        // Counts only the playing-area points that hold a die.
        for (Point p : mGame.mGame.mBoard.getPlayingAreaPoints()) {
            dice += mGame.mGame.mBoard.hasDie(p) ? 1 : 0;
        }
        return dice;
    }

    @Test
    public void aPressSpendsAHeldPowerUpOrBuysOneWithCreditsOrOpensTheStore() {
        press(R.id.play_game_roll_button);
        // Two locked dice at known points give each bomb press a die to remove, as the counts 1
        // and then 0 below show.
        mGame.mGame.mBoard.putDieClobber(new Point(1, 0), new Die(Die.Color.RED, 1, true));
        mGame.mGame.mBoard.putDieClobber(new Point(2, 0), new Die(Die.Color.RED, 2, true));
        mGame.mGame.mData.mBombPowerupCount = 1;
        // The count is written on the data directly, so the display must be refreshed before the
        // counter view shows 1.
        mGame.updateDisplay();
        assertEquals("1", Shown.value(mGame.mViews.mBombCounter));

        // With one bomb held, the press uses it: one die goes, the balance stays at 200 and the
        // counter drops to 0.
        press(R.id.play_game_bomb_button);
        assertEquals(1, diceOnBoard());
        assertEquals(200, credits());
        assertEquals("0", Shown.value(mGame.mViews.mBombCounter));

        // none left: bought for the bonus cost, then spent
        press(R.id.play_game_bomb_button);
        assertEquals(0, diceOnBoard());
        assertEquals(200 - StoreActivity.BONUS_COST, credits());
        // With no freeze held, the press buys one and spends it at once. The count stays 0, a
        // floating message names the bonus, and the balance reaches 0, so the remaining 200 -
        // BONUS_COST was used up.
        press(R.id.play_game_freeze_button);
        assertEquals(0, credits());
        assertEquals(0, mGame.mGame.mData.mFreezePowerupCount);
        assertTrue(Shown.texts(mGame.mViews.mFloatingScoreMessages)
                .contains(mGame.getString(R.string.choose_bonus_dialog_freeze_timer)));
        assertNull(shadowOf(mGame).getNextStartedActivity());

        // too few credits: the store opens, nothing is bought
        press(R.id.play_game_freeze_button);
        Intent store = shadowOf(mGame).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(0, credits());
        assertEquals(0, mGame.mGame.mData.mFreezePowerupCount);
    }

    @Test
    public void unlockIsBoughtOnlyWhileTheBoardCanBeUnlocked() {
        // before the first roll
        press(R.id.play_game_unlock_button);
        // Nothing can be unlocked yet, so no charge is made and the balance stays at 200.
        assertEquals(200, credits());

        press(R.id.play_game_roll_button);
        Die locked = new Die(Die.Color.RED, 1, true);
        mGame.mGame.mBoard.putDieClobber(new Point(1, 0), locked);
        // A bought unlock frees the locked die and costs BONUS_COST once.
        press(R.id.play_game_unlock_button);
        assertFalse(locked.locked);
        assertEquals(200 - StoreActivity.BONUS_COST, credits());

        // nothing locked any more
        press(R.id.play_game_unlock_button);
        assertEquals(200 - StoreActivity.BONUS_COST, credits());
        // With nothing locked, the press neither charges nor opens the store.
        assertNull(shadowOf(mGame).getNextStartedActivity());
    }
}
