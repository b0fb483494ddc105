package com.allefen.locknroll.model;

/**
 * The power-ups the player holds, shown on the unlock, freeze and bomb counters.
 */
public class PowerUpDisplay {
    public int mUnlockPowerupCount;
    public int mFreezePowerupCount;
    public int mBombPowerupCount;
}
