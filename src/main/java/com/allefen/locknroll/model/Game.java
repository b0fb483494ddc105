/*
 * Runs one game of placing rolled dice onto a board, with a Board, a Score and a seeded Random
 * that are shared by every step. The player lifts and places dice through pickUpDie, dropAt and
 * moveDie. startRoll then scores newly completed patterns through PatternCheck, and finishRoll
 * removes the clearing ones, locks the remaining dice, checks for game over and deals new dice.
 * completeRoll ends each accepted roll by snapshotting the whole state as the undo point.
 * finishRoll acts only after startRoll has stored pending patterns, and every die drawn is counted
 * so that fromBundle can rebuild the generator. All visible effects are reported by queuing events
 * on mEvents.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;
import android.os.Bundle;

import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRPrefs;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.MathUtil;

public class Game {

    /**
     * The die currently held by the player, already lifted off the board; it is paired with
     * mFloatingDieSource, and both are null when nothing is held.
     */
    public Die mFloatingDie;

    /**
     * Counts natural clearing patterns removed in finishRoll; completeRoll reports the count and
     * then zeroes it.
     */
    private long bananasEarnedThisRoll;

    public boolean mBoughtJoker;

    /**
     * Set when a die is moved, a pattern completes or dice get newly locked, and cleared by
     * completeRoll; it gates canUndo and whether startRoll finishes the roll at once.
     */
    public boolean mIsDirty;

    public boolean mIsOver;

    private long mSeed;
    
    /**
     * Number of dice drawn from mRandom; every draw must increment it, or a restored game would
     * deal different dice.
     */
    private long mRandomCalls;
    
    private long mRollCount;
    
    private Point mFloatingDieSource;

    public GameType mGameType;
    public Board mBoard;
    public Score mScore;
    
    /**
     * Non-null only between startRoll scoring and finishRoll; while set, startRoll does nothing
     * and canUndo is false.
     */
    private List<Pattern> mRollCompletePatterns;

    /**
     * Bundle snapshot of the state at the end of the last accepted roll, stored under the
     * UNDO_SAVE_KEY prefix.
     */
    private Bundle mUndoPoint;

    private Random mRandom;
    
    public UIEvents mEvents;

    /**
     * Clearing combo count from the last startRoll; it is reset to 0 once the roll is accepted.
     */
    private int mBonus;

    private Long mChallengedScore;
    
    private Long mChallengedScoreId;
    
    private static final String UNDO_SAVE_KEY = Game.class.getName() + ".mUndoPoint.";

    /**
     * A freeze power-up pauses the blitz clock for this long; it is reset to this value, not
     * added.
     */
    private static final int FREEZE_TIME_MS = 10 * 1000;
    
    private static final int MS_PER_LEVEL = 60 * 1000;
    
    public PowerUpDisplay mData = new PowerUpDisplay();

    private Date mStartTime = new Date();

    /**
     * Sums the dice used from the roll over each startRoll within one roll; it is reset to 0
     * whenever new dice are dealt and is always saved as 0.
     */
    private int mRollCurrentMultiplierForDiceUsedFromRoll;

    private int mLevel = 1;

    private int mRemainingFreezeMs;

    /**
     * Blitz countdown; each coin cleared adds 1000 ms, and timeElapsed ends the roll when it drops
     * below zero.
     */
    private int mRemainingMs = MS_PER_LEVEL;

    /**
     * @param seed null to create a random one
     * @param challengedScore the score that was challenged in this game (null is none)
     */
    public Game(UIEvents events, GameType gameType, LNRPrefs prefs, Long seed,
                Long challengedScore, Long challengedScoreId) {
        this.mEvents = events;
        this.mGameType = gameType;

        // A null seed draws a fresh one; the seed is logged and kept because toBundle saves it for
        // rebuilding the generator.
        if (seed == null) {
            this.mSeed = MathUtil.RANDOM.nextLong();
        }
        else {
            this.mSeed = seed;
        }
        ALog.i("Using seed = " + this.mSeed);
        this.mRandom = new Random(this.mSeed);

        this.mChallengedScore = challengedScore;
        this.mChallengedScoreId = challengedScoreId;

        // The board is built before the score because Score takes the board as an argument.
        this.mBoard = new Board(this);
        this.mScore = new Score(this, prefs, this.mBoard);
    }
    
    /**
     * Gives null for an absent key; toBundle omits the challenged-score keys when they are null,
     * so null survives a save and restore.
     */
    private static final Long getLongOrNull(Bundle savedState, String key) {
        return savedState.containsKey(key) ? savedState.getLong(key, -1) : null;
    }

    // replays the recorded number of dice rolled so the generator resumes where it left off
    private static final void exercise(Random random, long randomCalls) {
        // Repeats the same draw used by every counted deal; from the same seed, the same sequence
        // of calls leaves the generator at the same position.
        for (int i=0; i<randomCalls; i++) {
            Die.randomNonJoker(random);
        }
    }

    /**
     * Counts the occupied playing-area points; finishRoll treats zero as a cleared board.
     */
    private int countDiceOnBoard() {
        int diceleft = 0;
        
        for (Point p : this.mBoard.getPlayingAreaPoints()) {
            Die d = this.mBoard.getDie(p);
            
            if (d != null) {
                ++diceleft;
            }
        }
        
        return diceleft;
    }
    
    public void startRoll() {
        ALog.m();
        
        // A repeat call while patterns are still pending is ignored.
        if (this.mRollCompletePatterns == null) {
            // A null point makes dropAt return any held die to where it was picked up.
            dropAt(null); // in case they are holding a die

            PatternCheck check = new PatternCheck(this, this.mBoard);
            
            mRollCompletePatterns = check.getNewlyCompleted();
            
            mBonus = check.getClearingComboCount();
            
            // Accumulates rather than assigns, so several startRoll calls within one roll raise
            // the deluxe multiplier.
            this.mRollCurrentMultiplierForDiceUsedFromRoll += check.getDiceUsedFromRoll();
            
            // Because of the else-if, at most one of the deluxe multiplier message and the blitz
            // combo message is queued.
            if (this.mGameType.isDeluxeMode() && mRollCurrentMultiplierForDiceUsedFromRoll > 1 && check.getNewlyCompleted().size() > 0) {
                this.mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.game_used_from_roll, mRollCurrentMultiplierForDiceUsedFromRoll, mRollCurrentMultiplierForDiceUsedFromRoll));
            }
            else if (this.mGameType.isBlitzMode() && mBonus > 1) {
                mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.combo_bonus, mBonus));
                mEvents.addEvent(new UIEvents.SetScoreEvent(this.getScore()));
            }

            
            for (int i = 0; i < this.mRollCompletePatterns.size(); i++) {
                this.mIsDirty = true;
    
                Pattern p = this.mRollCompletePatterns.get(i);
                
                if (p.isClearing()) {
                    this.mScore.completeArrangement(p.getArrangement());
                }

                // A combo of 0 counts as 1; a pattern worth 10 with a combo of 3 at level 2 adds
                // 10 * 3 * 2 = 60.
                int bonus = mBonus > 0 ? mBonus : 1;
                
                this.mScore.incrementScore(p.getScoreTowardScoreCount() * bonus * mLevel, p.getScoreTowardJoker(), p.getDescription(), p);
            }
            
            // Finishes immediately only if no pattern completed and nothing marked the game dirty
            // since the last completed roll; otherwise finishRoll is left to a later call.
            if (!mIsDirty) {
                finishRoll();
            }
        }
    }

    /**
     * Does nothing unless startRoll left pending patterns, so it can safely be called again, as
     * timeElapsed does.
     */
    void finishRoll() {
        if (this.mRollCompletePatterns != null) {
            mEvents.addEvent(new UIEvents.UpdateDisplayEvent());

            int cleared = 0;
            for (Pattern p : this.mRollCompletePatterns) {
                if (p.isClearing()) {
                    if (p.isNatural()) {
                        ++this.bananasEarnedThisRoll;
                    }
                    
                    Point[] points = p.getPoints();
                    ALog.i("Removing dice from clearing pattern: ", points);
                    for (Point p2 : points) {
                        // Only points that clearPoint reports as actually cleared are counted; a
                        // coin on such a point adds one second and is removed so it is not counted
                        // twice.
                        if (this.mBoard.clearPoint(p2)) {
                            ++cleared;

                            if (this.mBoard.hasCoin(p2)) {
                                this.mRemainingMs += 1000;
                                this.mBoard.setCoin(p2, false);
                            }
                        }
                    }
                }
            }
            // Clearing the pending patterns lets startRoll run again and makes later calls here
            // no-ops.
            this.mRollCompletePatterns = null;

            // With cleared equal to the threshold plus 2, extra is 2 and the bonus is twice
            // PAST_4_CLEARING_BONUS_PER_TILE.
            if (cleared > Score.CLEARING_BONUS_THRESHOLD) {
                final Map<String, String> data = new HashMap<String, String>();
                data.put("amountCleared", "" + cleared);
                mEvents.addEvent(new UIEvents.MetricsEvent("Cleared over 4", data));

                int extra = cleared - Score.CLEARING_BONUS_THRESHOLD;

                int bonus = extra * Score.PAST_4_CLEARING_BONUS_PER_TILE;

                this.mScore.incrementScore(bonus, 0, R.string.game_cleared_over_4, null);
                this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.clear_bonus));
            }
            
            // The cleared-board reward applies outside double-lock and blitz modes, and only when
            // this roll removed at least one die.
            if (!this.mGameType.isDoubleLockMode() && !this.mGameType.isBlitzMode() && cleared > 0 && countDiceOnBoard() == 0) {
                final Map<String, String> data = new HashMap<String, String>();
                data.put("rollCount", "" + this.mRollCount);
                mEvents.addEvent(new UIEvents.MetricsEvent("Cleared board", data));

                mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.perfect));

                if (!this.mGameType.isDeluxeMode()) {
                    mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.joker));
                    mScore.awardJoker(R.string.game_cleared_board_earned_joker, true);
                }
                else {
                    // The deluxe reward refills the whole playing area, awards the fill, puts
                    // fresh dice on empty roll points and completes the roll directly, skipping
                    // the locking and dealing steps below.
                    if (this.mRollCount > 2) { // don't award on first rolls
                        fillPlayingArea();
    
                        // after filling the tiles
                        mScore.awardJoker(R.string.game_cleared_board_earned_fill, true);
                        
                        // fill empty roll spots with just rolled dice
                        for (Point p : this.mBoard.getRollPoints()) {
                            if (!this.mBoard.hasDie(p)) {
                                Die tile = Die.randomNonJoker(this.mRandom);
                                tile.justRolled = true;
                                this.mBoard.putDieClobber(p, tile);
                                ++this.mRandomCalls;
                            }
                        }
                        
                        mRollCurrentMultiplierForDiceUsedFromRoll = 0;
                        completeRoll();

                        return; // we are done
                    }
                }
            }
            
            // In double-lock or blitz mode, clearing every coin raises the level, which multiplies
            // pattern scores in startRoll, and restarts the arrangements and coins.
            if (this.mGameType.isDoubleLockOrBlitzMode() && mBoard.allCoinsCleared()) {
                this.mLevel += 1;
                this.mScore.getCompletedArrangements().clear();
                mEvents.addEvent(new UIEvents.ScoredEvent(0, this.mScore.getScore(), R.string.level_up, null, mLevel));
                this.mBoard.resetCoins();
                mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
            }
            
            // now that board is cleared and refilled, check for a lock
            boolean playedAnimationSound = false;
            // Every die on the board loses its just-rolled mark; unless an unlock was earned,
            // unlocked dice become locked, and in double-lock mode already locked dice become
            // double-locked.
            for (Point p : this.mBoard.getPlayingAreaPoints()) {
                Die tile = this.mBoard.getDie(p);

                if (tile != null) {
                    tile.justRolled = false;
                    
                    if (!this.mScore.isUnlockEarned()) {
                        if (!tile.locked) {
                            tile.locked = true;
                            playedAnimationSound = true;
                        }
                        else if (this.mGameType.isDoubleLockMode() && !tile.doubleLocked) {
                            tile.doubleLocked = true;
                            playedAnimationSound = true;
                        }
                    }
                }
            }
            if (playedAnimationSound) {
                this.mIsDirty = true;
                this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.lock));
            }
                        
            // An earned unlock protects only the roll just finished.
            this.mScore.resetIsUnlockEarned();
            
            if (Flags.DEBUG_FORCE_GAME_OVER_SCORE != null && this.mScore.getScore() > Flags.DEBUG_FORCE_GAME_OVER_SCORE) {
                completeRollAndEndGame();
            }
            else if (this.mBoard.isPlayingAreaFull() && this.mBoard.isPlayingAreaLocked()) {
                if (this.mBoard.isJokerAvailableToPlace()) {
                    this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
                    this.mEvents.addEvent(new UIEvents.RollFinishedEvent(0, false, true));
                }
                else {
                    completeRollAndEndGame();
                }
            }
            else {
                // A die left on any roll point means the player did not place every rolled die;
                // the roll is not accepted, so no dice are dealt, the roll count stays and the
                // undo point is not refreshed.
                for (Point p : this.mBoard.getRollPoints()) {
                    if (this.mBoard.hasDie(p)) {
                        ALog.i("Not all rolled dice used.");
                        
                        this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
                        this.mEvents.addEvent(new UIEvents.RollFinishedEvent(0, true, false));
                        
                        return;
                    }
                }
                
                this.mBonus = 0;

                this.mEvents.addEvent(new UIEvents.SetScoreEvent(this.getScore()));
                                    
                this.mRollCount += 1;
                this.mRollCurrentMultiplierForDiceUsedFromRoll = 0;

                // Normal modes deal one die per clear spot, in roll-point order, until the roll
                // points run out; for example, 2 clear spots fill the first 2 roll points.
                // Double-lock and blitz refill the playing area instead.
                if (!this.mGameType.isDoubleLockOrBlitzMode()) {
                    int needed = this.mBoard.countClearSpots();

                    for (Point p : this.mBoard.getRollPoints()) {
                        if (needed > 0) {
                            needed -= 1;
                            
                            Die newTile = Die.randomNonJoker(this.mRandom);
                            newTile.justRolled = true;
                            
                            this.mBoard.putDieClobber(p, newTile);

                            ++this.mRandomCalls;
                        }
                        else {
                            break;
                        }
                    }
                }
                else {
                    this.fillPlayingArea();
                }

                this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.roll));
                completeRoll();
            }
        }
    }
    
    /**
     * Completing the roll first queues the roll-finished event and takes the snapshot before the
     * game-over events.
     */
    private void completeRollAndEndGame() {
        completeRoll();
        this.mIsOver = true;
        mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.game_over));
        this.mEvents.addEvent(new UIEvents.GameOverEvent());
    }

    /**
     * Fills every empty playing-area point with a counted draw; unlike dice dealt to roll points,
     * these are not marked as just rolled.
     */
    private void fillPlayingArea() {
        this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.roll));
        
        for (Point p : this.mBoard.getPlayingAreaPoints()) {
            if (!this.mBoard.hasDie(p)) {
                Die newTile = Die.randomNonJoker(this.mRandom);
                this.mBoard.putDieClobber(p, newTile);
                ++this.mRandomCalls;
            }
        }
    }

    private void completeRoll() {
        // Drops the previous snapshot before the new one is built, which leaves it out of that
        // snapshot.
        this.mUndoPoint = null; // clear ref
        this.mIsDirty = false;
        
        // The count is copied before being zeroed, so the snapshot stores 0 while the event still
        // reports this roll's bananas.
        long bananasEarnedThisRoll = this.bananasEarnedThisRoll;
        this.bananasEarnedThisRoll = 0;
        
        // saved without the undo point and with the counters reset
        this.mUndoPoint = toBundle(UNDO_SAVE_KEY, new Bundle(), false);

        this.mEvents.addEvent(new UIEvents.RollFinishedEvent(bananasEarnedThisRoll, false, false));
    }
    
    /**
     * With nothing held, this lifts an unlocked die at p and puts back whatever it covered, which
     * is what a joker stores in replaced. With a die already held, it acts as a drop at p. A null
     * point returns false.
     */
    boolean pickUpDie(Point p) {
        boolean pickedup = false;
        if (p != null) {
            if (this.mFloatingDie == null && this.mFloatingDieSource == null) {
                Die die = getDie(p);
                if (die != null && !die.locked) {
                    this.mBoard.putDieClobber(p, die.replaced);
                    die.replaced = null;
                    this.mFloatingDie = die;
                    this.mFloatingDieSource = p;
                    this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.grab));
                    this.mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
                    pickedup = true;
                }
            }
            else {
                pickedup = dropAt(p);
            }
        }
        return pickedup;
    }
    
    /**
     * Returns true only when the held die reached p; a null point or a refused move sends the die
     * back to its source, with an error sound only if that return succeeded.
     */
    boolean dropAt(Point p) {
        boolean moved = false;
        
        if (p != null && moveDie(p)) {
            moved = true;

            this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.drop));
            this.mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
        }
        else if (returnPickedUpDieToSource()) {
            this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            this.mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
        }
        
        return moved;
    }

    /**
     * Returns true only if the die went back to its source; with nothing fully held, it clears
     * both fields so that no half-held state remains.
     */
    boolean returnPickedUpDieToSource() {
        if (this.mFloatingDie != null && this.mFloatingDieSource != null) {
            return moveDie(this.mFloatingDieSource);
        }
        this.mFloatingDie = null;
        this.mFloatingDieSource = null;
        return false;
    }
    
    
    /**
     * With nothing held, the board's unused die location is picked up first; if there is none,
     * pickUpDie gets null and this returns false.
     */
    boolean moveDie(Point p) {
        boolean moved = false;
        
        ALog.m(p);
        
        if (this.mFloatingDie == null) {
            // find die on board
            Point pickup = this.mBoard.getUnusedDieLocation();

            if (!pickUpDie(pickup)) {
                return moved;
            }
        }

        // moving between tiles
        boolean dropOnJokerTray = this.mBoard.isJokerTray(p);
        
        // The joker tray accepts only jokers; in this branch and the joker-on-joker branch, the
        // result is false even when the return to source moved the die.
        if (dropOnJokerTray && !this.mFloatingDie.isJoker()) {
            this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            returnPickedUpDieToSource();
        }
        else {
            Die destDie = this.mBoard.getDie(p);
                
            boolean destDieisJoker = destDie != null && destDie.isJoker();
                    
            if (this.mFloatingDie.isJoker() && destDieisJoker) {
                returnPickedUpDieToSource();
            }
            else {
                if (this.mFloatingDie.isJoker()) {
                    // A joker covers the destination die and keeps it in replaced; pickUpDie
                    // restores it later, and returning a joker re-covers whatever it was lifted
                    // from.
                    this.mFloatingDie.replaced = destDie;
                }
                else if (destDie != null) {
                    // trying to swap
                    
                    // does not allow moving on top of a locked die or a die with a joker on it
                    if (destDie.locked || destDie.replaced != null) {
                        returnPickedUpDieToSource();
                        
                        this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));

                        return moved;
                    }
                    
                    // move the die to old spot
                    this.mBoard.putDieClobber(this.mFloatingDieSource, destDie);
                    // For a swap, the destination die moves to the source point, then p is emptied
                    // and receives the held die.
                    this.mBoard.putDieClobber(p, null); // clear seats
                }

                this.mBoard.putDieClobber(p, this.mFloatingDie);
            
                // clear
                this.mFloatingDie = null;
                this.mFloatingDieSource = null;
                moved = true;
                this.mIsDirty = true;
            }
        }

        return moved;
    }

    void redeemJoker() {
        mScore.awardJoker(R.string.got_a_joker_from_a_friend, false);
    }

    /**
     * Runs only in blitz mode, after the first roll and before game over. The freeze absorbs
     * elapsed time first, and only the overflow comes off the clock: with 300 ms of freeze left
     * and ms = 1000, the freeze reaches -700, the clock loses 700 and the freeze is reset to 0.
     */
    void timeElapsed(long ms) {
        if (0 != this.mRollCount && !this.mIsOver && this.mGameType.isBlitzMode()) {

            this.mRemainingFreezeMs -= ms;

            if (this.mRemainingFreezeMs < 0) {
                this.mRemainingMs += mRemainingFreezeMs; // remove the amount the freeze wasn't paying for
                this.mRemainingFreezeMs = 0;

                // Only a clock below zero ends the roll; it is clamped to 0, the pending patterns
                // are finished and a new roll is requested.
                if (this.mRemainingMs < 0) {
                    mRemainingMs = 0;

                    finishRoll();

                    mEvents.addEvent(new UIEvents.RollEvent());
                }
            }
        }
    }

    /**
     * Each power-up request spends one charge; with no charges it plays an error sound, and after
     * game over it does nothing.
     */
    void requestSpendUnlockBonus() {
        if (!this.isOver()) {
            if (this.mData.mUnlockPowerupCount <= 0) {
                this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            }
            else {
                this.mData.mUnlockPowerupCount--;
                this.mBoard.unlock();
                this.mEvents.addEvent(new UIEvents.AnimateUnlockBoardEvent());
                this.mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
            }
        }
    }

    void requestSpendFreezeBonus() {
        if (!this.isOver()) {
            if (this.mData.mFreezePowerupCount <= 0) {
                this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            }
            else {
                this.mData.mFreezePowerupCount--;
                this.mEvents.addEvent(new UIEvents.AnimateFreezeEvent());
                this.mEvents.addEvent(new UIEvents.ScoringMessageEvent(R.string.choose_bonus_dialog_freeze_timer));
                this.mRemainingFreezeMs = FREEZE_TIME_MS;
                this.mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
            }
        }
    }

    void requestSpendBombBonus() {
        if (!this.isOver()) {
            if (this.mData.mBombPowerupCount <= 0) {
                this.mEvents.addEvent(new UIEvents.PlaySoundEvent(R.raw.error));
            }
            else {
                this.mData.mBombPowerupCount--;
                this.mBoard.bombRandom();
                this.mEvents.addEvent(new UIEvents.UpdateDisplayEvent());
            }
        }
    }

    /**
     * With includeUndo, the undo point's keys, if there is one, are copied first. Its own undo-prefixed keys do not
     * overlap the prefix used for the current state.
     */
    public Bundle toBundle(String prefix, Bundle outState, boolean includeUndo) {
        // The undo snapshot is copied first; its keys carry UNDO_SAVE_KEY, so they sit alongside
        // the current state's keys under prefix.
        if (includeUndo && this.mUndoPoint != null) {
            outState.putAll(this.mUndoPoint);
        }

        mScore.toBundle(prefix + "mScore.", outState);
        
        this.mBoard.toBundle(prefix + "mBoard.", outState);

        outState.putLong(prefix + "bananasEarnedThisRoll", bananasEarnedThisRoll);
        outState.putBoolean(prefix + "mIsDirty", this.mIsDirty);
        outState.putBoolean(prefix + "mIsOver", this.mIsOver);
        outState.putLong(prefix + "mRollCount", this.mRollCount);
        outState.putLong(prefix + "mStartTime", this.mStartTime.getTime());
        outState.putLong(prefix + "mSeed", this.mSeed);
        outState.putLong(prefix + "mRandomCalls", this.mRandomCalls);

        if (this.mChallengedScore != null) {
            outState.putLong(prefix + "mChallengedScore", this.mChallengedScore);
        }

        if (this.mChallengedScoreId != null) {
            outState.putLong(prefix + "mChallengedScoreId", this.mChallengedScoreId);
        }

        outState.putBoolean(prefix + "mBoughtJoker", this.mBoughtJoker);
        
        // The multiplier is always written as 0, so a restored game starts its deluxe multiplier
        // afresh.
        outState.putInt(prefix + "mRollCurrentMultiplierForDiceUsedFromRoll", 0);
        outState.putInt(prefix + "mLevel", this.mLevel);
        outState.putInt(prefix + "mRemainingMs", this.mRemainingMs);
        
        return outState;
    }

    /**
     * The prefix argument is not used; the state is read from the UNDO_SAVE_KEY keys, which
     * completeRoll writes.
     */
    public void fromUndo(String prefix, Bundle savedState) {
        fromBundle(UNDO_SAVE_KEY, savedState);

        this.mUndoPoint = savedState;
    }

    public void fromBundle(String prefix, Bundle savedState) {
        mScore.fromBundle(prefix + "mScore.", savedState);
        this.mBoard.fromBundle(prefix + "mBoard.", savedState);
        
        // The whole loaded bundle becomes the undo point.
        this.mUndoPoint = savedState;

        this.mIsDirty = savedState.getBoolean(prefix + "mIsDirty");

        this.mIsOver = savedState.getBoolean(prefix + "mIsOver");

        this.mRollCount = savedState.getLong(prefix + "mRollCount");
        
        this.mStartTime = new Date(savedState.getLong(prefix + "mStartTime"));

        this.bananasEarnedThisRoll = savedState.getLong(prefix + "bananasEarnedThisRoll");
        
        this.mSeed = savedState.getLong(prefix + "mSeed");
        
        this.mRandomCalls = savedState.getLong(prefix + "mRandomCalls");
        
        // The generator is rebuilt from the saved seed and advanced by the saved draw count, so
        // future dice match those of the uninterrupted game.
        this.mRandom = new Random(this.mSeed);
        Game.exercise(this.mRandom, this.mRandomCalls);
        
        this.mChallengedScore = getLongOrNull(savedState, prefix + "mChallengedScore");
        this.mChallengedScoreId = getLongOrNull(savedState, prefix + "mChallengedScoreId");

        this.mBoughtJoker = savedState.getBoolean(prefix + "mBoughtJoker");
        
        this.mRollCurrentMultiplierForDiceUsedFromRoll = savedState.getInt(prefix + "mRollCurrentMultiplierForDiceUsedFromRoll", 0);
        // The defaults let bundles without these keys load at level 1 with a full clock.
        this.mLevel = savedState.getInt(prefix + "mLevel", 1);
        this.mRemainingMs = savedState.getInt(prefix + "mRemainingMs", MS_PER_LEVEL);
    }

    /**
     * Only deluxe mode uses the multiplier, with a floor of 1; every other mode gets 1.
     */
    public int getMultiplierForDiceUsedFromRoll() {
        if (this.mGameType.isDeluxeMode()) {
            return Math.max(1, this.mRollCurrentMultiplierForDiceUsedFromRoll);
        }
        return 1;
    }

    public long getScore() {
        return this.mScore.getScore();
    }

    public int getEarnedJokers() {
        return this.mScore.getEarnedJokers();
    }

    public long getRollCount() {
        return mRollCount;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public boolean isJokerInTray() {
        return mBoard.isJokerInTray();
    }

    public JokerCostCalculator getJokerProgress() {
        return this.mScore.getJokerProgress();
    }

    public Long getSeed() {
        return mSeed;
    }

    public int getRemainingMs() {
        return mRemainingMs;
    }

    public boolean isOver() {
        return mIsOver;
    }

    public Long getChallengedScore() {
        return mChallengedScore;
    }

    public Long getChallengedScoreId() {
        return mChallengedScoreId;
    }

    public long getBananasEarnedThisRoll() {
        return bananasEarnedThisRoll;
    }

    public long getBonus() {
        return mBonus;
    }

    public long getLevel() {
        return mLevel;
    }

    public Set<Pattern.Arrangement> getCompletedArrangements() {
        return mScore.getCompletedArrangements();
    }

    public Die getFloatingDie() {
        return mFloatingDie;
    }

    public Die getDie(Point p) {
        return this.mBoard.getDie(p);
    }

    public boolean hasCoin(Point p) {
        return this.mBoard.hasCoin(p);
    }

    /**
     * Undo needs a change since the last snapshot, a snapshot to return to, and no scoring pending
     * between startRoll and finishRoll.
     */
    public boolean canUndo() {
        return this.mIsDirty && this.mUndoPoint != null && this.mRollCompletePatterns == null;
    }

    public boolean canUnlock() {
        return this.mRollCount > 0
                && !this.mIsOver
                && this.mBoard.isAnyLocked();
    }

    public Bundle getUndo() {
        return this.mUndoPoint;
    }

    /**
     * The clock is stopped during a freeze, once it reaches zero and before the first roll.
     */
    public boolean isClockRunning() {
        return mRemainingFreezeMs <= 0 && this.mRemainingMs > 0 && this.mRollCount > 0;
    }

    public long getCurrentAmountTowardJoker() {
        return mScore.getCurrentAmountTowardJoker();
    }


    public static final String INCOMPLETE_METRICS = "invalid metrics";
}
