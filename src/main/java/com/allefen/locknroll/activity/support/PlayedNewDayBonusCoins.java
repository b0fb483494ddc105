/*
 * Pays a daily coin bonus in deluxe mode, keyed on a timestamp kept in prefs. The first call only
 * records the time. Later calls add 150 credits once at least a full day has passed, then reset
 * the timestamp and show a bonus message if views are given.
 */
package com.allefen.locknroll.activity.support;

import com.allefen.locknroll.R;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.model.Game;

public class PlayedNewDayBonusCoins {
  /**
   * 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int.
   */
  private static final int ONE_DAY_IN_MS = 24 * 60 * 60 * 1000;
  private static final int REWARD_AMOUNT_CREDITS = 150;

  public void update(LNRApp context, GameType gameType, CreditTracker creditTracker, Game game, PlayGameViews views) {
    if (gameType != null && gameType.isDeluxeMode()) {
      long currentTimeMillis = System.currentTimeMillis();
      LNRPrefs prefs = context.getPrefs();
      Long lastCurrentTimeMillisGaveReward = prefs.lastCurrentTimeMillisGaveReward.get();
      if (lastCurrentTimeMillisGaveReward == null) {
        prefs.lastCurrentTimeMillisGaveReward.set(currentTimeMillis);
      } else if (currentTimeMillis - lastCurrentTimeMillisGaveReward >= ONE_DAY_IN_MS) {
        if (creditTracker != null) {
          creditTracker.addCredits(REWARD_AMOUNT_CREDITS, game);
          // The timestamp advances only when credits are added, so a call with a null tracker
          // leaves a later call able to pay. For example, a reward at 10:00 followed by a check at
          // 09:59 the next day gives 86,340,000 ms, which is below the limit, so nothing is paid.
          prefs.lastCurrentTimeMillisGaveReward.set(currentTimeMillis);
          if (views != null) {
          views.displayTemporaryTextMessage(context.getString(R.string.game_new_day_bonus_x_coins), null, views.mPaints.mOutlinedRedScoreText);
          }
          
        }
      }
    }
  }

}
