/*
 * Static Android helpers that all take the caller's Context: preferences in the private "game"
 * file, a device UUID kept there, one progress dialog, toasts, network type, package version, and
 * intents that open a link, install an APK or restart the app. The only state shared between calls
 * is the dialog held in sIndicator, which showActivityIndicator replaces and hideActivityIndicator
 * clears.
 */
package org.cocos2dx.lua;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public class YileUtil {
    /**
     * At most one dialog is tracked; null means none is showing.
     */
    private static ProgressDialog sIndicator = null;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    // A device id made once and kept for later runs
    public static String getUUID(Context context) {
        String uuid = getStringForKey(context, "uuid", "");
        // The empty default marks "not made yet", so the first call stores a random UUID and every
        // later call, even after a restart, returns that same value.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            setStringForKey(context, "uuid", uuid);
        }
        return uuid;
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setStringForKey(Context context, String key, String value) {
        // apply writes to disk in the background, but the preferences object updates at once, so a
        // get right after this sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void showActivityIndicator(Context context, String message) {
        // Dismissing first keeps repeated calls from leaving an earlier dialog showing with no
        // reference to close it.
        hideActivityIndicator(context);
        // Indeterminate and not cancelable, so the user cannot dismiss it and only
        // hideActivityIndicator closes it.
        sIndicator = ProgressDialog.show(context, null, message, true, false);
    }

    public static void hideActivityIndicator(Context context) {
        if (sIndicator != null) {
            sIndicator.dismiss();
            sIndicator = null;
        }
    }

    public static void openURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // delay: how long the message stays, in seconds
    public static void showToast(Context context, String msg, int delay) {
        // Android offers only two lengths: a delay of 3 or more gives LENGTH_LONG, 0 to 2 gives
        // LENGTH_SHORT.
        Toast.makeText(context, msg, delay > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static String getSystemName() {
        return "Android";
    }

    // 0: offline, 1: wifi, 2: any other network
    public static int getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as offline.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, ethernet and every other non-wifi type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up here, so the checked exception is rethrown
            // unchecked and callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK with CLEAR_TASK drops the current activities so the launcher activity starts
        // fresh; the process is then killed, which resets all static state such as sIndicator.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    public static void installApk(Context context, String apkpath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkpath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a Context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        // Gives the empty string, not null, when no external storage is mounted.
        return existSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }
}
