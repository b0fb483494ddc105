package com.allefen.locknroll.view;

/**
 * Marks views that draw from the game state, so they are redrawn on every update.
 */
public interface GamePollingView {
}
