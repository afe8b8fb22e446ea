/*
 * Base class for the Robolectric tests: before each test it launches the package's launcher
 * activity and points LuaJavaBridge's static context at it. Subclasses call the bridge's static
 * methods directly and read what it sent to Lua from the log under Cocos2dxLuaJavaBridge.TAG.
 * Other helpers find the login port in userlogin_url, start a LoginServer on it, and pump the main
 * looper while waiting for replies from other threads.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalrirel.xjy.x7sy.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loginserver.LoginServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and plays the Lua side: what reaches Lua is read from the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaHost {
    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent rather than being named, so the cast below fails
        // if the launcher is not AppActivity; setup runs create, start and resume.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (AppActivity) Robolectric.buildActivity(main, launcher).setup().get();
        // In the app LuaJavaBridge is loaded after the start; this JVM loaded it for an earlier test
        Field context = LuaJavaBridge.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // Reads the context that Cocos2dxActivity.onCreate stored, so this must run after the
        // launch above.
        context.set(null, AppActivity.getContext());
    }

    /** The port of userlogin_url, where the login server is looked for on this machine. */
    protected int loginPort() {
        // Only the port of the configured URL is used; the server always binds to loopback.
        return Uri.parse(activity.getString(R.string.userlogin_url)).getPort();
    }

    protected LoginServer startLoginServer() throws Exception {
        // Creating the server throws if the port is still in use, for example by a server that an
        // earlier test did not stop.
        LoginServer server = new LoginServer(loginPort());
        server.start();
        return server;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> lua() {
        return logs(Cocos2dxLuaJavaBridge.TAG);
    }

    protected static String lastLua() {
        List<String> messages = lua();
        // Gives the empty string when nothing reached Lua, so callers can use startsWith without a
        // null check.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /** Runs the main looper until done holds or five seconds pass. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms give about five seconds; the method returns quietly when time runs
        // out, so callers must assert on the result themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Runs tasks posted to the main looper, such as reply callbacks, which would otherwise
            // stay queued while the test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
