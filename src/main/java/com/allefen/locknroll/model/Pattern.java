/*
 * Scores one four-cell group of board dice. The constructor looks up the four dice and classifies
 * them once. An empty cell marks the group incomplete; otherwise it counts jokers and notes
 * whether any die is unlocked. It then tries the rules from highest score to lowest and keeps the
 * first match, which sets score, clearing and a string resource for the description. The rule
 * helpers skip dice with a null color as wildcards. getArrangement separately names the layout
 * from the coordinates alone.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;

import com.allefen.locknroll.R;

public class Pattern {

    public enum Arrangement {
        HORIZONTAL,
        VERTICAL,
        DIAGONAL,
        TOP_LEFT_QUADRANT,
        LOWER_LEFT_QUADRANT,
        TOP_RIGHT_QUADRANT,
        LOWER_RIGHT_QUADRANT
    }

    /**
     * May be null, in which case getScoreTowardScoreCount uses a multiplier of 1.
     */
    private Game mGame;

    /**
     * Always four cells, in constructor order. getPoints returns this same array.
     */
    private Point[] points;
    private boolean justCreated;
    private boolean incomplete;
    private boolean clearing;

    private int score;
    /**
     * Set on every constructor path, so it is never null once construction ends.
     */
    private Integer description = null;
    private int mJokerCount;

    public Pattern(Game game, Board board, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {

        this.mGame = game;

        points = new Point[]{
                new Point(x1, y1),
                new Point(x2, y2),
                new Point(x3, y3),
                new Point(x4, y4)
        };

        // Any null entry means an empty cell. The constructor then returns with no score, no joker
        // count and justCreated left false.
        Die[] dice = getDice(board);
        for (Die d : dice) {
            if (null == d) {
                incomplete = true;
                description = R.string.incomplete_dice_pattern;
                return;
            }
        }

        for (Die d : dice) {
            if (d.isJoker()) {
                mJokerCount++;
            }
        }

        // a pattern with any unlocked die counts as just created (even if it's just color pairs and such)
        for (Die d : dice) {
            if (!d.locked) {
                justCreated = true;
                break;
            }
        }

        // Rules run in descending score and the first match returns, so a group that fits several
        // rules gets only the highest.
        if (sameColor(dice) && sameNumber(dice)) {
            clearing = true;
            score = 400;
            description = R.string.same_color_and_number_dice_pattern;
            return;
        }

        // Null colors are skipped, so three red dice showing 1, 2 and 3 plus a joker pass both
        // checks and score 200.
        if (sameColor(dice) && eachNumber(dice)) {
            clearing = true;
            score = 200;
            description = R.string.same_color_and_each_number_dice_pattern;
            return;
        }

        if (eachColor(dice) && sameNumber(dice)) {
            clearing = true;
            score = 200;
            description = R.string.each_color_and_same_number_dice_pattern;
            return;
        }

        if (eachColor(dice) && eachNumber(dice)) {
            clearing = true;
            score = 100;
            description = R.string.each_color_and_each_number_dice_pattern;
            return;
        }

        // This is tested before sameColor. Four red dice showing 5, 5, 2 and 2 therefore score 60
        // here instead of 40.
        if (numberAndColorPair(dice)) {
            clearing = false;
            score = 60;
            description = R.string.number_and_color_pair_dice_pattern;
            return;
        }

        if (sameColor(dice)) {
            clearing = false;
            score = 40;
            description = R.string.same_color_dice_pattern;
            return;
        }

        if (sameNumber(dice)) {
            clearing = false;
            score = 40;
            description = R.string.same_number_dice_pattern;
            return;
        }

        if (numberPair(dice) && colorPair(dice)) {
            clearing = false;
            score = 20;
            description = R.string.number_pair_color_pair_dice_pattern;
            return;
        }

        if (eachColor(dice)) {
            clearing = false;
            score = 10;
            description = R.string.each_color_dice_pattern;
            return;
        }
        if (eachNumber(dice)) {
            clearing = false;
            score = 10;
            description = R.string.each_number_dice_pattern;
            return;
        }
        if (colorPair(dice)) {
            clearing = false;
            score = 5;
            description = R.string.color_pair_dice_pattern;
            return;
        }
        if (numberPair(dice)) {
            clearing = false;
            score = 5;
            description = R.string.number_pair_dice_pattern;
            return;
        }

        // No rule matched, so score stays 0 and clearing stays false, though justCreated may
        // already be true.
        description = R.string.no_score_dice_pattern;
    }

    /**
     * Lines and diagonals are tested first. Only the four 2x2 blocks listed here map to a
     * quadrant, so the corners group and any other 2x2 block give null, which
     * Score.completeArrangement ignores.
     */
    public Arrangement getArrangement() {

        return isHorizontalArrangement() ? Arrangement.HORIZONTAL
                : (isVerticalArrangement() ? Arrangement.VERTICAL
                : (isDiagonalArrangement() ? Arrangement.DIAGONAL
                : (hasRequired(points, new Point(1,2), new Point(1,3), new Point(2,2), new Point(2,3)) ? Arrangement.LOWER_LEFT_QUADRANT
                : (hasRequired(points, new Point(1,1), new Point(1,2), new Point(2,1), new Point(2,2)) ? Arrangement.TOP_LEFT_QUADRANT
                : (hasRequired(points, new Point(2,2), new Point(2,3), new Point(3,2), new Point(3,3)) ? Arrangement.LOWER_RIGHT_QUADRANT
                : (hasRequired(points, new Point(2,1), new Point(2,2), new Point(3,1), new Point(3,2)) ? Arrangement.TOP_RIGHT_QUADRANT
                : null
                ))))));
    }

    /**
     * Vertical means all four points share one x, as in the columns PatternCheck builds.
     */
    public boolean isVerticalArrangement() {

        // Every point is compared with the first one.
        Point firstPoint = null;
        for (Point p : points) {
            if (firstPoint == null) {
                firstPoint = p;
            } else if (p.x != firstPoint.x) {
                return false;
            }
        }
        return true;
    }

    public boolean isHorizontalArrangement() {
        Point firstPoint = null;
        for (Point p : points) {
            if (firstPoint == null) {
                firstPoint = p;
            } else if (p.y != firstPoint.y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only the full diagonals from (1,0) to (4,3) and from (4,0) to (1,3), in any point
     * order.
     */
    public boolean isDiagonalArrangement() {
        return hasRequired(points, new Point(1, 0), new Point(2, 1), new Point(3, 2), new Point(4, 3))
                || hasRequired(points, new Point(1, 3), new Point(2, 2), new Point(3, 1), new Point(4, 0));
    }

    private static boolean contains(Point requiredPoint, Point[] existingPoints) {
        for (Point p : existingPoints) {
            if (requiredPoint.x == p.x && requiredPoint.y == p.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * A subset test: true when every required point appears among the existing ones. Order is
     * ignored, and with no required points it is true.
     */
    private static boolean hasRequired(Point[] existingPoints, Point... requiredPoints) {
        for (Point requiredPoint : requiredPoints) {
            if (!contains(requiredPoint, existingPoints)) {
                return false;
            }
        }
        return true;
    }

    public boolean isJustCreated() {
        return justCreated;
    }

    /**
     * Keeps point order. An entry is null wherever Board.getDie returns null, which the
     * constructor treats as incomplete.
     */
    public Die[] getDice(Board board) {
        Die[] dice = new Die[points.length];

        int i = 0;
        for (Point point : points) {
            dice[i++] = board.getDie(point);
        }

        return dice;
    }

    /**
     * Counts at most two dice for each of the first two colors seen, plus every joker, and needs
     * four. Red, red, blue and a joker gives 2+1+1 = 4 and passes; red, red, red, blue gives 2+1 =
     * 3 and fails. Dice of a third color add nothing.
     */
    private static boolean colorPair(Die... pattern) {
        Die.Color firstColor = null;
        int firstCount = 0;
        Die.Color secondColor = null;
        int secondCount = 0;
        int jokerCount = 0;
        for (Die die : pattern) {
            if (die.color == null) {
                jokerCount++;
            } else if (firstColor == null) {
                firstColor = die.color;
                firstCount++;
            } else if (firstColor == die.color) {
                firstCount++;
            } else if (secondColor == null) {
                secondColor = die.color;
                secondCount++;
            } else if (secondColor == die.color) {
                secondCount++;
            }
        }

        firstCount = Math.min(firstCount, 2);
        secondCount = Math.min(secondCount, 2);
        return firstCount + secondCount + jokerCount >= 4;
    }

    /**
     * Counts the same way as colorPair but groups by value. Jokers are still recognised by a null
     * color, not by value.
     */
    private static boolean numberPair(Die... pattern) {
        Die firstDie = null;
        int firstCount = 0;
        Die secondDie = null;
        int secondCount = 0;
        int jokerCount = 0;
        for (Die die : pattern) {
            if (die.color == null) {
                jokerCount++;
            } else if (firstDie == null) {
                firstDie = die;
                firstCount++;
            } else if (firstDie.value == die.value) {
                firstCount++;
            } else if (secondDie == null) {
                secondDie = die;
                secondCount++;
            } else if (secondDie.value == die.value) {
                secondCount++;
            }
        }

        firstCount = Math.min(firstCount, 2);
        secondCount = Math.min(secondCount, 2);
        return firstCount + secondCount + jokerCount >= 4;
    }

    /**
     * Counts the same way, but a die joins a group only when Die.sameValueAndColor holds against
     * the first die seen in that group.
     */
    private static boolean numberAndColorPair(Die... pattern) {
        Die firstDie = null;
        int firstCount = 0;
        Die secondDie = null;
        int secondCount = 0;
        int jokerCount = 0;
        for (Die die : pattern) {
            if (die.color == null) {
                jokerCount++;
            } else if (firstDie == null) {
                firstDie = die;
                firstCount++;
            } else if (Die.sameValueAndColor(firstDie, die)) {
                firstCount++;
            } else if (secondDie == null) {
                secondDie = die;
                secondCount++;
            } else if (Die.sameValueAndColor(secondDie, die)) {
                secondCount++;
            }
        }

        firstCount = Math.min(firstCount, 2);
        secondCount = Math.min(secondCount, 2);
        return firstCount + secondCount + jokerCount >= 4;
    }

    /**
     * True when no two non-joker dice share a value. Dice are compared by identity so a die is
     * never matched with itself.
     */
    private static boolean eachNumber(Die... pattern) {
        for (Die first : pattern) {
            for (Die second : pattern) {
                if (first != second) {
                    if (first.color != null && second.color != null && first.value == second.value) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private static boolean eachColor(Die... pattern) {
        for (Die first : pattern) {
            for (Die second : pattern) {
                if (first != second) {
                    if (first.color != null && second.color != null && first.color == second.color) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * -1 means no value seen yet. Jokers never fail the test, so four jokers pass both same-number
     * and same-color and take the 400 rule.
     */
    private static boolean sameNumber(Die... pattern) {
        int value = -1;
        for (Die die : pattern) {
            if (die.color != null) {
                if (-1 == value) {
                    value = die.value;
                } else if (die.value != value) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean sameColor(Die... pattern) {
        Die.Color color = null;
        for (Die die : pattern) {
            if (die.color != null) {
                if (color == null) {
                    color = die.color;
                } else if (die.color != color) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isClearing() {
        return clearing;
    }

    public Point[] getPoints() {
        return points;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public boolean isNatural() {
        return mJokerCount == 0;
    }

    /**
     * Multiplies the joker-reduced score by the game's multiplier, so 150 with a multiplier of 2
     * gives 300.
     */
    public int getScoreTowardScoreCount() {
        int diceMultiplier = 1;
        if (mGame != null) {
            diceMultiplier = mGame.getMultiplierForDiceUsedFromRoll();
        }

        return getScoreTowardJoker() * diceMultiplier;
    }

    /**
     * Each joker removes a quarter of the score, truncated toward zero. At 200 points, one joker
     * gives 150, three give 50 and four give 0; at 5 points with one joker, 3.75 truncates to 3.
     */
    public int getScoreTowardJoker() {

        int nonJokers = 4 - mJokerCount;
        if (nonJokers <= 0) {
            return 0;
        }

        return (int) ((score * nonJokers) / 4f);
    }

    public Integer getDescription() {
        return description;
    }
}
