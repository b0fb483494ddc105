/*
 * Tracks the current joker price in points and whether the cheaper pricing table applies.
 * incrementJokerCost raises the price by one step and clamps it at that table's cap. Score calls
 * it once when it is built and again after each joker bought with points. Both fields round-trip
 * through a Bundle under keys built from the given root.
 */
package com.allefen.locknroll.model;

import android.os.Bundle;

import com.allefen.locknroll.Flags;

public class JokerCostCalculator {

    private static final int JOKER_COST_INCREASE = 250;
    private static final int CHEAP_JOKER_COST_INCREASE = 200;
    private static final int MAX_JOKER_COST = 1500;
    private static final int CHEAP_MAX_JOKER_COST = 1000;

    private int mJokerCost;
    private boolean mCheapJokers;

    public int getCostIncrease() {
        return mCheapJokers ? CHEAP_JOKER_COST_INCREASE : JOKER_COST_INCREASE;
    }

    /**
     * Unlike getCostIncrease, this uses a non-null debug override from Flags in place of the step,
     * and only this value drives incrementJokerCost.
     */
    public int getJokerCostIncrease() {
        return Flags.DEBUG_OVERRIDE_JOKER_COST != null ? Flags.DEBUG_OVERRIDE_JOKER_COST : (mCheapJokers ? CHEAP_JOKER_COST_INCREASE : JOKER_COST_INCREASE);
    }

    public int getMaxJokerCost() {
        return mCheapJokers ? CHEAP_MAX_JOKER_COST : MAX_JOKER_COST;
    }

    public void toBundle(String root, Bundle bundle) {
        bundle.putInt(root + ".mJokerCost", mJokerCost);
        bundle.putBoolean(root + ".mCheapJokers", mCheapJokers);
    }

    public void fromBundle(String root, Bundle bundle) {
        // A missing key reads as 0, which is below the first cost step.
        mJokerCost = bundle.getInt(root + ".mJokerCost");
        mCheapJokers = bundle.getBoolean(root + ".mCheapJokers", false);
    }

    public int getCost() {
        return mJokerCost;
    }

    /**
     * Starting from 0 with normal pricing this gives 250, then 500, and so on up to 1500, where
     * min holds it.
     */
    void incrementJokerCost() {
        mJokerCost += getJokerCostIncrease();
        mJokerCost = Math.min(mJokerCost, getMaxJokerCost());
    }

    public void setCheapJokers(boolean cheapJokers) {
        mCheapJokers = cheapJokers;
    }

    /**
     * Counts whole steps using getCostIncrease, which ignores the debug override. For example, 750
     * at normal pricing gives 3.
     */
    public int getJokerCostProgress() {
        return getCost() / getCostIncrease();
    }
}
