/*
 * Holds one game's running score and joker state and turns points into jokers. incrementScore adds
 * points and queues a ScoredEvent. Outside double-lock and blitz modes it then spends the joker
 * meter in cost-sized chunks, each calling awardJoker and raising the price through the shared
 * calculator. When the board takes no more jokers, awardJoker unlocks the board in deluxe mode;
 * otherwise it pays a bonus that doubles up to a cap. The high-score pref is written after each
 * score change.
 */
package com.allefen.locknroll.model;

import android.os.Bundle;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Score {

    private static final int MAX_MAX_JOKERS_BONUS = 64000;
    private static final int INITIAL_MAX_JOKERS_BONUS = 1000;
    private static final int MAX_JOKER_BONUS_MULTIPLIER = 2;
    static final int CLEARING_BONUS_THRESHOLD = 4;
    static final int PAST_4_CLEARING_BONUS_PER_TILE = 50;

    public final Board mBoard;
    public JokerCostCalculator mJokerCostCalc;
    private final Game mGame;
    private final LNRPrefs mPrefs;
    /**
     * Filled by completeArrangement. getCompletedArrangements returns this same set.
     */
    private final Set<Pattern.Arrangement> mCompletedThisLevel = new HashSet<>();
    private long mScore;
    private int mEarnedJokers;
    private int mPointsTowardJoker;
    /**
     * The bonus paid when the board takes no more jokers: 1000, then 2000, 4000 and so on up to
     * 64000.
     */
    private int mCurrentMaxJokerBonus = INITIAL_MAX_JOKERS_BONUS;
    private boolean mIsUnlockEarned;


    public Score(Game game, LNRPrefs prefs, Board board) {
        mGame = game;
        mPrefs = prefs;
        mBoard = board;
        mJokerCostCalc = new JokerCostCalculator();
        // start at the first cost step
        mJokerCostCalc.incrementJokerCost();
    }

    public Bundle toBundle(String root, Bundle bundle) {

        bundle.putLong(root + "mScore", mScore);
        bundle.putInt(root + "mEarnedJokers", mEarnedJokers);
        bundle.putInt(root + "mPointsTowardJoker", mPointsTowardJoker);
        bundle.putInt(root + "mCurrentMaxJokerBonus", mCurrentMaxJokerBonus);
        // Each arrangement is saved as its own boolean keyed by ordinal, so reordering the enum
        // would remap saved data.
        for (Pattern.Arrangement arrangement : Pattern.Arrangement.values()) {
            bundle.putBoolean(root + "mCompletedThisLevel" + arrangement.ordinal(),
                    mCompletedThisLevel.contains(arrangement));
        }
        mJokerCostCalc.toBundle(root + "mJokerCostCalc.", bundle);

        return bundle;
    }

    /**
     * Restored arrangements are added to the existing set without clearing it. mIsUnlockEarned is
     * not part of the saved state.
     */
    public void fromBundle(String root, Bundle bundle) {
        mScore = bundle.getLong(root + "mScore");
        mEarnedJokers = bundle.getInt(root + "mEarnedJokers");
        mPointsTowardJoker = bundle.getInt(root + "mPointsTowardJoker");
        mCurrentMaxJokerBonus = bundle.getInt(root + "mCurrentMaxJokerBonus");
        for (Pattern.Arrangement arrangement : Pattern.Arrangement.values()) {
            if (bundle.getBoolean(root + "mCompletedThisLevel" + arrangement.ordinal(), false)) {
                mCompletedThisLevel.add(arrangement);
            }
        }
        mJokerCostCalc.fromBundle(root + "mJokerCostCalc.", bundle);
    }

    public void incrementScore(int amount, int amountTowardJoker, int descriptionResId, Pattern pattern) {
        mScore += amount;
        mPointsTowardJoker += amountTowardJoker;

        mGame.mEvents.addEvent(new UIEvents.ScoredEvent(amount, mScore, descriptionResId, pattern));

        if (!mGame.mGameType.isDoubleLockOrBlitzMode()) {
            // One large score can buy several jokers. With cost 250 and a meter of 600, one joker
            // is bought, the price rises to 500, and 350 is left because it is short. In
            // double-lock or blitz mode the meter only grows.
            while (mPointsTowardJoker >= mJokerCostCalc.getCost()) {
                mPointsTowardJoker -= mJokerCostCalc.getCost();
                mGame.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.joker));
                // The cost passed as a format argument is the price just paid, read before
                // incrementJokerCost raises it.
                awardJoker(R.string.score_gained_joker, true, mJokerCostCalc.getCost());
                mJokerCostCalc.incrementJokerCost();
            }
        }

        mPrefs.highScore.set(mScore);
    }

    public void awardJoker(int messageId, boolean showShare, Object... args) {
        // award a joker
        if (!mGame.mGameType.isDoubleLockOrBlitzMode()) {
            // Counted even when the board has no room and an unlock or bonus is given instead.
            mEarnedJokers++;
            // A false result is handled as the board being unable to take another joker.
            if (!mBoard.addJoker()) {

                // log metrics
                Map<String, String> parameters = new HashMap<>();
                parameters.put("mJokerCost", mJokerCostCalc.getCost() + "");
                mGame.mEvents.addEvent(new UIEvents.MetricsEvent("Max Jokers Bonus", parameters));

                // max jokers reached
                if (mGame.mGameType.isDeluxeMode()) {
                    mGame.mBoard.unlock();
                    mGame.mEvents.addEvent(new UIEvents.AnimateUnlockBoardEvent());
                    mGame.mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.score_max_jokers_reached_unlock));
                    // Stays true until resetIsUnlockEarned clears it.
                    mIsUnlockEarned = true;
                } else {
                    // award big score bonus
                    mScore += mCurrentMaxJokerBonus;
                    mGame.mEvents.addEvent(new UIEvents.ScoringMessageEvent(messageId, args));
                    mGame.mEvents.addEvent(new UIEvents.ScoredEvent(mCurrentMaxJokerBonus,
                            mScore, R.string.score_max_jokers_reached_suffix, null, mCurrentMaxJokerBonus));
                    // increase bonus amount
                    mCurrentMaxJokerBonus *= MAX_JOKER_BONUS_MULTIPLIER;
                    // For example, 32000 doubles to 64000 and is kept; the next doubling to 128000
                    // is cut back to 64000.
                    if (mCurrentMaxJokerBonus > MAX_MAX_JOKERS_BONUS) {
                        mCurrentMaxJokerBonus = MAX_MAX_JOKERS_BONUS;
                    }

                    mPrefs.highScore.set(mScore);

                }
            } else {
                mGame.mEvents.addEvent(new UIEvents.ScoringMessageEvent(messageId, args));
            }

            // True for jokers earned by score and false for the bought and friend jokers sent from
            // GameEvents.
            if (showShare) {
                mGame.mEvents.addEvent(new UIEvents.OfferSharedJokerEvent());
            }
        }

    }

    public JokerCostCalculator getJokerProgress() {
        return mJokerCostCalc;
    }

    public long getScore() {
        return mScore;
    }

    public int getEarnedJokers() {
        return mEarnedJokers;
    }

    public boolean isUnlockEarned() {
        return mIsUnlockEarned;
    }

    public void resetIsUnlockEarned() {
        mIsUnlockEarned = false;
    }

    public void setCheapJokers(boolean cheapJokers) {
        mJokerCostCalc.setCheapJokers(cheapJokers);
    }

    public void completeArrangement(Pattern.Arrangement arrangement) {
        if (arrangement != null) {
            mCompletedThisLevel.add(arrangement);
        }
    }

    public Set<Pattern.Arrangement> getCompletedArrangements() {
        return mCompletedThisLevel;
    }

    public long getCurrentAmountTowardJoker() {
        return mPointsTowardJoker;
    }

    public long getTotalAmountNeededJoker() {
        return mJokerCostCalc.getCost();
    }

}
