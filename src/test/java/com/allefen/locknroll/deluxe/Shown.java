package com.allefen.locknroll.deluxe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a view draws: the texts of one draw, or a score view's value once it has counted up.
 */
public class Shown {

    public static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The y at which the view draws the text, or NaN where it does not draw it. */
    public static float y(View view, final String text) {
        final float[] y = {Float.NaN};
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String drawn, float x, float at, Paint paint) {
                if (drawn.equals(text)) {
                    y[0] = at;
                }
            }
        });
        return y[0];
    }

    /** The value a ScoreView shows after its counting-up animation. */
    public static String value(View scoreView) {
        texts(scoreView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = texts(scoreView);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }
}
