/*
 * Shows high scores stored on the device for the current game type's level, read synchronously
 * from the app's data store whenever the score list asks for them.
 */
package com.allefen.locknroll.activity;

import android.os.Bundle;

import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.ShowScoreList;

public class ShowLocalScores extends ShowScoreList
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestScores()
    {
        String level = ((LNRApp) getApplication()).getGameType().getHighScoreLevel();
        LNRApp app = LNRApp.getApp(this);
        // Unlike the worldwide screen, there is no progress dialog or callback, because the scores
        // are handed straight back in the same call.
        receiveScores(app.getData().getScores("Lock'N'Roll", level));
    }
}
