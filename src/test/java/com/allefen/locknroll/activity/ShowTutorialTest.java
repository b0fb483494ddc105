package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ShowTutorialTest {

    /** The app as a package without an edition suffix, which plays classic rules. */
    public static class ClassicApp extends LNRApp {
        @Override
        public GameType getGameType() {
            return GameType.fromPackageName("com.allefen.locknroll", false);
        }
    }

    @Test
    public void tutorialStepsByNextOrTapThroughItsViewsToItsEnd() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        for (int step = 1; step <= 7; step++) {
            assertEquals("Tutorial " + step, tutorial.getSupportActionBar().getTitle().toString());
            assertEquals(step == 4, shown(tutorial, R.id.show_rules_clearing));
            assertEquals(step == 7, shown(tutorial, R.id.joker_dialog_view));
            assertEquals(step != 4 && step != 7, shown(tutorial, R.id.game_view));
            assertEquals(step < 7, shown(tutorial, R.id.menu_item_next));
            assertTrue(shown(tutorial, R.id.show_tutorial_text));
            next(tutorial, step % 2 == 1);
        }
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void doneClosesItAndHomeGoesToTheGame() {
        ShowTutorial tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
        assertTrue((tutorial.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        tutorial.findViewById(R.id.menu_item_done).performClick();
        assertTrue(tutorial.isFinishing());

        tutorial = Robolectric.buildActivity(ShowTutorial.class).setup().get();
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
        for (int step = 1; step < 6; step++) {
            next(tutorial, false);
            assertFalse(shown(tutorial, R.id.joker_dialog_view));
        }
        assertEquals(tutorial.getString(R.string.tutorial_text_6),
                ((TextView) tutorial.findViewById(R.id.show_tutorial_text)).getText().toString());
        assertFalse(shown(tutorial, R.id.menu_item_next));
        next(tutorial, true);
        assertTrue(tutorial.isFinishing());
    }

    private static boolean shown(ShowTutorial tutorial, int id) {
        View view = tutorial.findViewById(id);
        return view != null && view.isShown();
    }

    /** Steps on by a tap on the tutorial or by its Next menu item. */
    private static void next(ShowTutorial tutorial, boolean tap) {
        if (tap) {
            long now = SystemClock.uptimeMillis();
            tutorial.findViewById(R.id.show_tutorial_content)
                    .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        } else {
            tutorial.findViewById(R.id.menu_item_next).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
