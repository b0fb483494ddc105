/*
 * Drives the tutorial activity through its steps and checks, at each step, the title, which views
 * are on screen and whether Next is offered. Each step advances through next, either by a touch on
 * the content or by a click on the Next menu item, and then the main looper is drained so the step
 * change takes effect. Further tests cover Done and Home, the shorter classic tutorial selected
 * through ClassicApp in Config, and where the roll button's glow is drawn.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ShowTutorialTest {

    /** The app as a package without an edition suffix, which plays classic rules. */
    public static class ClassicApp extends LNRApp {
        @Override
        public GameType getGameType() {
            // Used through the Config on the classic test, so the activity sees classic rules
            // while the other tests keep the default app.
            return GameType.fromPackageName("com.allefen.locknroll", false);
        }
    }

    @Test
    public void tutorialStepsByNextOrTapThroughItsViewsToItsEnd() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        // Seven steps: step 4 swaps the game view for the clearing rules, step 7 swaps it for the
        // joker dialog, and only the last step hides Next. After the seventh advance the activity
        // finishes.
        for (int step = 1; step <= 7; step++) {
            assertEquals("Tutorial " + step, tutorial.getSupportActionBar().getTitle().toString());
            assertEquals(step == 4, shown(tutorial, R.id.show_rules_clearing));
            assertEquals(step == 7, shown(tutorial, R.id.joker_dialog_view));
            assertEquals(step != 4 && step != 7, shown(tutorial, R.id.game_view));
            assertEquals(step < 7, shown(tutorial, R.id.menu_item_next));
            assertTrue(shown(tutorial, R.id.show_tutorial_text));
            // Odd steps advance by tap and even steps by Next, so both paths run. Step 7 is odd,
            // which matters because Next is hidden there and only a tap can end it.
            next(tutorial, step % 2 == 1);
        }
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void doneClosesItAndHomeGoesToTheGame() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        // Home must show as Up; the second half of the test presses it.
        assertTrue((tutorial.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        tutorial.findViewById(R.id.menu_item_done).performClick();
        assertTrue(tutorial.isFinishing());

        tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        // Home must start PlayGame with CLEAR_TOP and finish the tutorial, returning to an
        // existing game instead of stacking a new one.
        shadowOf(tutorial).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(PlayGame.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    @Config(application = ClassicApp.class)
    public void classicTutorialEndsAfterSixStepsWithoutTheJokerDialog() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        // Five Next clicks lead from step 1 to step 6, and the joker dialog never appears on the
        // way.
        for (int step = 1; step < 6; step++) {
            next(tutorial, false);
            assertFalse(shown(tutorial, R.id.joker_dialog_view));
        }
        assertEquals(tutorial.getString(R.string.tutorial_text_6),
                ((TextView) tutorial.findViewById(R.id.show_tutorial_text)).getText().toString());
        assertFalse(shown(tutorial, R.id.menu_item_next));
        // With Next hidden on the last classic step, only a tap can end the tutorial.
        next(tutorial, true);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy drawable draws at 0,0 whatever its bounds
    public void theFirstStepsGlowCoversTheRollButtonWhereverItStands() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the glow brightens
        View roll = tutorial.findViewById(R.id.play_game_roll_button);
        roll.layout(30, 20, 30 + roll.getWidth(), 20 + roll.getHeight()); // off its parent's corner
        final List<Rect> drawn = new ArrayList<>();
        // The canvas records each bitmap's destination instead of drawing it; the first recorded
        // rect is taken to be the glow.
        roll.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn.add(new Rect(dst));
            }
        });
        // The glow must fill the padded area in the button's own coordinates whatever the 30,20
        // offset. For example, padding 4 on a button 100 wide gives left 4 and right 96.
        assertEquals(new Rect(roll.getPaddingLeft(), roll.getPaddingTop(), roll.getWidth() - roll.getPaddingRight(),
                roll.getHeight() - roll.getPaddingBottom()), drawn.get(0));
    }

    private static boolean shown(ShowTutorial tutorial, int id) {
        View view = tutorial.findViewById(id);
        return view != null && view.isShown();
    }

    /** Steps on by a tap on the tutorial or by its Next menu item. */
    private static void next(ShowTutorial tutorial, boolean tap) {
        // A single ACTION_DOWN at 10,10 of the content counts as a tap here; no ACTION_UP is sent.
        if (tap) {
            long now = SystemClock.uptimeMillis();
            tutorial.findViewById(R.id.show_tutorial_content)
                    .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        } else {
            tutorial.findViewById(R.id.menu_item_next).performClick();
        }
        // Work posted by the step change runs here, so the caller sees the new step's views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
