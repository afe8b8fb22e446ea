/*
 * Stand-in for the cocos2d-x engine's activity: the engine itself (its GL view, renderer and Lua VM)
 * is not part of this project. It keeps the running activity as the engine's context and runs the
 * "GL thread" tasks on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * UI thread here; cocos2d-x queues this on the GL render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
