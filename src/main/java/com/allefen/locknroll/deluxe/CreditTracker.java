/*
 * Keeps a persistent coin balance in the default shared preferences and, in deluxe mode on an
 * Activity, shows it in a ScoreView overlay. Construction first grants a one-time starting
 * balance, then reveals the overlay views. Each successful add or remove commits the new balance
 * and refreshes the view.
 */
package com.allefen.locknroll.deluxe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPaints;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.view.ScoreView;

import java.io.File;
import java.io.IOException;

import name.belvilia.andutil.util.ALog;

  public class CreditTracker {

    private static final String KEY_CREDITS = CreditTracker.class.getName() + ".KEY_CREDITS";

    private final SharedPreferences mPrefs;
    /**
     * Pro mode uses its own marker name, so pro and non-pro builds each get a separate starting
     * grant.
     */
    private final String mReceivedStartingCoinsFilename;
    
    
    /**
     * Null unless the context is an Activity in deluxe mode and the view exists, so each use
     * checks for null.
     */
    private ScoreView mCreditsText;
    
    private static final int STARTING_CREDITS = 200;
    private static final int DEFAULT_CREDITS = 0;
    
    public CreditTracker(final Context c) {
      super();
      
      final LNRApp app = (LNRApp)c.getApplicationContext();
      mPrefs = PreferenceManager.getDefaultSharedPreferences(app);
      final GameType gameType = app.getGameType();
      mReceivedStartingCoinsFilename =
          (gameType.isProMode())
          ? ".startingCoinsPro"
          : ".startingCoins";
      
      // Runs before mCreditsText is looked up, so the refresh inside addCredits finds no view yet;
      // the updateText call below covers that.
      awardInitialCoins();
      
      if (gameType.isDeluxeMode() && c instanceof Activity) {
          final Activity a = (Activity)c;
          View v = a.findViewById(R.id.play_game_overlay_text_banana_layout);
          if (v != null)
              v.setVisibility(View.VISIBLE);
          
          v = a.findViewById(R.id.play_game_overlay_text_banana_spacing);
          if (v != null)
              v.setVisibility(View.VISIBLE);
          
          mCreditsText = (ScoreView)a.findViewById(R.id.play_game_overlay_text_banana_count);
          if (mCreditsText != null) {
              mCreditsText.setVisibility(View.VISIBLE);
              mCreditsText.setPaints(LNRPaints.getScorePaint(a, null));
          }
          
          updateText(null);
      }
      
    }
    

    /**
     * Grants STARTING_CREDITS only when no balance is stored and no marker file is found. An
     * existing marker skips the grant, so clearing preferences alone does not reissue the coins.
     * Without external storage the coins are granted and no marker is written.
     */
    private void awardInitialCoins() {
        
        if (!mPrefs.contains(KEY_CREDITS)) {
            final File sdCard = Environment.getExternalStorageDirectory();
            if (sdCard.exists()) {
                final File dir = new File(sdCard, ".locknroll");
                final File file = new File(dir, mReceivedStartingCoinsFilename);
                if (dir.exists() && file.exists()) {
                    return;
                }
                dir.mkdir();
                try {
                    file.createNewFile();
                }
                catch (IOException e) {
                    ALog.w(e, "Failed to create initial coins awarded file. Continuing.");
                    // Do not give up on giving the coins just because we
                    // couldn't write the file.
                }
            }
            
            addCredits(STARTING_CREDITS, null);
        }
    }

    /**
     * A missing key reads as 0, widened to long.
     */
    public long getCredits() {
      return mPrefs.getLong(KEY_CREDITS, DEFAULT_CREDITS);
    }

    /**
     * 
     * @param paymentAmount
     * @param game May be <code>null</code>
     * @return True if the amount was saved
     */
    public boolean addCredits(final long paymentAmount, final Game game) {
      long currentCredits = getCredits();
      currentCredits += paymentAmount;
      
      final SharedPreferences.Editor e = mPrefs.edit();
      e.putLong(KEY_CREDITS, currentCredits);
      // commit writes synchronously and reports success; the view refreshes only when the write
      // succeeded.
      final boolean result = e.commit();

      boolean success = false;
      if (result) {
          updateText(game);
          success = true;
      }
      
      return success;
    }
    
    /**
     * 
     * @param paymentAmount
     * @param game May be <code>null</code>
     * @return True if the amount was removed.
     */
    public boolean removeCredits(final long paymentAmount, final Game game) {
      long currentCredits = getCredits();
      
      // An insufficient balance writes nothing: with 150 stored, removing 200 returns false, while
      // removing 150 leaves 0.
      if (currentCredits < paymentAmount)
        return false;
      
      currentCredits -= paymentAmount;
      
      final SharedPreferences.Editor e = mPrefs.edit();
      e.putLong(KEY_CREDITS, currentCredits);
      final boolean result = e.commit();

      boolean success = false;
      if (result) {
          updateText(game);
          success = true;
      }
      
      return success;
    }
    
    /**
     * Displays the stored balance plus this roll's bananas without saving the extra: 500 stored
     * and 30 this roll shows 530. A null game shows the stored balance alone.
     */
    public void updateText(final Game game) {
        long extra = 0L;
        if (game != null)
            extra = game.getBananasEarnedThisRoll();
        if (mCreditsText != null)
            mCreditsText.setScoreValue(getCredits() + extra, null, null);
    }
    
}
