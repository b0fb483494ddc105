/*
 * Checks the options screen: its action bar, the screens and links its buttons start, the
 * best-score count-up, the sound toggle, the reset confirmation and the get-pro button. Each test
 * builds the screen fresh through Robolectric and acts through clicks. It then reads the app's
 * preferences, the intents the shadow recorded, or the sound objects. Where a value must appear on
 * show, the preference is set before the screen is built. Playback is checked on the sound pool,
 * reached by reflection, and with a listener that records any media player created.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowOptionsTest {
    /**
     * The application is cast to LNRApp to reach its preferences and sounds. Construction fails if
     * the runner's application is another class.
     */
    private final LNRApp mApp = (LNRApp) RuntimeEnvironment.getApplication();

    @Test
    public void optionsLinksStartTheirScreensAndTheBestScoreShows() {
        // The best score is stored before the screen is built, so the score view has 900 to count
        // up to.
        mApp.getPrefs().highScore.set(900L);
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();

        ActionBar bar = options.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The title carries one span that changes text metrics, found over its first character.
        assertEquals(1, ((Spanned) bar.getTitle()).getSpans(0, 1, MetricAffectingSpan.class).length);
        assertEquals(View.GONE, options.findViewById(R.id.show_options_mode_button).getVisibility());
        // No market handler is registered in this test, and the button is hidden. The last test
        // registers one and expects it visible.
        assertEquals(View.GONE, options.findViewById(R.id.show_options_get_pro_button).getVisibility());
        assertOpens(options, R.id.show_options_high_scores_button, ShowGlobalScores.class);
        assertOpens(options, R.id.show_options_tutorial_button, ShowTutorial.class);
        assertOpens(options, R.id.show_options_rules_button, ShowRules.class);
        assertViews(options, R.id.show_options_howto_video_button, Uri.parse("http://www.youtube.com/watch?v=FtYZ0jbzOJ8"));
        assertViews(options, R.id.show_options_email_button, Constants.SUPPORT_EMAIL_LINK);

        View score = options.findViewById(R.id.show_options_score);
        score.draw(new Canvas()); // starts the count up to the best score
        // One second of looper time lets the count-up reach 900, so the next draw shows the final
        // value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Canvas canvas = new Canvas();
        score.draw(canvas);
        // The last text drawn on the fresh canvas is the value shown now.
        assertEquals("900", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
    }

    @Test
    public void soundTurnsOffAndOnAgain() {
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();
        Button sound = (Button) options.findViewById(R.id.show_options_sound_button);
        // The pool is fetched before the toggle, so the silence check looks at the pool that
        // existed while sound was on.
        SoundPool pool = soundPool();
        sound.performClick();
        assertFalse(mApp.getPrefs().isSoundEnabled.get());
        assertEquals(options.getString(R.string.turn_sounds_on_button), sound.getText().toString());
        List<MediaPlayer> streamed = new ArrayList<>();
        // Records every MediaPlayer created, so a sound played through a media player instead of
        // the pool would also be caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> streamed.add(player));
        mApp.getSounds().play(R.raw.roll);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.roll));
        assertTrue(streamed.isEmpty());

        sound.performClick();
        assertTrue(mApp.getPrefs().isSoundEnabled.get());
        assertEquals(options.getString(R.string.turn_sounds_off_button), sound.getText().toString());
        mApp.getSounds().play(R.raw.roll);
        // The pool is read again here through the helper rather than reusing the earlier
        // reference.
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.roll));
    }

    @Test
    public void resetAsksAndOnlyAConfirmedResetIsRecorded() {
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();
        options.findViewById(R.id.menu_item_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mApp.getPrefs().isResetNeeded.get());
        assertFalse(options.isFinishing());

        options.findViewById(R.id.menu_item_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mApp.getPrefs().isResetNeeded.get());
        assertTrue(options.isFinishing());
    }

    @Test
    public void getProShowsWhenAMarketCanOpenIt() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.allefen.locknroll.pro"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "market.example";
        store.activityInfo.name = "market.example.Store";
        // A resolve entry for the market intent makes the package manager report a handler, and
        // the screen built next shows the button.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(market, store);
        ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();

        View getPro = options.findViewById(R.id.show_options_get_pro_button);
        assertEquals(View.VISIBLE, getPro.getVisibility());
        getPro.performClick();
        // Only the data URI is compared, so the intent's action is not checked here.
        assertEquals(market.getData(), shadowOf(options).getNextStartedActivity().getData());
    }

    private SoundPool soundPool() {
        // Reads the field mInMemoryMediaPlayer and then its field mSoundPool by name. Renaming
        // either field breaks this helper at run time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(mApp.getSounds(), "mInMemoryMediaPlayer"), "mSoundPool");
    }

    private static void assertOpens(ShowOptions options, int id, Class<?> screen) {
        options.findViewById(id).performClick();
        // Compares the class name of the started component, so the intent must name an explicit
        // screen.
        assertEquals(screen.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertViews(ShowOptions options, int id, Uri uri) {
        options.findViewById(id).performClick();
        Intent intent = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI must match exactly, including scheme and query.
        assertEquals(uri, intent.getData());
    }
}
