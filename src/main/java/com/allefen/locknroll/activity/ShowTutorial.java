/*
 * Runs a step-by-step tutorial over the game screen. onCreate picks the classic or deluxe list of
 * tutorial texts from the game type, builds a Game model, records whether this is the first
 * tutorial run and shows step 0. Each Next press goes through nextStep, which advances
 * mCurrentStep and calls displayStep. displayStep stages the dice, floating die, score and visible
 * panel for that step, then sets the text and title. Later steps edit the board left by earlier
 * ones, so steps must be shown in order from 0. For a first-time viewer, metrics events record
 * each step shown and the completion or skip.
 */
package com.allefen.locknroll.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.Pattern;

import java.util.Collections;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.util.DisplayUtil;

/**
 * Shows a tutorial for the main game mechanics
 */
public class ShowTutorial extends AbstractGameViewActivity {

    /**
     * Filled with the step index in nextStep, giving one event name per step; for index 2 the name
     * reads "Initial Tutorial Index 2 Shown.".
     */
    private static final String FLURRY_EVENT_INITIAL_TUTORIAL_INDEX_SHOWN_FORMAT = "Initial Tutorial Index %d Shown.";
    private static final String FLURRY_EVENT_INITIAL_TUTORIAL_COMPLETED = "Initial Tutorial Completed.";
    private static final String FLURRY_EVENT_INITIAL_TUTORIAL_SKIPPED = "Initial Tutorial Skipped.";
    private static final String FLURRY_DATA_KEY_LEFT_FROM_TUTORIAL_INDEX = "Left from tutorial index";
    /**
     * One string per step, and the step count is the array length, so classic mode runs steps 0 to
     * 5 and never reaches the joker panel of step 6.
     */
    private final Integer[] CLASSIC_TUTORIAL_STRINGS = new Integer[] {
            R.string.tutorial_text_1,
            R.string.tutorial_text_2,
            R.string.tutorial_text_3,
            R.string.tutorial_text_4,
            R.string.tutorial_text_5,
            R.string.tutorial_text_6,
    };
    /**
     * The seventh entry makes step 6 reachable, where displayStep shows the joker dialog panel.
     */
    private final Integer[] DELUXE_TUTORIAL_STRINGS = new Integer[] {
            R.string.tutorial_text_1,
            R.string.tutorial_text_2,
            R.string.tutorial_text_3,
            R.string.tutorial_text_4,
            R.string.tutorial_text_5,
            R.string.tutorial_text_6,
            R.string.tutorial_text_7,
    };
    /**
     * Assigned in onCreate from the game type; every last-step and bounds check reads its length.
     */
    private Integer[] TUTORIAL_STRINGS;

    /**
     * Zero-based index of the shown step; starts at 0 and only moves forward through nextStep.
     */
    private int mCurrentStep;
    private View mGameView;
    private View mRulesView;
    private View mContent;
    private TextView mTutorialText;

    private MenuItem mNextMenuItem;
    private LNRApp mApp;

    /**
     * Dice are held as fields so later steps can reuse or change them; red3Locked and green1Locked
     * are created unlocked and become locked only in step 5.
     */
    private final Die red1 = new Die(Die.Color.RED, 1, false);
    private final Die green2 = new Die(Die.Color.GREEN, 2, false);
    private final Die blue3 = new Die(Die.Color.BLUE, 3, false);
    private final Die yellow4 = new Die(Die.Color.YELLOW, 4, false);
    private final Die red3Locked = new Die(Die.Color.RED, 3, false);
    private final Die green1Locked = new Die(Die.Color.GREEN, 1, false);

    /**
     * True only when no earlier tutorial run had been recorded; every metrics event here is gated
     * on it.
     */
    private boolean mFirstTimeInTutorial;

