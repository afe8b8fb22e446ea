/*
 * Checks start-up state: that the launched activity is both AppActivity.instance and the engine
 * context, what setPlatfromListener sends to Lua, and the value getConfigString gives for each
 * key. The channel, id, sku and version strings are the app's configured values, and the device
 * UUID is tied to YileUtil.getUUID.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.DisplayMetrics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class StartTest extends LuaHost {
    @Test
    public void launcherStartsAppActivityAsEngineContext() {
        assertSame(activity, AppActivity.instance);
        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(AppActivity.useSDK);
    }

    @Test
    public void listenerGetsInit() {
        LuaJavaBridge.setPlatfromListener(1);
        // onInit fields are joined with pipes in this order: channel, platform id, sku, OS
        // release, manufacturer, device UUID, model and the server address.
        assertEquals("onInit|channel|1|game.demo|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + "|"
                + YileUtil.getUUID(activity) + "|" + Build.MODEL + "|http://localhost:18601/", lastLua());
    }

    @Test
    public void configStrings() {
        // The first call may create the UUID; the second must return the same 36 characters, which
        // shows the value is stored.
        String uuid = LuaJavaBridge.getConfigString("system_code");
        assertEquals(36, uuid.length());
        assertEquals(uuid, LuaJavaBridge.getConfigString("system_code"));
        assertEquals("Android", LuaJavaBridge.getConfigString("system_name"));
        assertEquals("channel", LuaJavaBridge.getConfigString("platform_name"));
        assertEquals("channel", LuaJavaBridge.getConfigString("platform_tag"));
        assertEquals("1", LuaJavaBridge.getConfigString("platform_id"));
        assertEquals("game.demo", LuaJavaBridge.getConfigString("app_sku"));
        assertEquals("1.0.0", LuaJavaBridge.getConfigString("version"));
        assertEquals("1", LuaJavaBridge.getConfigString("version_code"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Width and height in pixels, joined by a pipe.
        assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
        // assets_code and unknown keys are both expected to give the empty string, not null.
        assertEquals("", LuaJavaBridge.getConfigString("assets_code"));
        assertEquals("", LuaJavaBridge.getConfigString("unknown"));
    }
}
