/*
 * Stand-in for the channel SDK's lifecycle and floating toolbar: exit closes the game by finishing
 * the activity; the toolbar is only a flag, logged when it changes.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

public class Sdk {
    static final String TAG = "QuickSDK";
    private static final Sdk instance = new Sdk();
    private boolean toolBarShown = false;

    public static Sdk getInstance() {
        return instance;
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        activity.finish();
    }

    public void showToolBar(Activity activity, boolean show) {
        toolBarShown = show;
        Log.i(TAG, "toolbar " + (show ? "shown" : "hidden"));
    }

    public boolean isToolBarShown() {
        return toolBarShown;
    }
}
