/*
 * Builds a Pattern for each scored group on a board of columns x 1 to 4 and rows y 0 to 3. That is
 * four columns, four rows, the four corners, two diagonals and nine 2x2 blocks, 19 in all. check
 * keeps only complete groups that contain an unlocked die. It counts the clearing ones, and the
 * justRolled dice inside them, clearing each die's flag as it counts it. The results are fixed
 * after construction.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import name.belvilia.andutil.util.ALog;

public class PatternCheck {

    private int clearingComboCount;
    private final List<Pattern> newlyCompleted = new ArrayList<>();
    private int diceUsedFromRoll;

    public PatternCheck(Game game, Board board) {
        for (int x = 1; x < 5; x++) {
            check(board, new Pattern(game, board, x, 0, x, 1, x, 2, x, 3));
        }

        for (int y = 0; y < 4; y++) {
            check(board, new Pattern(game, board, 1, y, 2, y, 3, y, 4, y));
        }

        // corners and diagonals
        check(board, new Pattern(game, board, 1, 0, 4, 0, 1, 3, 4, 3));
        check(board, new Pattern(game, board, 1, 0, 2, 1, 3, 2, 4, 3));
        check(board, new Pattern(game, board, 4, 0, 3, 1, 2, 2, 1, 3));

        // quadrants
        for (int x = 1; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                check(board, new Pattern(game, board,
                        x, y, x + 1, y, x, y + 1, x + 1, y + 1));
            }
        }
    }

    private void check(Board board, Pattern pattern) {

        // Incomplete groups are skipped, as are groups made entirely of locked dice, so those are
        // never reported.
        if (!pattern.isIncomplete() && pattern.isJustCreated()) {

            if (pattern.isClearing()) {
                clearingComboCount++;

                // only clearing pattern tiles count toward dice
                for (Point point : pattern.getPoints()) {
                    Die die = board.getDie(point);
                    // Clearing justRolled stops a die shared by two clearing groups from counting
                    // twice. It also changes the board dice, so a second check of the same board
                    // sees them as not just rolled.
                    if (die.justRolled) {
                        diceUsedFromRoll++;
                        die.justRolled = false;
                    }
                }
            }

            ALog.i("Found just completed pattern: ", pattern);
            newlyCompleted.add(pattern);
        }
    }

    public int getDiceUsedFromRoll() {
        return diceUsedFromRoll;
    }

    /**
     * Returns the live list in check order, not a copy.
     */
    public List<Pattern> getNewlyCompleted() {
        return newlyCompleted;
    }

    public int getClearingComboCount() {
        return clearingComboCount;
    }
}
