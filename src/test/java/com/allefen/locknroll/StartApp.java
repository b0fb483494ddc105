/*
 * Runs the app in a plain JVM under Robolectric and saves a picture of the game screen after one
 * roll. main runs the single test through JUnit, prints where the image went and exits with 0 or 1
 * by the outcome. The test finds the launcher activity through the package manager, takes it
 * through the whole lifecycle, presses Roll and draws the window into a bitmap.
 */
package com.allefen.locknroll;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does (the application first, then the launch intent's activity),
 * presses Roll and writes the screen to a PNG: target/screen.png, or the path given as the first
 * argument. Run with `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Static because JUnitCore makes its own instance of the class, so main can only hand the path
     * over through this field.
     */
    private static String sPath = "target/screen.png";

    public static void main(String[] args) {
        if (args.length > 0) {
            sPath = args[0];
        }
        boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
        // The absolute path is printed because the relative default resolves against the directory
        // the exec run starts in.
        System.out.println(ok ? "Wrote " + new File(sPath).getAbsolutePath() : "Start failed");
        System.exit(ok ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startAndShowTheScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component by name, so the test starts whatever
        // the manifest declares as launcher; the cast is unchecked, hence the suppression.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        activity.findViewById(R.id.play_game_roll_button).performClick();
        // Idling the main looper runs the work the click posted, so the roll has reached the views
        // before anything is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // the counts count up from their first drawing
        screen.draw(new Canvas(bitmap));
        // One simulated second lets the counting animations advance; the second draw paints that
        // later state over the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        File file = new File(sPath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertNotNull(activity.findViewById(R.id.play_game_board));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
