/*
 * A View that, once startGlow is called, draws a highlight drawable whose alpha ramps up from 0 to
 * 255 over two seconds and back down, over and over. Each onDraw adds the time since the previous
 * frame to the glow clock and posts another animation frame, so the view keeps redrawing itself.
 * stopGlow clears the clock fields, which stops both the highlight and the redraw loop on the next
 * draw.
 */
package com.allefen.locknroll.view.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.locknroll.R;

import name.belvilia.andutil.util.ALog;

public class GlowingButton extends View {

    /**
     * Length of one half of the cycle, either rising or falling.
     */
    private static final int GLOW_LENGTH_MS = 2000;
    
    /**
     * Null while no glow is running; startGlow and stopGlow set or clear this together with the
     * two fields below.
     */
    private Boolean isGlowIncreasing;
    private Long lastGlowUpdate;
    private Long currentGlowDuration;
    private Drawable buttonHighlight;
    
    public GlowingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GlowingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public GlowingButton(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        buttonHighlight = context.getResources().getDrawable(R.drawable.button_highlight);
        // Without this a View with no background may skip onDraw, and the glow would never appear.
        setWillNotDraw(false);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isGlowIncreasing != null) {

            // Increment amount of time we need to account for
            final long now = SystemClock.uptimeMillis();
            long timeElapsed = now - lastGlowUpdate;
            lastGlowUpdate = now;
            currentGlowDuration += timeElapsed;
            // A loop rather than a single check, so a long gap between frames that spans several
            // half cycles still flips direction once per half cycle.
            while (currentGlowDuration > GLOW_LENGTH_MS) {
                currentGlowDuration -= GLOW_LENGTH_MS;
                isGlowIncreasing = !isGlowIncreasing;
            }

            // After a 2500 ms update the loop leaves 500 and flips the direction, giving
            // 255*500/2000 = 63; while falling the alpha is then 255-63 = 192.
            final int glowFraction = (int) ((255 * currentGlowDuration) / GLOW_LENGTH_MS);
            final int alpha = isGlowIncreasing ? glowFraction : 255 - glowFraction;

            buttonHighlight.setAlpha(alpha);
            buttonHighlight.setBounds(getPaddingLeft(), getPaddingTop(), getWidth()
                    - getPaddingRight(), getHeight() - getPaddingBottom());
            buttonHighlight.draw(canvas);
            // Requests the next frame, which keeps the animation going for as long as the glow
            // state is set.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void startGlow() {
        ALog.m();
        isGlowIncreasing = true;
        currentGlowDuration = 0L;
        lastGlowUpdate = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopGlow() {
        ALog.m();
        // A null isGlowIncreasing makes the next onDraw skip the highlight and post no further
        // frame.
        isGlowIncreasing = null;
        currentGlowDuration = null;
        lastGlowUpdate = null;
        invalidate();
    }
}
