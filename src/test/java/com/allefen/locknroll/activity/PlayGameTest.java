/*
 * Drives the game screen through real views under Robolectric, as a player would. Helpers find a
 * die's socket view by board point, send touch events at view centres, press Roll and idle the
 * main looper so posted work runs. Tests cover rolling, dragging, scoring flashes and messages,
 * game end and restart, the menu, saving and restoring, editions and the blitz clock; the blitz
 * tests swap in their own application subclass and pause the choreographer. State is read straight
 * from the activity's fields such as mGame and mViews, and timing is checked by advancing the
 * looper's clock by set durations.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.deluxe.Shown;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.view.DiceColumn;
import com.allefen.locknroll.view.DieSocket;
import com.allefen.locknroll.view.TextPaint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import name.belvilia.andutil.util.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The game screen played as a player would: clicks, touches at the dice's places on the screen,
 * menu items.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    /**
     * A roll point in column 0, the column blitz hides; after a normal roll it holds a die that
     * tests drag from.
     */
    private static final Point TRAY = new Point(0, 3);

    /**
     * Runs every message already due on the main looper without moving its clock; delayed work
     * such as flashes needs idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, so views are
     * laid out and have sizes before touches aim at them.
     */
    private static PlayGame start() {
        PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
        idle();
        return game;
    }

    /** Presses Roll and lets its events play. */
    private static void roll(PlayGame game) {
        game.findViewById(R.id.play_game_roll_button).performClick();
        idle();
    }

    /**
     * Scans every column of the grid for the socket whose board location equals p; returns null
     * when none does.
     */
    private static DieSocket socket(PlayGame game, Point p) {
        ViewGroup grid = game.mViews.mGrid;
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (DieSocket s : ((DiceColumn) grid.getChildAt(i)).dice) {
                if (s.mBoardLocation.equals(p)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, int[] at) {
        // Every event of a drag goes to the source view, even the move and release over another
        // place, as a touch stream stays with the view that got the down; times of 0 are enough
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    /**
     * For example a 40 by 40 view at screen (100, 200) gives (120, 220).
     */
    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Drags the die at from to where, a point of the screen. */
    private static void drag(PlayGame game, Point from, int[] where) {
        DieSocket source = socket(game, from);
        touch(source, MotionEvent.ACTION_DOWN, center(source));
        touch(source, MotionEvent.ACTION_MOVE, where);
        // The release comes at the same point as the move, so where is the drop point.
        touch(source, MotionEvent.ACTION_UP, where);
        idle();
    }

    /** Opens the menu from the info area; the window builds and prepares it as on a device. */
    private static Menu openMenu(PlayGame game) {
        game.findViewById(R.id.play_game_info_area).performClick();
        Menu menu = new RoboMenu(game);
        // Create has to run before prepare, which receives the menu create has filled.
        game.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        game.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Fills the playing area with locked dice of which no four in a scoring group clear. */
    private static void fillLocked(PlayGame game) {
        for (Point p : game.mGame.mBoard.getPlayingAreaPoints()) {
            // Colour index is (x + y) % 4 and value 1 + ((x - 1) / 2 + y) % 2: (1, 0) gets colour
            // 1 and value 1, (2, 0) colour 2 and value 1, (3, 0) colour 3 and value 2; the true
            // marks each die locked.
            game.mGame.mBoard.putDieClobber(p, new Die(Die.Color.values()[(p.x + p.y) % 4], 1 + ((p.x - 1) / 2 + p.y) % 2, true));
        }
    }

    /**
     * Builds a fresh local scores screen and counts its rows, that is how many games have been
     * recorded.
     */
    private static int localScores() {
        return Robolectric.buildActivity(ShowLocalScores.class).setup().get().getListAdapter().getCount();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLaunchIntentOpensTheGameScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // The launcher class resolved from the manifest must be PlayGame itself, with board, Roll
        // button and score on screen.
        assertTrue(screen instanceof PlayGame);
        assertTrue(screen.findViewById(R.id.play_game_board).isShown());
        assertTrue(screen.findViewById(R.id.play_game_roll_button).isShown());
        assertTrue(screen.findViewById(R.id.play_game_score).isShown());
    }

    @Test
    public void theFirstRollPutsFourDiceInTheRollTray() {
        PlayGame game = start();
        roll(game);
        for (Point p : game.mGame.mBoard.getRollPoints()) {
            assertNotNull(game.mGame.getDie(p));
        }
        // The difference being 0 means exactly 16 spots are still clear after the first roll.
        assertEquals(0, game.mGame.mBoard.countClearSpots() - 16);
    }

    @Test
    public void aDieIsDraggedOntoTheBoardAndOffTheBoardItGoesBack() {
        PlayGame game = start();
        roll(game);
        Die die = game.mGame.getDie(TRAY);
        Point target = new Point(2, 1);

        // Dropping on the centre of the target socket moves the same Die object there and leaves
        // the tray spot empty.
        drag(game, TRAY, center(socket(game, target)));
        assertSame(die, game.mGame.getDie(target));
        assertNull(game.mGame.getDie(TRAY));

        // The score view is not a board spot, so the die stays where it was and no die is left
        // floating.
        drag(game, target, center(game.findViewById(R.id.play_game_score)));
        assertSame(die, game.mGame.getDie(target));
        assertNull(game.mGame.getFloatingDie());

        // a touch that the system takes away puts the die back too
        DieSocket source = socket(game, target);
        touch(source, MotionEvent.ACTION_DOWN, center(source));
        // The cancel carries the tray's position, yet the die must stay at target, so a cancel is
        // not handled as a drop.
        touch(source, MotionEvent.ACTION_CANCEL, center(socket(game, TRAY)));
        idle();
        assertSame(die, game.mGame.getDie(target));
        assertNull(game.mGame.getFloatingDie());
    }

    @Test
    public void theJokerProgressLightsItsBarInsideItselfAndTheOutlineKeepsTheTextsAlignment() {
        PlayGame game = start();
        View progress = game.findViewById(R.id.play_game_joker_progress);
        assertTrue(progress.getTop() > 0);
        final List<Rect> clips = new ArrayList<>();
        // The canvas records each clip the view asks for, copied so that later changes to the
        // caller's Rect leave the record alone.
        progress.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipRect(Rect rect) {
                clips.add(new Rect(rect));
                return super.clipRect(rect);
            }
        });
        // The first clip must span exactly the view's own height, from 0 to getHeight, in the
        // view's coordinates rather than its parent's, which the positive top above would expose.
        assertEquals(0, clips.get(0).top);
        assertEquals(progress.getHeight(), clips.get(0).bottom);

        TextPaint paint = new TextPaint(game, null);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setBorderColor(Color.WHITE);
        // Setting the main paint's alignment and then its border colour must leave the border
        // paint with the same alignment.
        assertEquals(Paint.Align.LEFT, paint.SCORE_TEXT_BORDER.getTextAlign());
    }

    @Test
    public void aScoredPatternFlashesThenItClearsAndTheRollFinishesByItself() {
        PlayGame game = start();
        for (int y = 0; y < 4; y++) {
            // Column 1 gets red 1 to 4 from top to bottom, unlocked, so the next roll scores it.
            game.mGame.mBoard.putDieClobber(new Point(1, y), new Die(Die.Color.RED, y + 1, false));
        }
        game.findViewById(R.id.play_game_roll_button).performClick();
        idle();
        // Right after the press the score already counts 200, but the column's dice stay on the
        // board while they flash.
        assertEquals(200, game.mGame.getScore());
        assertNotNull(game.mGame.getDie(new Point(1, 0)));

        // After one simulated second the flash is over: the column is cleared, the tray is dealt
        // and only one roll is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(game.mGame.getDie(new Point(1, 0)));
        assertNotNull(game.mGame.getDie(TRAY));
        assertEquals(1, game.mGame.getRollCount());
    }

    @Test
    public void aMessageWithoutAPatternHoldsTheNextOneWhileItShows() {
        PlayGame game = start();
        for (int y = 0; y < 4; y++) {
            // two clearing columns: the second earns a joker, and the roll clears 8 dice
            game.mGame.mBoard.putDieClobber(new Point(1, y), new Die(Die.Color.RED, y + 1, false));
            game.mGame.mBoard.putDieClobber(new Point(3, y), new Die(Die.Color.BLUE, y + 1, false));
        }
        View messages = game.mViews.mFloatingScoreMessages;
        String cleared = game.getString(R.string.game_cleared_over_4);
        game.findViewById(R.id.play_game_roll_button).performClick();
        // each column flashes for 750 ms, then the joker's message shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // At 1500 ms both columns have flashed and the joker message shows with 250 points, while
        // the cleared message waits behind it.
        assertTrue(Shown.texts(messages).contains(game.getString(R.string.score_gained_joker, 250)));
        assertFalse(Shown.texts(messages).contains(cleared));
        // At 2200 ms in all the joker message still holds the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(Shown.texts(messages).contains(cleared));
        // By 2300 ms it has given way, so the joker message holds for between 700 and 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Shown.texts(messages).contains(cleared));
    }

    @Test
    public void unusedDiceOrJokersKeepTheRollOpenAndShake() {
        PlayGame game = start();
        roll(game);
        // A second press while tray dice are unused does not count a roll; the tray socket gets an
        // animation instead.
        game.findViewById(R.id.play_game_roll_button).performClick();
        assertEquals(1, game.mGame.getRollCount());
        assertNotNull(socket(game, TRAY).getAnimation());

        // With the tray emptied and the board full of locked dice only the added joker is unused,
        // so Roll must not end the game and the first joker view animates.
        for (Point p : game.mGame.mBoard.getRollPoints()) {
            game.mGame.mBoard.putDieClobber(p, null);
        }
        fillLocked(game);
        game.mGame.mBoard.addJoker();
        game.findViewById(R.id.play_game_roll_button).performClick();
        assertFalse(game.mGame.isOver());
        assertNotNull(game.findViewById(R.id.play_game_first_joker).getAnimation());
    }

    @Test
    public void aFullLockedBoardEndsTheGameAndRollStartsANewOne() {
        PlayGame game = start();
        fillLocked(game);
        // With no free spot and nothing to clear, a roll ends the game.
        roll(game);
        assertTrue(game.mGame.isOver());

        // The next Roll starts a fresh game: score 0, a dealt tray and an empty spot at (1, 0).
        roll(game);
        assertFalse(game.mGame.isOver());
        assertEquals(0, game.mGame.getScore());
        assertNotNull(game.mGame.getDie(TRAY));
        assertNull(game.mGame.getDie(new Point(1, 0)));
    }

    @Test
    public void rollPressedWhileTheLastRollFlashesEndsTheGameOnce() {
        PlayGame game = start();
        fillLocked(game);
        // Unlocking one die gives the first press something to flash, and the second press arrives
        // during that flash.
        game.mGame.getDie(new Point(2, 3)).locked = false;
        game.findViewById(R.id.play_game_roll_button).performClick();
        roll(game); // while the unlocked die's patterns flash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(game.mGame.isOver());
        // Exactly one local score shows the ending was recorded once, not once for each press.
        assertEquals(1, localScores());
    }

    @Test
    public void theInfoAreaMenuUndoesTheRollsMovesAndOpensOptions() {
        PlayGame game = start();
        roll(game);
        Die die = game.mGame.getDie(TRAY);
        // Before any move there is nothing to undo, so the item is disabled.
        assertFalse(openMenu(game).findItem(R.id.menu_item_undo).isEnabled());

        drag(game, TRAY, center(socket(game, new Point(1, 1))));
        Menu menu = openMenu(game);
        assertTrue(menu.findItem(R.id.menu_item_undo).isEnabled());
        // The item is selected directly, as the window would on a tap; undo puts back a die with
        // the same value and colour, not necessarily the same object.
        assertTrue(game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_item_undo)));
        assertTrue(Die.sameValueAndColor(die, game.mGame.getDie(TRAY)));
        assertNull(game.mGame.getDie(new Point(1, 1)));

        assertTrue(game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_item_options)));
        // Options is opened by an intent that the shadow records instead of launching.
        assertEquals(ShowOptions.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResetFromTheOptionsStartsANewGameOnReturn() {
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        PlayGame game = controller.get();
        roll(game);
        // The flag is set while the game runs; a pause and resume is enough for the screen to
        // start a new game, empty the tray and clear the flag.
        LNRApp.getApp(game).getPrefs().isResetNeeded.set(true);
        controller.pause().resume();
        assertNull(game.mGame.getDie(TRAY));
        assertFalse(LNRApp.getApp(game).getPrefs().isResetNeeded.get());
    }

    @Test
    public void aGameLeftIsRestoredWhenTheScreenComesBack() {
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        PlayGame game = controller.get();
        roll(game);
        drag(game, TRAY, center(socket(game, new Point(3, 2))));
        // Destroying the activity must save the game, which the new activity built by start then
        // has to read back.
        controller.pause().stop().destroy();
        LNRApp.getApp(game).mLastState = null; // read back from the file, as after the process ends

        // Every board point and the seed must match the game that was left.
        PlayGame back = start();
        for (Point p : game.mGame.mBoard.getAllPoints()) {
            assertTrue(Die.equals(game.mGame.getDie(p), back.mGame.getDie(p)));
        }
        assertEquals(game.mGame.getSeed(), back.mGame.getSeed());
    }

    @Test
    public void theGameTypeFollowsTheEdition() {
        LNRApp app = (LNRApp) RuntimeEnvironment.getApplication();
        // The test build's application plays deluxe but not pro.
        assertTrue(app.getGameType().isDeluxeMode());
        assertFalse(app.getGameType().isProMode());
        // For the pro package the boolean decides deluxe: false gives it, true does not; the blitz
        // and double-lock packages take their rules from the name.
        assertTrue(GameType.fromPackageName("com.allefen.locknroll.pro", false).isDeluxeMode());
        assertFalse(GameType.fromPackageName("com.allefen.locknroll.pro", true).isDeluxeMode());
        assertTrue(GameType.fromPackageName("com.allefen.locknroll.blitz", false).isBlitzMode());
        assertTrue(GameType.fromPackageName("com.allefen.locknroll.doublelock", false).isDoubleLockMode());
        // The base package is neither double-lock nor blitz.
        assertFalse(GameType.fromPackageName("com.allefen.locknroll", false).isDoubleLockOrBlitzMode());
    }

    /** The app as a blitz edition would be. */
    public static class BlitzApp extends LNRApp {
        @Override
        public GameType getGameType() {
            // Non-deluxe blitz rules; tests choose this subclass with @Config(application = ...),
            // so Robolectric creates it as the app.
            return new GameType(false, GameType.Rules.BLITZ);
        }
    }

    @Test
    @Config(application = BlitzApp.class)
    public void inBlitzTheClockRunsAfterTheFirstRollAndTheRollTrayIsHidden() {
        PlayGame game = start();
        // Column 0, the roll tray's column, is hidden in blitz.
        assertEquals(View.GONE, ((ViewGroup) game.mViews.mGrid).getChildAt(0).getVisibility());
        // frames wait for the clock, which the turning clock hands would otherwise keep moving
        ShadowChoreographer.setPaused(true);
        roll(game);
        // In blitz the roll deals nothing to (0, 3) and starts the clock, whose icon switches to
        // the started image without hands.
        assertFalse(game.mGame.mBoard.hasDie(TRAY));
        assertTrue(game.mGame.isClockRunning());
        assertEquals(R.drawable.image_clock_icon_started_no_hands,
                shadowOf(game.mViews.mClockIcon.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // From 60000 ms, three one-second ticks give exactly 57000, the upper bound; the lower
        // bound allows for ticks that fall late.
        assertTrue(game.mGame.getRemainingMs() <= 57000 && game.mGame.getRemainingMs() > 50000);
    }

    @Test
    @Config(application = BlitzApp.class)
    public void inBlitzTheClockRunningOutEndsTheGameOnceAndRollStartsTheNext() {
        MathUtil.RANDOM.setSeed(1); // the same dice on every run
        PlayGame game = start();
        ShadowChoreographer.setPaused(true);
        roll(game);
        // The board is filled after the roll so the dealt dice are covered by locked ones.
        fillLocked(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60500)); // the clock stops at 0
        for (int y = 0; y < 4; y++) {
            // a clearing column whose patterns flash while the clock's ticks force rolls
            game.mGame.mBoard.putDieClobber(new Point(2, y), new Die(Die.Color.RED, y + 1, false));
            game.mGame.mBoard.setCoin(new Point(2, y), false);
        }
        // The press starts the column's flash; 30 simulated seconds let it and any rolls the clock
        // forces finish, after which the game must be over with one recorded score.
        game.findViewById(R.id.play_game_roll_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(game.mGame.isOver());
        assertEquals(1, localScores());

        roll(game);
        assertFalse(game.mGame.isOver());
    }

    @Test
    @Config(application = BlitzApp.class)
    public void inBlitzADieDroppedOnASpotOutsideThePlayingAreaGoesBack() {
        PlayGame game = start();
        ShadowChoreographer.setPaused(true);
        roll(game);
        Point from = new Point(2, 0);
        Die die = game.mGame.getDie(from);
        // (1, 0) lies outside the blitz playing area, so the drop is refused and the same die
        // stays at (2, 0).
        drag(game, from, center(socket(game, new Point(1, 0))));
        assertSame(die, game.mGame.getDie(from));
        assertNull(game.mGame.getDie(new Point(1, 0)));
    }

    @Test
    @Config(application = BlitzApp.class)
    public void inBlitzAQuickPauseAndResumeKeepsOneClockTickASecond() {
        ActivityController<PlayGame> controller = Robolectric.buildActivity(PlayGame.class).setup();
        PlayGame game = controller.get();
        ShadowChoreographer.setPaused(true);
        roll(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 ms one tick has passed and the next was due at 2000; pause and resume must
        // restart the tick one second from resume, so 600 ms later (2100, past the old time)
        // nothing has changed, and 1100 ms after resume the time has dropped.
        controller.pause().resume();
        int remaining = game.mGame.getRemainingMs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the old tick's time
        assertEquals(remaining, game.mGame.getRemainingMs());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(game.mGame.getRemainingMs() < remaining);
    }

    @Test
    public void theTutorialOpensOnTheFirstRunOnly() {
        // In a test's fresh state the first start opens the tutorial; a second start finds it
        // already seen and starts nothing.
        PlayGame first = start();
        assertEquals(ShowTutorial.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(start()).getNextStartedActivity());
    }
}