    private View mJokerDialogView;

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.show_tutorial_menu, menu);

        mNextMenuItem = menu.findItem(R.id.menu_item_next);
        // The menu is rebuilt when displayStep invalidates it, so the last step's hidden Next is
        // set here as well.
        mNextMenuItem.setVisible(mCurrentStep + 1 < TUTORIAL_STRINGS.length);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean used = true;

        if (item.getItemId() == android.R.id.home) {
            // Up returns to PlayGame, where CLEAR_TOP removes any activities above an existing
            // PlayGame, and then this activity finishes.
            Intent upIntent = new Intent(this, PlayGame.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(upIntent);
            finish();
        } else if (item.getItemId() == R.id.menu_item_next) {
            nextStep();
        } else if (item.getItemId() == R.id.menu_item_done) {
            // For a first-time viewer, Done on the last step counts as completion, the same as
            // finishing through Next; before it, Done skips from the step shown.
            if (mFirstTimeInTutorial) {
                // With six classic steps, Done on step 3 gives 4 < 6 and records a skip at step
                // "3", while Done on step 5 gives 6, not less than 6, and records completion.
                if (mCurrentStep + 1 < TUTORIAL_STRINGS.length) {
                    mMetrics.trackEvent(FLURRY_EVENT_INITIAL_TUTORIAL_SKIPPED,
                            Collections.singletonMap("step", String.valueOf(mCurrentStep)));
                } else {
                    mMetrics.trackEvent(FLURRY_EVENT_INITIAL_TUTORIAL_COMPLETED, null);
                }
            }
            finish();
        } else {
            // Items not handled here go to the base class, whose result is returned.
            used = super.onOptionsItemSelected(item);
        }
        return used;
    }

    /** {@inheritDoc} */
    @Override
    protected int getLayout() {
        // The action bar is styled whenever the layout id is requested.
        new ActionBarStyler(this).style(true, LNRApp.getApp(this).actionBarStyle);

        return R.layout.show_tutorial;
    }

    /** {@inheritDoc} */
    @Override
    // Called when the activity is first created.
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = LNRApp.getApp(this);

        // Build a game model to run in the top view.
        TUTORIAL_STRINGS = mApp.getGameType()
                .isDeluxeMode() ? DELUXE_TUTORIAL_STRINGS : CLASSIC_TUTORIAL_STRINGS;
        // The board of this Game is what displayStep edits directly for each step.
        mGame = new Game(mUiEvents, mGameType, LNRApp.getApp(this).getPrefs(), null, null, null);
        setScore(0);

        // The flag is read before the next line sets it, so the value reflects earlier runs;
        // reversing the two lines would make every run look non-first.
        mFirstTimeInTutorial = !LNRApp.getApp(this).getPrefs().hasTutorialEverStarted.get();
        mApp.getPrefs().hasTutorialEverStarted.set(true);

        mGameView = findViewById(R.id.game_view);
        mRulesView = findViewById(R.id.show_rules_clearing);
        mJokerDialogView = findViewById(R.id.joker_dialog_view);
        mContent = findViewById(R.id.show_tutorial_content);

        mTutorialText = (TextView) findViewById(R.id.show_tutorial_text);

        int density = DisplayUtil.getScreenDensity(this);
        if (mViews.mLogo != null && density >= DisplayMetrics.DENSITY_MEDIUM) {
            mViews.mLogo.setVisibility(View.VISIBLE);
        }

        // Open on the very first tutorial text.
        displayStep();
    }

    /**
     * Displays the current step of the tutorial.
     */
    private void displayStep() {
        if (mCurrentStep == 0) {
            // Roll button glow.
            mViews.mRollButton.startGlow();

        } else if (mCurrentStep == 1) {
            // Game roll highlight
            mViews.mRollButton.stopGlow();
            mApp.getSounds().play(R.raw.roll);
            // Gives each roll point a distinct colour and a rising value: the first point gets the
            // first Die.Color and 1, the second gets the next colour and 2. This needs no more
            // roll points than colours, or the values() index runs out of range.
            int index = 0;
            int dieValue = 1;
            for (Point location : mGame.mBoard.getRollPoints()) {
                Die die = new Die(Die.Color.values()[index++], dieValue++, false);
                mGame.mBoard.putDieClobber(location, die);
            }

        } else if (mCurrentStep == 2) {
            // Floating die; red 1 stays in the tray at (0, 3) until step 3 puts it on the board
            mGame.mBoard.clearPoint(new Point(0, 0));
            mGame.mBoard.clearPoint(new Point(0, 2));
            mGame.mBoard.clearPoint(new Point(0, 1));

            // Green 2 becomes the floating die while three tray points are emptied.
            mGame.mFloatingDie = green2;

            int[] gridLoc = new int[2];
            mViews.mGrid.getLocationInWindow(gridLoc);
            int[] contentLoc = new int[2];
            mContent.getLocationInWindow(contentLoc);
            float x, y;

            // Converts the grid's window position into coordinates relative to the content view,
            // then offsets by a quarter of the width and half the height. A grid at window (40,
            // 200) with content at (0, 100) and size 400x400 gives x = 40 + 100 = 140 and y = 100
            // + 200 = 300.
            x = gridLoc[0] - contentLoc[0];
            y = gridLoc[1] - contentLoc[1];

            x += mViews.mGrid.getWidth() / 4;
            y += mViews.mGrid.getHeight() / 2;
            // Dragging to the same point right after pick-up draws the held die at that spot.
            mViews.mPickedUpDie.pickUpDie(mViews.mGrid.getFirstSocket(), x, y);
            mViews.mPickedUpDie.dragPickedUpDie(x, y);

            // These two dice become half of the scoring pattern that step 5 flashes and clears.
            mGame.mBoard.putDieClobber(new Point(3, 2), blue3);
            mGame.mBoard.putDieClobber(new Point(3, 1), yellow4);

        } else if (mCurrentStep == 3) {
            // Static die for rules.
            mGame.mBoard.clearPoint(new Point(0, 3));
            mGame.mBoard.clearPoint(new Point(0, 2));
            mGame.mBoard.clearPoint(new Point(0, 1));
            mGame.mBoard.clearPoint(new Point(0, 0));
            mGame.mFloatingDie = null;

            // Forms a 2x2 block in columns 1 and 2; step 4 has no branch, so this board carries
            // unchanged into step 5.
            mGame.mBoard.putDieClobber(new Point(2, 1), red1);
            mGame.mBoard.putDieClobber(new Point(2, 2), green2);
            mGame.mBoard.putDieClobber(new Point(1, 1), red3Locked);
            mGame.mBoard.putDieClobber(new Point(1, 2), green1Locked);

        } else if (mCurrentStep == 5) {
            // Bring up the finished scene.
            mApp.getSounds().play(R.raw.score1);
            // The pattern spans (3,2), (3,1), (2,1) and (2,2), the dice placed in steps 2 and 3,
            // and those four points are cleared right after the flash.
            Pattern pattern = new Pattern(mGame, mGame.mBoard, 3, 2, 3, 1, 2, 1, 2, 2);
            mViews.flashScoringPatternAndMessage(pattern);
            mGame.mBoard.clearPoint(new Point(2, 1));
            mGame.mBoard.clearPoint(new Point(2, 2));
            mGame.mBoard.clearPoint(new Point(3, 1));
            mGame.mBoard.clearPoint(new Point(3, 2));

            // Shows the score after the pattern; onCreate started it at 0.
            setScore(400);

            // The two dice left in column 1 are locked, and fresh rolled dice fill the tray as in
            // step 1.
            red3Locked.locked = true;
            green1Locked.locked = true;

            int index = 0;
            int dieValue = 1;
            for (Point location : mGame.mBoard.getRollPoints()) {
                Die die = new Die(Die.Color.values()[index++], dieValue++, false);
                mGame.mBoard.putDieClobber(location, die);
            }

            mGame.mBoard.addJoker();
        }

        // Step 3 shows only the rules panel, step 6 only the joker dialog, and every other step
        // the game view.
        if (mCurrentStep == 3) {
            mRulesView.setVisibility(View.VISIBLE);
            mGameView.setVisibility(View.GONE);
            mJokerDialogView.setVisibility(View.GONE);
        } else if (mCurrentStep == 6) {
            mRulesView.setVisibility(View.GONE);
            mGameView.setVisibility(View.GONE);
            mJokerDialogView.setVisibility(View.VISIBLE);
        } else {
            mRulesView.setVisibility(View.GONE);
            mGameView.setVisibility(View.VISIBLE);
            mJokerDialogView.setVisibility(View.GONE);
        }

        // Text is hidden first and shown only when this step has a non-null string in range.
        mTutorialText.setVisibility(View.GONE);
        if (mCurrentStep < TUTORIAL_STRINGS.length && TUTORIAL_STRINGS[mCurrentStep] != null) {
            String text = getString(TUTORIAL_STRINGS[mCurrentStep]);
            mTutorialText.setText(text);
            mTutorialText.setVisibility(View.VISIBLE);
        }

        // The title uses the one-based step number, so step 0 is titled with 1.
        String title = getString(R.string.tutorial_title, mCurrentStep + 1);
        getSupportActionBar().setTitle(title);
        // On the last step Next is hidden. From API 11 the menu is invalidated so
        // onCreateOptionsMenu rebuilds it. The item is null when no menu has been built yet.
        if (mNextMenuItem != null && TUTORIAL_STRINGS.length == mCurrentStep + 1) {
            mNextMenuItem.setVisible(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Api11InvalidateOptionsMenu.invalidateOptionsMenu(this);
            }
        }

        updateDisplay();
    }

    /**
     * Move to the next step in the tutorial.
     */
    public void nextStep() {
        // Passing the last step ends the tutorial: in classic mode step 5 becomes 6, and since 6
        // <= 6 completion is tracked and the activity finishes.
        mCurrentStep++;
        if (TUTORIAL_STRINGS.length <= mCurrentStep) {
            if (mFirstTimeInTutorial) {
                mMetrics.trackEvent(FLURRY_EVENT_INITIAL_TUTORIAL_COMPLETED, null);
            }
            finish();
        } else {
            if (mFirstTimeInTutorial) {
                String stepEventName = String.format(FLURRY_EVENT_INITIAL_TUTORIAL_INDEX_SHOWN_FORMAT,
                        mCurrentStep);
                mMetrics.trackEvent(stepEventName, null);
            }

            displayStep();
        }
    }

    /**
     * Keeps the API 11 call in its own class, reached only behind the SDK check in displayStep.
     */
    @TargetApi(11)
    public static class Api11InvalidateOptionsMenu {
        public static void invalidateOptionsMenu(Activity activity) {
            activity.invalidateOptionsMenu();
        }
    }
}
