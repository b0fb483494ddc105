/*
 * Options screen that links to scores, tutorial, rules, a how-to video, buying the pro version and
 * support email, and toggles sound and classic mode. The constructor attaches shared activity
 * behaviours and Flurry tracking before the lifecycle begins. onCreate wires each button. onResume
 * refreshes the button labels and the stored high score, and updateSoundButtonText also builds the
 * score view that onResume then fills in, so that call must come first. Reset and mode-change
 * dialogs only set preference flags and finish; this class performs no reset itself.
 */
package com.allefen.locknroll.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.MarketUtil;
import com.allefen.locknroll.activity.support.PlayGameViews;
import com.allefen.locknroll.view.ScoreView;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.DialogUtil;
import name.belvilia.andutil.util.MemoryUtil;
import name.belvilia.andutil.util.ViewUtil;

public class ShowOptions extends DelegatingActivity
{
    /**
     * Dialog ids passed to DialogUtil.safeShow and resolved in onCreateDialog.
     */
    private static final int RESET_DIALOG_ID = 0;

    private static final int CHANGE_MODE_DIALOG_ID = 1;

    private static final Uri HOWTO_VIDEO_URL = Uri.parse("http://www.youtube.com/watch?v=FtYZ0jbzOJ8");

    private Button mModeButton;

    private Button mSoundsButton;

    private ScoreView mScoreView;

    /**
     * Created in the constructor and registered through delegate, so it receives this activity's
     * lifecycle callbacks.
     */
    protected FlurryTracked mMetrics;

