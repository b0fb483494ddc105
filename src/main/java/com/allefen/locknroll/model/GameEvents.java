/*
 * Defines the events a caller hands to sendGameUpdate, which finishes the current roll on the Game
 * and then lets one event apply a single change. The changes are elapsed time, dropping or picking
 * up a die at a board point, joker pricing or awards, starting a roll, and bonus-spend requests.
 * Each Event subclass keeps at most one constructor value and forwards it to a single Game or
 * Score call in execute.
 */
package com.allefen.locknroll.model;

import android.graphics.Point;

import com.allefen.locknroll.R;

public class GameEvents {

    public void sendGameUpdate(Game game, Event e) {
        if (!game.isOver()) {
            // The roll is finished before the event runs, even when no event is given, so each
            // event acts on the state after finishRoll; a game that finishRoll ended takes none.
            game.finishRoll();
            if (e != null && !game.isOver()) {
                e.execute(game);
            }
        }
    }

    /**
     * Base of every event. Its execute does nothing, so a subclass that does not override it
     * changes nothing when sent.
     */
    public static abstract class Event {
        public void execute(Game game) {

        }
    }

    public static class TimeElapsedEvent extends Event {

        /**
         * Passed unchanged to Game.timeElapsed each time this event executes.
         */
        private final long mTimeElapsedMs;

        public TimeElapsedEvent(long timeElapsedMs) {
            this.mTimeElapsedMs = timeElapsedMs;
        }

        @Override
        public void execute(Game game) {
            game.timeElapsed(mTimeElapsedMs);
        }
    }

    public static class DropDieEvent extends Event {
        /**
         * Holds the caller's Point by reference, so changes the caller makes to it after
         * construction are seen when execute runs.
         */
        private final Point mPoint;

        public DropDieEvent(Point point) {
            mPoint = point;
        }

        @Override
        public void execute(Game game) {
            game.dropAt(mPoint);
        }
    }

    public static class PickupDieEvent extends Event {
        private final Point mPoint;

        public PickupDieEvent(Point point) {
            mPoint = point;
        }

        @Override
        public void execute(Game game) {
            game.pickUpDie(mPoint);
        }
    }

    /**
     * Only flips the calculator to the cheaper step and cap. The current joker cost is not
     * recomputed until the next increment.
     */
    public static class CheapJokerEvent extends Event {
        @Override
        public void execute(Game game) {
            game.mScore.setCheapJokers(true);
        }
    }

    /**
     * Calls awardJoker with no share offer. In double-lock or blitz mode Score.awardJoker ignores
     * the call entirely.
     */
    public static class AwardJokerEvent extends Event {
        @Override
        public void execute(Game game) {
            game.mScore.awardJoker(R.string.game_bought_joker, false);
        }
    }

    public static class RequestSpendUnlockBonusEvent extends Event {
        @Override
        public void execute(Game game) {
            game.requestSpendUnlockBonus();
        }
    }

    public static class RedeemJokerEvent extends Event {
        @Override
        public void execute(Game game) {
            game.mScore.awardJoker(R.string.got_a_joker_from_a_friend, false);
        }
    }

    public static class StartRollEvent extends Event {

        @Override
        public void execute(Game game) {
            game.startRoll();
        }
    }

    public static class RequestSpendFreezeBonusEvent extends Event {
        @Override
        public void execute(Game game) {
            game.requestSpendFreezeBonus();
        }
    }

    public static class RequestSpendBombBonusEvent extends Event {
        @Override
        public void execute(Game game) {
            game.requestSpendBombBonus();
        }
    }

}
