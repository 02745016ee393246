/*
 * Receives changes in keyboard visibility as a single int state value.
 */
package com.telderix.qmsales.listener;

public interface KeyBoardStateListener {
    public void stateChange(int KeyBoardVisible);
}
