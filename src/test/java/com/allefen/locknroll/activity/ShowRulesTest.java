/*
 * Opens the rules screen under Robolectric and checks each example row against the scoring model.
 * A row's four sample dice are copied onto one game's board, scored as a single pattern, and the
 * pattern's description and points must equal the row's two texts. A recursive walk over the view
 * tree finds the rows and counts them, and exactly twelve rows are expected.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.model.UIEvents;
import com.allefen.locknroll.view.DieSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowRulesTest {

    @Test
    public void eachRuleRowsSampleDiceScoreItsNameAndPoints() {
        ShowRules rules = Robolectric.buildActivity(ShowRules.class).setup().get();
        LNRApp app = LNRApp.getApp(rules);
        // A game built only to score the samples; its board is reused for every row, and each
        // row's four dice overwrite the previous row's.
        Game game = new Game(new UIEvents(), app.getGameType(), app.getPrefs(), null, null, null);
        assertEquals(12, checkRows(rules.findViewById(android.R.id.content), game));
    }

    /** Scores every row of four sample dice, a name and points below view; returns the row count. */
    private static int checkRows(View view, Game game) {
        int rows = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A row is known by its shape alone: six children, the first a DieSocket. Children 0
            // to 3 hold dice, 4 the name and 5 the points. A row counts 1 and is not searched
            // further.
            if (group.getChildCount() == 6 && group.getChildAt(0) instanceof DieSocket) {
                for (int i = 0; i < 4; i++) {
                    // The socket's die is read by method name through reflection, so a renamed
                    // method fails here at run time rather than at compile time.
                    Die die = ReflectionHelpers.callInstanceMethod(group.getChildAt(i), "getDie");
                    game.mBoard.putDieClobber(new Point(i + 1, 0), die);
                }
                Pattern pattern = new Pattern(game, game.mBoard, 1, 0, 2, 0, 3, 0, 4, 0);
                assertEquals(view.getContext().getString(pattern.getDescription()), text(group, 4));
                assertEquals(String.valueOf(pattern.getScoreTowardJoker()), text(group, 5));
                return 1;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                rows += checkRows(group.getChildAt(i), game);
            }
        }
        return rows;
    }

    private static String text(ViewGroup row, int index) {
        return ((TextView) row.getChildAt(index)).getText().toString();
    }
}
