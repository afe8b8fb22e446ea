/*
 * Robolectric tests that call LuaJavaBridge's device methods and check what reaches Android: net
 * state codes from the shadowed ConnectivityManager, intents recorded on the activity, toasts and
 * dialogs, the package version and the external storage state. They rely on LuaHost having
 * launched AppActivity and pointed LuaJavaBridge at it before each test, so the bridge's static
 * methods act on this test's activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends LuaHost {
    @Test
    public void netStateFollowsNetwork() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is expected to give 0; the same manager is then switched to wifi (1)
        // and to mobile (2), the codes YileUtil.getNetState returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, LuaJavaBridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, LuaJavaBridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, LuaJavaBridge.getNetState());
    }

    @Test
    public void urlsApksAndRestartStartActivities() {
        LuaJavaBridge.openURL("https://example.com/news");
        // getNextStartedActivity takes intents off a queue in start order, so the three checks
        // must follow the order of the bridge calls.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        LuaJavaBridge.installApk("/sdcard/update.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path becomes a file-scheme URI: the scheme's two slashes followed by the path's own
        // leading slash.
        assertEquals("file:///sdcard/update.apk", install.getDataString());

        LuaJavaBridge.restartApp();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is the package's launch intent, so it must resolve to AppActivity;
        // ShadowProcess only records the kill, which leaves the test JVM running.
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void toastAndIndicatorShow() {
        // A delay of 1 is below the long-toast threshold; only the text is checked.
        LuaJavaBridge.showToast("hello", 1);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        LuaJavaBridge.showActivityIndicator("loading");
        // The dialog is kept in a local because hiding clears sIndicator, and the same instance
        // must then be seen as no longer showing.
        ProgressDialog indicator = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        LuaJavaBridge.hideActivityIndicator();
        assertFalse(indicator.isShowing());
    }

    @Test
    public void versionIsThePackagesOwn() {
        // Expects the package's own versionName and versionCode, read through getPackageInfo.
        assertEquals("1.0.0", LuaJavaBridge.getVersion());
        assertEquals(1, LuaJavaBridge.getVersionCode());
    }

    @Test
    public void sdCardPathOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(LuaJavaBridge.existSDCard());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), LuaJavaBridge.getSDCardPath());
        // existSDCard is read again after the state changes, so the path is never cached.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(LuaJavaBridge.existSDCard());
        assertEquals("", LuaJavaBridge.getSDCardPath());
    }
}
