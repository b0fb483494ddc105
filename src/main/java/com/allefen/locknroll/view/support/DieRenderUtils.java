/*
 * Draws dice, coins, lock marks and a highlight onto a Canvas from drawables loaded once in the
 * constructor and shared by every call. drawHighlight and drawDieInView first shrink the given
 * view rectangle to a centered square, then hand it on. drawDie stacks the layers in a fixed
 * order: coin, then the die face, then at most one lock mark. drawAt sets a drawable's bounds on
 * each call, so the same instance can be drawn at many positions.
 */
package com.allefen.locknroll.view.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.allefen.locknroll.R;
import com.allefen.locknroll.model.Die;

public class DieRenderUtils {

    public final Drawable locked;
    public final Drawable doubleLocked;
    public final Drawable coinIndicator;
    public final Drawable dieHighlight;
    /**
     * Indexed as [die color ordinal][die value]; the die face image for values 1 to 4 of each
     * color.
     */
    public final Drawable[][] diceByColorAndDots;
    public final Drawable diceJoker;
    public final Drawable coin;

    public DieRenderUtils(Context aContext) {
        // Rows are five wide so a value of 1 to 4 indexes its row directly; slot 0 is never
        // filled, because value 0 is drawn with diceJoker instead.
        diceByColorAndDots = new Drawable[Die.Color.values().length][5];

        dieHighlight = aContext.getResources().getDrawable(R.drawable.dice_rounded_highlight);

        locked = aContext.getResources().getDrawable(R.drawable.dice_lock);
        doubleLocked = aContext.getResources().getDrawable(R.drawable.dice_double_lock);
        diceJoker = aContext.getResources().getDrawable(R.drawable.dice_joker);

        diceByColorAndDots[Die.Color.BLUE.ordinal()][1] = aContext.getResources().getDrawable(R.drawable.dice_blue_1);
        diceByColorAndDots[Die.Color.BLUE.ordinal()][2] = aContext.getResources().getDrawable(R.drawable.dice_blue_2);
        diceByColorAndDots[Die.Color.BLUE.ordinal()][3] = aContext.getResources().getDrawable(R.drawable.dice_blue_3);
        diceByColorAndDots[Die.Color.BLUE.ordinal()][4] = aContext.getResources().getDrawable(R.drawable.dice_blue_4);

        diceByColorAndDots[Die.Color.YELLOW.ordinal()][1] = aContext.getResources().getDrawable(R.drawable.dice_yellow_1);
        diceByColorAndDots[Die.Color.YELLOW.ordinal()][2] = aContext.getResources().getDrawable(R.drawable.dice_yellow_2);
        diceByColorAndDots[Die.Color.YELLOW.ordinal()][3] = aContext.getResources().getDrawable(R.drawable.dice_yellow_3);
        diceByColorAndDots[Die.Color.YELLOW.ordinal()][4] = aContext.getResources().getDrawable(R.drawable.dice_yellow_4);

        diceByColorAndDots[Die.Color.RED.ordinal()][1] = aContext.getResources().getDrawable(R.drawable.dice_red_1);
        diceByColorAndDots[Die.Color.RED.ordinal()][2] = aContext.getResources().getDrawable(R.drawable.dice_red_2);
        diceByColorAndDots[Die.Color.RED.ordinal()][3] = aContext.getResources().getDrawable(R.drawable.dice_red_3);
        diceByColorAndDots[Die.Color.RED.ordinal()][4] = aContext.getResources().getDrawable(R.drawable.dice_red_4);

        diceByColorAndDots[Die.Color.GREEN.ordinal()][1] = aContext.getResources().getDrawable(R.drawable.dice_green_1);
        diceByColorAndDots[Die.Color.GREEN.ordinal()][2] = aContext.getResources().getDrawable(R.drawable.dice_green_2);
        diceByColorAndDots[Die.Color.GREEN.ordinal()][3] = aContext.getResources().getDrawable(R.drawable.dice_green_3);
        diceByColorAndDots[Die.Color.GREEN.ordinal()][4] = aContext.getResources().getDrawable(R.drawable.dice_green_4);

        coin = aContext.getResources().getDrawable(R.drawable.image_coin);
        coinIndicator = aContext.getResources().getDrawable(R.drawable.image_coin_indicator);
    }

