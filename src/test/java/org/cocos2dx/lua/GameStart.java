/*
 * Runs the login flow once and prints every log line to standard output: the listener call
 * registers with the platform, the login call follows, and the test waits until a message starting
 * with onLogin reaches Lua or the wait in await runs out. The server is stopped in finally, so a
 * failed run still frees the login port.
 */
package org.cocos2dx.lua;

import loginserver.LoginServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (Robolectric here) launches the manifest's launcher activity, the login-server
 * stand-in answers on this machine, and the Lua scripts' part is played: join the platform, then log
 * in. Every log line is printed; the "Lua" lines are what reaches Lua.
 * Run: mvn -B -q test -Dtest=GameStart
 */
public class GameStart extends LuaHost {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LoginServer server = startLoginServer();
        try {
            LuaJavaBridge.setPlatfromListener(1);
            LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
            await(() -> lastLua().startsWith("onLogin"));
        } finally {
            server.stop();
        }
    }
}
