/*
 * Stand-in for the channel SDK's sign-in: a guest account whose id stays the same for this install,
 * with a new token at each login. The app hears sign-in, sign-out and account switch through the
 * Listener it sets; switchAccount stands for the player switching account in the SDK's own screen.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

import java.util.UUID;

public class User {
    public interface Listener {
        void onLogin(String uid, String token);

        void onLogout();

        void onSwitchAccount();
    }

    private static final User instance = new User();
    private Listener listener;

    public static User getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("quicksdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("guest", null);
        if (uid == null) {
            uid = "guest" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("guest", uid).apply();
        }
        Log.i(Sdk.TAG, "login " + uid);
        if (listener != null) {
            listener.onLogin(uid, UUID.randomUUID().toString());
        }
    }

    public void logout(Activity activity) {
        Log.i(Sdk.TAG, "logout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void switchAccount(Activity activity) {
        Log.i(Sdk.TAG, "switch account");
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, (isCreateRole ? "new role " : "role ") + roleInfo);
    }
}
