/*
 * Stand-in for the cocos2d-x engine's Java-to-Lua bridge: there is no Lua VM here, so each string
 * handed to a Lua function is logged under the tag "Lua", and a run shows every message that
 * reaches Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Lua";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        // Only logs; cocos2d-x passes value to the Lua function with this id.
        Log.i(TAG, value);
    }
}