    public ShowOptions()
    {
        LNRApp.setupActivityBehaviors(this);
        mMetrics = delegate(new FlurryTracked());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.show_options_menu, menu);
        return true;
    }

    /**
     * Both the home icon and the Done item just finish, returning to whatever screen opened the
     * options.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final boolean result;

        if (item.getItemId() == R.id.menu_item_reset)
        {
            DialogUtil.safeShow(this, RESET_DIALOG_ID);
            result = true;
        }
        else if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_item_done)
        {
            finish();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * True only for a game that is neither pro nor deluxe on a market other than SAMSUNG.
     */
    private boolean usePocketChange()
    {
        final LNRApp app = (LNRApp) getApplication();
        final GameType gameType = app.getGameType();
        return !gameType.isProMode()
                && !gameType.isDeluxeMode()
                && !(Constants.Market.SAMSUNG == Flags.MARKET);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new ActionBarStyler(this)
            .style(true, LNRApp.getApp(this).actionBarStyle);

        MemoryUtil.retryingSetContentView(this, R.layout.show_options);

        final LNRApp app = (LNRApp) getApplication();
        final GameType gameType = app.getGameType();

        // The mode button exists for pro games only. Elsewhere it is GONE, though its label is
        // still updated in onResume.
        mModeButton = (Button) ViewUtil.setOnClick(this, R.id.show_options_mode_button,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogUtil.safeShow(ShowOptions.this, CHANGE_MODE_DIALOG_ID);
                    }
                });
        mModeButton.setVisibility(gameType.isProMode() ? View.VISIBLE : View.GONE);

        ViewUtil.setOnClick(this, R.id.show_options_high_scores_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowOptions.this.startActivity(new Intent(ShowOptions.this, ShowGlobalScores.class));
            }
        });

        // The score display itself opens the local scores list when tapped.
        ViewUtil.setOnClick(this, R.id.show_options_score, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowOptions.this.startActivity(new Intent(ShowOptions.this, ShowLocalScores.class));
            }
        });

        ViewUtil.setOnClick(this, R.id.show_options_tutorial_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent showTutorialIntent = new Intent(ShowOptions.this, ShowTutorial.class);
                ShowOptions.this.startActivity(showTutorialIntent);
            }
        });

        ViewUtil.setOnClick(this, R.id.show_options_rules_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShowOptions.this.startActivity(new Intent(ShowOptions.this, ShowRules.class));
            }
        });

        ViewUtil.setOnClick(this, R.id.show_options_howto_video_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent view = new Intent(Intent.ACTION_VIEW, HOWTO_VIDEO_URL);
                ShowOptions.this.startActivity(view);
            }
        });

        // Toggling the stored preference returns the new state. That state is pushed to the app
        // right away and shown on the button, so the preference, the app's sound setting and the
        // label stay in sync.
        mSoundsButton = (Button) ViewUtil.setOnClick(this, R.id.show_options_sound_button,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        boolean enabled = app.getPrefs().isSoundEnabled.toggle();
                        app.setSoundEnabled(enabled);
                        updateSoundButtonText(mSoundsButton, enabled);
                    }
                });

        setupGetProButton(this, R.id.show_options_get_pro_button);

        ViewUtil.setOnClick(this, R.id.show_options_email_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent view = new Intent(Intent.ACTION_VIEW, Constants.SUPPORT_EMAIL_LINK);
                ShowOptions.this.startActivity(view);
            }
        });

    }

    /**
     * Finds the button in the given activity and hides it in a pro game or when no market intent
     * is available. Returns null when hidden or not found, and the button otherwise.
     */
    public Button setupGetProButton(final Activity activity, int buttonId)
    {
        final Button button = (Button) activity.findViewById(buttonId);

        if  (null != button)
        {
            final Intent viewProIntent = MarketUtil.getViewProOnMarketIntent(activity);

            final LNRApp app = (LNRApp) getApplication();
            final GameType gameType = app.getGameType();
            if (gameType.isProMode() || null == viewProIntent)
            {
                button.setVisibility(View.GONE);
                return null;
            }

            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    activity.startActivity(viewProIntent);
                }
            });

            return button;
        }

        return null;
    }

    /**
     * Besides setting the label, this looks up the score view for the current game type and labels
     * it. onResume relies on that, because it sets mScoreView's value straight after calling this.
     */
    private void updateSoundButtonText(Button soundsButton, boolean soundEnabled)
    {
        if (soundEnabled)
        {
            soundsButton.setText(R.string.turn_sounds_off_button);
        }
        else
        {
            soundsButton.setText(R.string.turn_sounds_on_button);
        }

        LNRApp app = (LNRApp) getApplicationContext();
        GameType gameType = app.getGameType();
        mScoreView = PlayGameViews.setupScoreView(this, gameType, R.id.show_options_score);
        mScoreView.setTextLabel(getString(R.string.show_options_activity_user_highest_score_label));
    }

    /**
     * Does nothing for a null button. When classic mode is forced, the label names the "on" state.
     */
    private void updateModeButtonText(Button modeButton, boolean forceClassic)
    {
        if (modeButton != null)
        {
            if (forceClassic)
            {
                modeButton.setText(R.string.classic_mode_on_button);
            }
            else
            {
                modeButton.setText(R.string.classic_mode_off_button);
            }
        }
    }

    /**
     * The three reads come from preferences on every resume, so changes made on other screens
     * appear when the user returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        boolean enabled = LNRApp.getApp(this).getPrefs().isSoundEnabled.get();
        updateSoundButtonText(mSoundsButton, enabled);

        boolean forceClassic = LNRApp.getApp(this).getPrefs().isForceClassic.get();
        updateModeButtonText(mModeButton, forceClassic);

        long usersHighScore = LNRApp.getApp(this).getPrefs().highScore.get();

        mScoreView.setScoreValue(usersHighScore, null, null);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result;
        switch (id)
        {
            // Confirming only marks a reset as needed and closes the screen. Cancelling dismisses
            // the dialog and changes nothing.
            case RESET_DIALOG_ID:
                AlertDialog.Builder resetBuilder = new AlertDialog.Builder(this);
                result = resetBuilder.setMessage(getString(R.string.reset_game_warning))
                                     .setPositiveButton(R.string.reset_game_button,
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int id)
                                                            {
                                                                LNRApp.getApp(ShowOptions.this).getPrefs().isResetNeeded.set(true);

                                                                finish();
                                                            }
                                                        })
                                     .setNegativeButton(R.string.cancel,
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int id)
                                                            {
                                                                dialog.cancel();
                                                            }
                                                        }).create();
                break;
            // Confirming flips forced classic mode, updates the label and also marks a reset as
            // needed before finishing, so a mode change always comes with a reset request.
            case CHANGE_MODE_DIALOG_ID:
                AlertDialog.Builder changeModeBuilder = new AlertDialog.Builder(this);
                result = changeModeBuilder.setMessage(getString(R.string.change_mode_warning))
                                   .setPositiveButton(R.string.change_mode_button,
                                                      new DialogInterface.OnClickListener()
                                                      {
                                                          public void onClick(
                                                                  DialogInterface dialog, int id)
                                                          {
                                                              boolean enabled = LNRApp.getApp(ShowOptions.this).getPrefs().isForceClassic.toggle();
                                                              updateModeButtonText(mModeButton,
                                                                                   enabled);

                                                              LNRApp.getApp(ShowOptions.this).getPrefs().isResetNeeded.set(true);

                                                              finish();
                                                          }
                                                      })
                                   .setNegativeButton(R.string.cancel,
                                                      new DialogInterface.OnClickListener()
                                                      {
                                                          public void onClick(
                                                                  DialogInterface dialog, int id)
                                                          {
                                                              dialog.cancel();
                                                          }
                                                      })
                                   .create();
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }
}
