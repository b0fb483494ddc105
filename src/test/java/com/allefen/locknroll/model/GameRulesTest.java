/*
 * Plays the game model's rules without a screen by sending GameEvents updates to Game objects
 * built with a fixed seed, then reading the board, score, jokers and clock. Boards are set up
 * directly with putDieClobber. A StartRollEvent scores, and a following update with a null event
 * clears, locks and rolls. Tests cover pattern scores, joker costs and awards, moves, game over,
 * saving and restoring through a Bundle, and the blitz clock and level.
 */
package com.allefen.locknroll.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Bundle;

import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's rules, played through GameEvents as the game screen plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * Sends each event to the game it is given; one instance serves every game in a test.
     */
    private final GameEvents mEvents = new GameEvents();

    /**
     * The seed fixes the random rolls, so asserted scores and dice repeat from run to run.
     */
    private static Game game(GameType.Rules rules, long seed) {
        return new Game(new UIEvents(), new GameType(false, rules),
                new LNRPrefs(RuntimeEnvironment.getApplication()), seed, null, null);
    }

    private static Die die(Die.Color color, int value, boolean locked) {
        return new Die(color, value, locked);
    }

    /**
     * Scans the game's recorded UI events for one of the given class, subclasses included.
     */
    private static boolean hasEvent(Game game, Class<?> type) {
        for (UIEvents.Event e : game.mEvents.events) {
            if (type.isInstance(e)) {
                return true;
            }
        }
        return false;
    }

    /** Puts four dice in column 1 of a new game's board and scores that column. */
    private static Pattern column(Die a, Die b, Die c, Die d) {
        // Each call builds its own deluxe game, so the cases below share no board.
        Game g = game(GameType.Rules.DELUXE, 1);
        Die[] dice = {a, b, c, d};
        for (int y = 0; y < 4; y++) {
            g.mBoard.putDieClobber(new Point(1, y), dice[y]);
        }
        // Points are given as x,y pairs, here (1,0) to (1,3): the whole column.
        return new Pattern(g, g.mBoard, 1, 0, 1, 1, 1, 2, 1, 3);
    }

    @Test
    public void patternsScoreFromHighestToLowestAndOnlyTheTopFourClear() {
        Die.Color R = Die.Color.RED, G = Die.Color.GREEN, B = Die.Color.BLUE, Y = Die.Color.YELLOW;
        // Each case holds a column, its expected points and whether it clears. Points fall 400,
        // 200, 200, 100, 60, 40, 20, 0, and only the four cases of 100 or more clear.
        Object[][] cases = {
                {column(die(R, 1, false), die(R, 1, false), die(R, 1, false), die(R, 1, false)), 400, true},
                {column(die(R, 1, false), die(R, 2, false), die(R, 3, false), die(R, 4, false)), 200, true},
                {column(die(R, 2, false), die(G, 2, false), die(B, 2, false), die(Y, 2, false)), 200, true},
                {column(die(R, 1, false), die(G, 2, false), die(B, 3, false), die(Y, 4, false)), 100, true},
                {column(die(R, 1, false), die(R, 1, false), die(B, 2, false), die(B, 2, false)), 60, false},
                {column(die(R, 1, false), die(R, 1, false), die(R, 2, false), die(R, 3, false)), 40, false},
                {column(die(R, 1, false), die(R, 2, false), die(G, 1, false), die(G, 2, false)), 20, false},
                {column(die(R, 1, false), die(R, 1, false), die(R, 1, false), die(G, 2, false)), 0, false},
        };
        for (Object[] c : cases) {
            Pattern p = (Pattern) c[0];
            assertEquals(c[1], p.getScoreTowardJoker());
            assertEquals(c[2], p.isClearing());
            assertTrue(p.isNatural());
        }
        // a joker stands for any die but scales the score by the share of real dice
        Pattern withJoker = column(die(R, 1, false), die(R, 2, false), die(R, 3, false), new Die());
        // Red 1, 2, 3 and a joker complete the 200 run but with 3 real dice of 4: 200 × 3 / 4 =
        // 150.
        assertEquals(150, withJoker.getScoreTowardJoker());
        assertTrue(withJoker.isClearing());
        assertFalse(withJoker.isNatural());
        // a pattern of locked dice was scored before
        assertFalse(column(die(R, 1, true), die(R, 2, true), die(R, 3, true), die(R, 4, true)).isJustCreated());
        // A null die leaves a gap, so the column is incomplete.
        assertTrue(column(die(R, 1, false), die(R, 2, false), null, die(R, 4, false)).isIncomplete());
    }

    @Test
    public void aRollScoresThenTheNextUpdateClearsLocksAndRollsAndJokersAreEarned() {
        // Columns 1 and 2 are red and blue runs of 1 to 4. The green die at (3,0) belongs to no
        // clearing pattern and is locked by the next update.
        Game g = game(GameType.Rules.DELUXE, 3);
        for (int y = 0; y < 4; y++) {
            g.mBoard.putDieClobber(new Point(1, y), die(Die.Color.RED, y + 1, false));
            g.mBoard.putDieClobber(new Point(2, y), die(Die.Color.BLUE, y + 1, false));
        }
        g.mBoard.putDieClobber(new Point(3, 0), die(Die.Color.GREEN, 1, false));

        mEvents.sendGameUpdate(g, new GameEvents.StartRollEvent());
        // two clearing columns at once, a combo of 2, double every pattern: 2 x 200 for the columns
        // and 3 x 20 for the 2x2 blocks of number and color pairs between them
        assertEquals(920, g.getScore());
        // Scoring alone does not remove dice; clearing waits for the next update.
        assertTrue(g.mBoard.hasDie(new Point(1, 0)));
        assertTrue(hasEvent(g, UIEvents.ScoredEvent.class));
        // jokers are paid by the patterns' own points, 460: one at 250, and 210 goes on toward
        // the next at 500
        assertTrue(g.isJokerInTray());
        assertEquals(500, g.getJokerProgress().getCost());
        assertEquals(210, g.getCurrentAmountTowardJoker());

        // A null event is the follow-up update. Both columns clear, the green survivor locks,
        // every roll point gets a freshly rolled die, and the roll count becomes 1.
        mEvents.sendGameUpdate(g, null);
        assertFalse(g.mBoard.hasDie(new Point(1, 0)));
        assertFalse(g.mBoard.hasDie(new Point(2, 3)));
        assertTrue(g.mBoard.getDie(new Point(3, 0)).locked);
        for (Point p : g.mBoard.getRollPoints()) {
            assertTrue(g.mBoard.getDie(p).justRolled);
        }
        assertEquals(1, g.getRollCount());
    }

    @Test
    public void theJokerCostStepsUpToItsCapAndCheapJokersStepLower() {
        JokerCostCalculator normal = new JokerCostCalculator();
        JokerCostCalculator cheap = new JokerCostCalculator();
        cheap.setCheapJokers(true);
        // Eight steps take the normal cost to 1500 and the cheap cost to 1000. A single cheap step
        // alone gives 200.
        for (int i = 0; i < 8; i++) {
            normal.incrementJokerCost();
            cheap.incrementJokerCost();
        }
        assertEquals(1500, normal.getCost());
        assertEquals(1000, cheap.getCost());
        cheap = new JokerCostCalculator();
        cheap.setCheapJokers(true);
        cheap.incrementJokerCost();
        assertEquals(200, cheap.getCost());
    }

    @Test
    public void aThirdJokerUnlocksTheBoardInDeluxeAndPaysABonusInClassic() {
        Game deluxe = game(GameType.Rules.DELUXE, 1);
        Game classic = game(GameType.Rules.CLASSIC, 1);
        // Both editions get the same locked die and three awardJoker calls.
        for (Game g : new Game[] {deluxe, classic}) {
            g.mBoard.putDieClobber(new Point(1, 0), die(Die.Color.RED, 1, true));
            for (int i = 0; i < 3; i++) {
                g.mScore.awardJoker(0, false);
            }
        }
        // Deluxe frees the locked die and marks the unlock as earned, scoring nothing. Classic
        // keeps the lock and adds 1000 points instead.
        assertFalse(deluxe.mBoard.getDie(new Point(1, 0)).locked);
        assertTrue(deluxe.mScore.isUnlockEarned());
        assertEquals(0, deluxe.getScore());
        assertTrue(classic.mBoard.getDie(new Point(1, 0)).locked);
        assertEquals(1000, classic.getScore());
    }

    @Test
    public void movesSwapDiceJokersCoverThemAndLockedDiceRefuse() {
        Game g = game(GameType.Rules.DELUXE, 1);
        Die red = die(Die.Color.RED, 1, false), blue = die(Die.Color.BLUE, 2, false);
        Die locked = die(Die.Color.GREEN, 3, true);
        // (0,0) is a tray point. After addJoker, the joker is picked up from (0,4).
        Point tray = new Point(0, 0), a = new Point(1, 0), b = new Point(2, 0);
        g.mBoard.putDieClobber(tray, red);
        g.mBoard.putDieClobber(a, blue);
        g.mBoard.putDieClobber(b, locked);

        // A pickup followed by a drop swaps the dice: red goes to a and blue goes back to the
        // tray.
        mEvents.sendGameUpdate(g, new GameEvents.PickupDieEvent(tray));
        mEvents.sendGameUpdate(g, new GameEvents.DropDieEvent(a));
        assertSame(red, g.getDie(a));
        assertSame(blue, g.getDie(tray));

        mEvents.sendGameUpdate(g, new GameEvents.PickupDieEvent(tray));
        // A drop on a locked die is refused, so blue returns to the tray and the locked die stays.
        // A locked die cannot be picked up either.
        mEvents.sendGameUpdate(g, new GameEvents.DropDieEvent(b));
        assertSame(blue, g.getDie(tray));
        assertSame(locked, g.getDie(b));
        mEvents.sendGameUpdate(g, new GameEvents.PickupDieEvent(b));
        assertNull(g.getFloatingDie());

        g.mBoard.addJoker();
        mEvents.sendGameUpdate(g, new GameEvents.PickupDieEvent(new Point(0, 4)));
        // A joker dropped on a die covers it and keeps the covered die in replaced. Picking the
        // joker up again uncovers red and floats the joker.
        mEvents.sendGameUpdate(g, new GameEvents.DropDieEvent(a));
        assertTrue(g.getDie(a).isJoker());
        assertSame(red, g.getDie(a).replaced);
        mEvents.sendGameUpdate(g, new GameEvents.PickupDieEvent(a));
        assertSame(red, g.getDie(a));
        assertTrue(g.getFloatingDie().isJoker());
    }

    @Test
    public void aFullLockedBoardEndsTheGameOnlyWithoutAJokerToPlace() {
        Game withJoker = game(GameType.Rules.DELUXE, 1);
        Game without = game(GameType.Rules.DELUXE, 1);
        withJoker.mBoard.addJoker();
        for (Game g : new Game[] {withJoker, without}) {
            int i = 0;
            for (Point p : g.mBoard.getPlayingAreaPoints()) {
                // Every playing point gets a locked die. The color cycles with each die, and the
                // value rises every four dice: 1 for the first four, 2 for the next four.
                g.mBoard.putDieClobber(p, die(Die.Color.values()[i % 4], 1 + (i++ / 4), true));
            }
            mEvents.sendGameUpdate(g, new GameEvents.StartRollEvent());
        }
        // A joker still to place keeps the full, locked board alive. Without one, the roll ends
        // the game and sends GameOverEvent.
        assertFalse(withJoker.isOver());
        assertTrue(without.isOver());
        assertTrue(hasEvent(without, UIEvents.GameOverEvent.class));
        // once over, updates are dropped
        without.mBoard.clearPoint(new Point(1, 0));
        // Even with a point freed, a roll after game over does nothing, and the roll count stays
        // 0.
        mEvents.sendGameUpdate(without, new GameEvents.StartRollEvent());
        assertEquals(0, without.getRollCount());
    }

    @Test
    public void aRestoredGameKeepsCoveredDiceAndRollsTheSameDice() {
        String key = "g.";
        // Seed 7 here and seed 0 for the restored game, so matching rolls later must come from the
        // saved state rather than the seed.
        Game played = game(GameType.Rules.DELUXE, 7);
        // a game not yet rolled saves without an undo point
        played.toBundle(key, new Bundle(), true);

        // Rolls, moves the tray die at (0,0) onto a, then covers it with a joker from (0,4).
        mEvents.sendGameUpdate(played, new GameEvents.StartRollEvent());
        Point a = new Point(1, 0);
        mEvents.sendGameUpdate(played, new GameEvents.PickupDieEvent(new Point(0, 0)));
        mEvents.sendGameUpdate(played, new GameEvents.DropDieEvent(a));
        Die covered = played.getDie(a);
        played.mBoard.addJoker();
        mEvents.sendGameUpdate(played, new GameEvents.PickupDieEvent(new Point(0, 4)));
        mEvents.sendGameUpdate(played, new GameEvents.DropDieEvent(a));

        Game restored = game(GameType.Rules.DELUXE, 0);
        restored.fromBundle(key, played.toBundle(key, new Bundle(), true));
        // The restored game must show the joker at a and the die it covers, compared by value and
        // color only.
        assertTrue(restored.getDie(a).isJoker());
        assertTrue(Die.sameValueAndColor(covered, restored.getDie(a).replaced));

        // both play on the same way and roll the same dice
        for (Game g : new Game[] {played, restored}) {
            for (int y = 1; y < 4; y++) {
                mEvents.sendGameUpdate(g, new GameEvents.PickupDieEvent(new Point(0, y)));
                mEvents.sendGameUpdate(g, new GameEvents.DropDieEvent(new Point(2, y)));
            }
            mEvents.sendGameUpdate(g, new GameEvents.StartRollEvent());
            mEvents.sendGameUpdate(g, null);
        }
        for (Point p : played.mBoard.getRollPoints()) {
            assertTrue(Die.sameValueAndColor(played.getDie(p), restored.getDie(p)));
        }

        // in blitz the first joker slot, in the roll tray's column, is restored too
        Game blitz = game(GameType.Rules.BLITZ, 1);
        // The joker at (0,4) must survive the Bundle round trip in blitz too.
        blitz.mBoard.addJoker();
        Game back = game(GameType.Rules.BLITZ, 0);
        back.fromBundle(key, blitz.toBundle(key, new Bundle(), true));
        assertTrue(back.getDie(new Point(0, 4)).isJoker());
    }

    @Test
    public void theBlitzClockRunsAfterTheFirstRollFreezeTimeGoesFirstAndTimeOutRolls() {
        // Blitz starts at 60000 ms, and elapsed time is not charged before the first roll.
        Game g = game(GameType.Rules.BLITZ, 1);
        mEvents.sendGameUpdate(g, new GameEvents.TimeElapsedEvent(1000));
        assertEquals(60000, g.getRemainingMs());
        assertFalse(g.isClockRunning());

        mEvents.sendGameUpdate(g, new GameEvents.StartRollEvent());
        mEvents.sendGameUpdate(g, new GameEvents.TimeElapsedEvent(1000));
        // After the roll, 1000 ms elapse: 60000 − 1000 = 59000.
        assertEquals(59000, g.getRemainingMs());
        assertTrue(g.isClockRunning());

        // Grants one freeze and spends it, which stops the clock.
        g.mData.mFreezePowerupCount = 1;
        mEvents.sendGameUpdate(g, new GameEvents.RequestSpendFreezeBonusEvent());
        assertFalse(g.isClockRunning());
        mEvents.sendGameUpdate(g, new GameEvents.TimeElapsedEvent(10500));
        // Of the 10500 ms elapsed, only 500 are charged: 59000 − 500 = 58500. The freeze absorbs
        // the first 10000 ms, then the clock runs again.
        assertEquals(58500, g.getRemainingMs());
        assertTrue(g.isClockRunning());

        // Clears the recorded events so the check below sees only what the timeout sends.
        g.mEvents.events.clear();
        // More time than remains floors the clock at 0, stops it and sends a roll.
        mEvents.sendGameUpdate(g, new GameEvents.TimeElapsedEvent(60000));
        assertEquals(0, g.getRemainingMs());
        assertFalse(g.isClockRunning());
        assertTrue(hasEvent(g, UIEvents.RollEvent.class));
    }

    @Test
    public void clearingEveryCoinRaisesTheLevelWhichMultipliesScores() {
        Game g = game(GameType.Rules.BLITZ, 1);
        // Removing every coin and rolling raises the level to 2 and puts coins back, including one
        // at (1,1).
        for (Point p : g.mBoard.getPlayingAreaPoints()) {
            g.mBoard.setCoin(p, false);
        }
        mEvents.sendGameUpdate(g, new GameEvents.StartRollEvent());
        assertEquals(2, g.getLevel());
        assertTrue(g.hasCoin(new Point(1, 1)));

        // Empties every point except those isDoubleLockOrBlitzCenter reports, then places red 1, 2
        // and 3 at (1,1), (2,1) and (1,2).
        for (Point p : g.mBoard.getPlayingAreaPoints()) {
            if (!g.mBoard.isDoubleLockOrBlitzCenter(p)) {
                g.mBoard.putDieClobber(p, null);
            }
        }
        g.mBoard.putDieClobber(new Point(1, 1), die(Die.Color.RED, 1, false));
        g.mBoard.putDieClobber(new Point(2, 1), die(Die.Color.RED, 2, false));
        g.mBoard.putDieClobber(new Point(1, 2), die(Die.Color.RED, 3, false));
        mEvents.sendGameUpdate(g, new GameEvents.StartRollEvent());
        // 200 for one color and each number, three quarters of it with the center joker, times 2
        assertEquals(300, g.getScore());
    }
}
