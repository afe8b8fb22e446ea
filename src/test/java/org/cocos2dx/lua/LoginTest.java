/*
 * Tests login through LuaJavaBridge against a LoginServer on the login port: the onLogin message
 * sent to Lua, the announcement and server list saved as files, the announcement version kept in
 * preferences, and the toast shown when the server refuses or fails. joinLua starts the server and
 * registers the Lua listener before each test, and stopServer closes it afterwards, so every test
 * starts with a server that has seen no accounts.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quicksdk.User;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import loginserver.LoginServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends LuaHost {
    private LoginServer server;

    @Before
    public void joinLua() throws Exception {
        server = startLoginServer();
        LuaJavaBridge.setPlatfromListener(1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String login(String dict) throws InterruptedException {
        // Clearing the log makes lastLua return only what this login produced, or the empty string
        // when nothing reached Lua.
        ShadowLog.clear();
        LuaJavaBridge.callPlatformFunc(dict);
        // The reply arrives after an HTTP round trip, so the looper is pumped until onLogin
        // reaches Lua or a toast shows; a failed login therefore returns the empty string.
        await(() -> lastLua().startsWith("onLogin") || ShadowToast.shownToastCount() > 0);
        return lastLua();
    }

    @Test
    public void sdkLoginSavesServerDataAndSendsAnnouncementOnce() throws Exception {
        // First login: a 36-character field, then 1 for an account the server has not seen, then a
        // ten-digit time; the announcement, the server list and anncVersion 2 are expected to be
        // stored.
        assertTrue(login("{\"func\":\"login\"}").matches("onLogin\\|[0-9a-f-]{36}\\|1\\|\\d{10}"));
        File annc = new File(activity.getFilesDir(), "annc.json");
        assertEquals(LoginServer.ANNC, new String(Files.readAllBytes(annc.toPath()), "UTF-8"));
        assertEquals(new JSONArray(LoginServer.SERVERS).toString(),
                new String(Files.readAllBytes(new File(activity.getFilesDir(), "serverList.json").toPath()), "UTF-8"));
        assertEquals("2", YileUtil.getStringForKey(activity, "anncVersion", "0"));

        // The file is deleted so the second login can show whether it writes a new one: with
        // anncVersion 2 stored, the server sends no announcement, and the same account now gives
        // 0.
        annc.delete();
        assertTrue(login("{\"func\":\"login\"}").matches("onLogin\\|[0-9a-f-]{36}\\|0\\|\\d{10}"));
        assertFalse(annc.exists());
    }

    @Test
    public void testLoginUsesAccount() throws Exception {
        // testlogin uses the given account; the expected last field is fixed rather than a
        // ten-digit time.
        assertTrue(login("{\"func\":\"testlogin\",\"account\":\"bob\"}").matches("onLogin\\|[0-9a-f-]{36}\\|0\\|154545454"));
    }

    @Test
    public void refusalIsShownAsToast() throws Exception {
        // An empty account makes the server refuse; nothing is expected to reach Lua, and the
        // server's message is expected as the toast.
        assertEquals("", login("{\"func\":\"testlogin\",\"account\":\"\"}"));
        assertEquals("账号或令牌为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableOrFailingServerIsShownAsToast() throws Exception {
        // With the server stopped nothing listens on the port, so the connection itself fails.
        server.stop();
        assertEquals("", login("{\"func\":\"login\"}"));
        assertEquals("登录失败,请重试", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A bare HttpServer bound to the same port, so the app reaches it, tests a reply that is
        // not JSON.
        HttpServer pageOnly = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), loginPort()), 0);
        pageOnly.start(); // answers every path with a 404 page, not JSON
        try {
            assertEquals("", login("{\"func\":\"testlogin\",\"account\":\"bob\"}"));
        } finally {
            pageOnly.stop(0);
        }
        assertEquals("登录失败,请重试", ShadowToast.getTextOfLatestToast());
        // A dialog shown during login is expected to be closed after a failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reloginSignsOut() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"relogin\"}");
        // Index 0 holds what joinLua's listener call sent, so relogin is expected to send
        // onChangeAccount|true and then onLogout.
        assertEquals("onChangeAccount|true", lua().get(1));
        assertEquals("onLogout", lua().get(2));
    }

    @Test
    public void accountSwitchInSdkReachesLua() {
        // switchAccount calls the listener the app set on User, which is expected to pass a bare
        // onChangeAccount on to Lua.
        User.getInstance().switchAccount(activity);
        assertEquals("onChangeAccount", lastLua());
    }
}