    /**
     * The alpha and MULTIPLY color filter are set on the shared dieHighlight instance, so they
     * stay in effect for any later draw of that drawable until changed again.
     */
    public void drawHighlight(Canvas canvas, int color, int alpha, int aViewLeft, int aViewTop, int aViewRight, int aViewBottom) {

        dieHighlight.setAlpha(alpha);
        dieHighlight.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        final int viewWidth = aViewRight - aViewLeft;
        final int viewHeight = aViewBottom - aViewTop;
        final int squareDieDimensions = Math.min(viewWidth, viewHeight);

        // Add padding to meet square requirement
        final int leftPadding = (viewWidth - squareDieDimensions) / 2;
        final int topPadding = (viewHeight - squareDieDimensions) / 2;
        // Right and bottom take the remainder so odd slack still adds up exactly: a 101x60 view
        // gives a 60 square, left padding 20 and right padding 21, top and bottom 0, so the square
        // spans 60x60.
        final int rightPadding = viewWidth - squareDieDimensions - leftPadding;
        final int bottomPadding = viewHeight - squareDieDimensions - topPadding;

        final int aLeft = aViewLeft + leftPadding;
        final int aRight = aViewRight - rightPadding;
        final int aTop = aViewTop + topPadding;
        final int aBottom = aViewBottom - bottomPadding;

        drawAt(canvas, aLeft, aTop, aRight, aBottom, dieHighlight);
    }

    /**
     * Centers the largest square that fits the view bounds, then draws the die there through
     * drawDie.
     */
    public void drawDieInView(Canvas aCanvas, boolean aCoinToDraw, Die aDieToDraw, int aViewLeft, int aViewTop,
            int aViewRight, int aViewBottom) {

        final int viewWidth = aViewRight - aViewLeft;
        final int viewHeight = aViewBottom - aViewTop;
        final int squareDieDimensions = Math.min(viewWidth, viewHeight);

        // Add padding to meet square requirement
        final int leftPadding = (viewWidth - squareDieDimensions) / 2;
        final int topPadding = (viewHeight - squareDieDimensions) / 2;
        final int rightPadding = viewWidth - squareDieDimensions - leftPadding;
        final int bottomPadding = viewHeight - squareDieDimensions - topPadding;

        final int aLeft = aViewLeft + leftPadding;
        final int aRight = aViewRight - rightPadding;
        final int aTop = aViewTop + topPadding;
        final int aBottom = aViewBottom - bottomPadding;

        drawDie(aCanvas, aCoinToDraw, aDieToDraw, aLeft, aTop, aRight, aBottom);
    }

    /**
     * Draws at exactly the bounds given, without squaring them; later layers paint over earlier
     * ones.
     */
    public void drawDie(Canvas aCanvas, boolean aCoinToDraw, Die aDieToDraw, int aLeft, int aTop, int aRight,
            int aBottom) {
        // Draw Coin First
        if (aCoinToDraw) {
            drawAt(aCanvas, aLeft, aTop, aRight, aBottom, coin);
        }

        // With a null die only the coin, if requested, is drawn.
        if (aDieToDraw != null) {
            switch (aDieToDraw.value) {
            case 0:
                drawAt(aCanvas, aLeft, aTop, aRight, aBottom, diceJoker);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // The die's color picks the row and its value picks the image within it.
                drawAt(aCanvas, aLeft, aTop, aRight, aBottom, diceByColorAndDots[aDieToDraw.color.ordinal()][aDieToDraw.value]);
                break;
            default:
                // The coin has already been drawn by this point, so the canvas may be left partly
                // painted when this is thrown.
                throw new IllegalArgumentException("Invalid die number.");
            }

            // Lock or Double Locked Draw Second
            if (aDieToDraw.doubleLocked) {
                drawAt(aCanvas, aLeft, aTop, aRight, aBottom, doubleLocked);
            } else if (aDieToDraw.locked) {
                drawAt(aCanvas, aLeft, aTop, aRight, aBottom, locked);
            }
        }
    }

    /**
     * Bounds are reset on every call because one drawable instance is reused for all positions and
     * sizes.
     */
    private static void drawAt(Canvas aCanvas, int aLeft, int aTop, int aRight, int aBottom, Drawable drawable) {
        drawable.setBounds(aLeft, aTop, aRight, aBottom);
        drawable.draw(aCanvas);
    }
}
