/*
 * Stand-in for the channel SDK (sign-in, payment, toolbar): the real one and its servers cannot be
 * had here. This stand-in has no exit dialog of its own, so the game shows its own.
 */
package com.quicksdk;

public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    public static QuickSDK getInstance() {
        return instance;
    }

    public boolean isShowExitDialog() {
        return false;
    }
}
