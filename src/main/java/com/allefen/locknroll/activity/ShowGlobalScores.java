/*
 * Shows worldwide high scores for one time window (last hour, day, week or all time) chosen in a
 * spinner, with the choice remembered in preferences. The window sets selectedScoringPeriod and
 * versionLike, which requestScores turns into a GetOnlineScores query, and the result comes back
 * through onOnlineScoresResult. A progress dialog covers the request, and cancelling it closes the
 * screen. A null result shows an unavailable message and, while the screen is resumed, an alert.
 * Dialog flags record which dialogs were ever created, so onPause and the result handler only
 * dismiss those.
 */
package com.allefen.locknroll.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.ShowScoreList;

import java.util.Date;
import java.util.List;

import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.scores.global.GetOnlineScores;
import name.belvilia.andutil.util.DialogUtil;

/**
 * Shows the world wide high scores.
 */
public class ShowGlobalScores 
    extends ShowScoreList
    implements GetOnlineScores.Result
{
    /**
     * Version filter sent only for the all-time window; every shorter window sends null instead.
     */
    private static final String PRO_VERSION_LIKE = "com.allefen.locknroll.pro:%";

    /**
     * 3,600,000 ms; the week entry below is 604,800,000, which still fits in an int before it is
     * widened to long.
     */
    private static final int MS_PER_HOUR = 60 * 60 * 1000;

    private static final int DIALOG_ID_PROGRESS = 0;

    private static final int DIALOG_ID_UNAVAILABLE = 1;

    /**
     * Empty view of the list, reused to show an empty or unavailable message depending on the last
     * result.
     */
    private TextView mEmptyMessage;

    /** Last hour, day, week, and -1 for all time. */
    private static final long[] SCORING_PERIODS = {
        MS_PER_HOUR,
        24  * MS_PER_HOUR,
        7 * 24 * MS_PER_HOUR,
        -1L
    };

    /**
     * Window length in ms, or -1 for all time; set only by selectScoringPeriod.
     */
    private long selectedScoringPeriod;

    private String versionLike;

    /**
     * Set when the progress dialog is first created, so it is only dismissed after it has existed.
     */
    private boolean mHasShownProgress;

    private boolean mHasShownUnavailable;

    private GetOnlineScores mRequest;

    /**
     * Guards against starting a second request while one is still running; cleared when a result
     * arrives.
     */
    private boolean mRequestInProgress;

    /**
     * True between onResume and onPause; spinner changes and the unavailable alert act only while
     * this is set.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mEmptyMessage =  (TextView) getListView().getEmptyView();

        Spinner spinner = (Spinner) findViewById(R.id.scoring_period_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.scoring_periods, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // A saved index is used only if the adapter has that many entries; otherwise the first
        // window (last hour) is used.
        int savedPosition = LNRApp.getApp(this).getPrefs().lastWorldWideScoringPeriodSelection.get();

        if (adapter.getCount() > savedPosition)
        {
            spinner.setSelection(savedPosition);
            selectScoringPeriod(savedPosition);
        }
        else
        {
            spinner.setSelection(0);
            selectScoringPeriod(0);
        }

        spinner.setVisibility(View.VISIBLE);

        // The listener is attached after the initial selection. A callback for that first position
        // still re-applies the window and stores it, but it requests scores only when the screen
        // is resumed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectScoringPeriod(position);
                LNRApp.getApp(ShowGlobalScores.this).getPrefs().lastWorldWideScoringPeriodSelection.set(position);

                if (mResumed)
                {
                    requestScores();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });
    }

    /**
     * Maps a spinner position to its window and version filter. The position must be within
     * SCORING_PERIODS.
     */
    private void selectScoringPeriod(int position)
    {
        this.selectedScoringPeriod = SCORING_PERIODS[position];

        if  (-1L == this.selectedScoringPeriod)
        {
            versionLike = PRO_VERSION_LIKE;
        }
        else
        {
            versionLike = null;
        }
    }

    /**
     * The progress dialog is shown on every call, but a new request starts only when none is
     * pending. For the day window the cutoff is now minus 86,400,000 ms, while all time passes -1
     * through unchanged.
     */
    @Override
    protected void requestScores()
    {
        mEmptyMessage.setText("");
        DialogUtil.safeShow(this, DIALOG_ID_PROGRESS);

        if (! mRequestInProgress)
        {
            mRequestInProgress = true;

            long earliestScoredAt;

            if  (-1L == this.selectedScoringPeriod)
            {
                earliestScoredAt = this.selectedScoringPeriod;
            }
            else
            {
                long now = new Date().getTime();
                earliestScoredAt = now - this.selectedScoringPeriod;
            }

            // The level comes from the current game type, so scores are read for the mode being
            // played.
            String highScoreLevel = ((LNRApp) getApplication()).getGameType().getHighScoreLevel();

            mRequest = new GetOnlineScores(this, "Lock'N'Roll", highScoreLevel, earliestScoredAt, versionLike);

            mRequest.startCheck(this);
        }
    }

    /**
     * mResumed is cleared first, so a result that arrives while paused updates the text but does
     * not open the alert.
     */
    @Override
    protected void onPause()
    {
        mResumed = false;

        super.onPause();
        if (mHasShownProgress)
        {
            DialogUtil.safeDismiss(this, DIALOG_ID_PROGRESS);
        }
        if  (mHasShownUnavailable)
        {
        	DialogUtil.safeDismiss(this, DIALOG_ID_UNAVAILABLE);
        }
    }

    @Override
    protected void onResume()
    {
        mResumed = true;

        super.onResume();
    }

    /**
     * A null list means the fetch failed. Any list, even an empty one, goes to receiveScores, and
     * the "none found" text then shows only if the list is empty.
     */
    @Override
    public void onOnlineScoresResult(List<HighScore> scores)
    {
        mRequestInProgress = false;

        if (mHasShownProgress)
        {
            DialogUtil.safeDismiss(this, DIALOG_ID_PROGRESS);
        }
        if  (null == scores)
        {
        	mEmptyMessage.setText(R.string.scores_unavailable);
            if  (mResumed)
            {
            	DialogUtil.safeShow(this, DIALOG_ID_UNAVAILABLE);
            }
        }
        else
        {
        	mEmptyMessage.setText(R.string.no_worldwide_scores_found);
            receiveScores(scores);
        }
    }

    /**
     * Creating a dialog sets its flag, which later lets it be dismissed. Cancelling the progress
     * dialog finishes the activity instead of leaving an empty list on screen.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result;
        switch (id)
        {
            case DIALOG_ID_PROGRESS:
                mHasShownProgress = true;
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.loading_worldwide_scores));
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        finish();
                    }
                });
                result = pd;
                break;
            case DIALOG_ID_UNAVAILABLE:
                mHasShownUnavailable = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                result = builder.setMessage(R.string.scores_unavailable)
                                   .setPositiveButton(R.string.menu_close, null)
                                   .create();
            	break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

}
