/*
 * Routes calls between the Lua game scripts and Android. Lua calls these static methods with
 * either a JSON string or plain arguments. callPlatformFunc reads the JSON, picks an action from
 * its "func" field and runs the matching PlatformSDK call on the UI thread. Results go back
 * through pushPlatformFunc, which passes a pipe-separated string to the Lua function registered by
 * setPlatfromListener, on the GL thread. Every method uses the activity captured once in mContext
 * and falls back to an empty or zero result when it is null.
 */
package org.cocos2dx.lua;

import android.util.DisplayMetrics;
import android.util.Log;

import com.jalrirel.xjy.x7sy.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {
    private static String TAG = "Legend";
    /**
     * Set once during static initialization, when the class is first used, and never reassigned.
     * If AppActivity.getContext() returns null at that moment, every method here stays a no-op or
     * returns its default for the rest of the process.
     */
    private static Cocos2dxActivity mContext = (Cocos2dxActivity)AppActivity.getContext();
    /**
     * Lua function handle. The value 0 means none is registered, and pushPlatformFunc drops every
     * message while it is 0.
     */
    private static int platformListener = 0;

    /**
     * The JSON parse and the "func" lookup run on the calling thread, so a malformed string or a
     * missing "func" is logged here and nothing is scheduled. The SDK call itself is queued on the
     * UI thread, so this method returns before it runs. A "func" value that matches no branch is
     * ignored silently.
     */
    public static void callPlatformFunc(String dict){
        Log.e(TAG,"---callPlatformFunc--"+dict);
        if(mContext  != null){
            try {
                // Declared final so the queued Runnable can read the remaining fields after this
                // method has returned.
                final JSONObject jsonObject = new JSONObject(dict);
                final String func = jsonObject.getString("func");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e(TAG,"---callPlatformFunc is:--->"+func);
                            if(func.equals("login")){
                                PlatformSDK.loginSDK(mContext);
                            }else if(func.equals("testlogin")){
                                // optString gives "" for a missing key, so a message without
                                // "account" still reaches testLogin.
                                String account = jsonObject.optString("account");
                                PlatformSDK.testLogin(mContext,account);
                            }else if(func.equals("relogin")){
                                PlatformSDK.reloginSDK(mContext);
                            } else if(func.equals("showExit")) {
                                PlatformSDK.showExit(mContext, true);
                            } else if(func.equals("pay")) {
                                // Goods name, price and count default to "" or 0 when absent.
                                // "extparam" uses getString, so a missing value throws into the
                                // catch-all below and no payment is started.
                                String goodsname = jsonObject.optString("goodsname");
                                int price = jsonObject.optInt("goodsprice");
                                int number = jsonObject.optInt("goodsnumber");
                                String ext = jsonObject.getString("extparam");
                                PlatformSDK.payForVcoin(mContext,goodsname,price,number,ext);
                            }else if(func.equals("submitExtendData")){
                                // All twelve role fields are required. Any missing one aborts only
                                // this submit, and the cached role state in PlatformSDK stays
                                // unchanged.
                                try {
                                    String subtype = jsonObject.getString("subType");
                                    String roleId = jsonObject.getString("roleId");
                                    String roleName = jsonObject.getString("roleName");
                                    String roleLevel = jsonObject.getString("roleLevel");
                                    String zoneId = jsonObject.getString("zoneId");
                                    String zoneName = jsonObject.getString("zoneName");
                                    String roleGender = jsonObject.getString("roleGender");
                                    String roleJob = jsonObject.getString("roleJob");
                                    String roleVip = jsonObject.getString("roleVip");
                                    String isCreateRole = jsonObject.getString("isCreateRole");
                                    String loginTime = jsonObject.getString("loginTime");
                                    String balance = jsonObject.getString("balance");

                                    // The argument order follows PlatformSDK.submitExtendData's
                                    // signature (balance, isCreateRole, loginTime first), not the
                                    // order the fields are read in.
                                    PlatformSDK.submitExtendData(mContext,balance,isCreateRole,loginTime,subtype,roleId,roleName,roleLevel,zoneId,zoneName,roleGender,roleJob,roleVip);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if(func.equals("alert")){
                                // Both "msg" and "time" are required. getInt throws when "time" is
                                // missing or not numeric.
                                String msg = jsonObject.getString("msg");
                                int time = jsonObject.getInt("time");
                                PlatformSDK.showAlert(mContext,msg,time);
                            }else if(func.equals("showToolBar")){
                                PlatformSDK.switchToolBar(mContext,true);
                            }else if(func.equals("hideToolBar")){
                                PlatformSDK.switchToolBar(mContext,false);
                            }
                        }catch (Exception e){
                            Log.e(TAG,"\u9351\u6d2a\u654a\u6d5c\ufffd");
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e1) {
                Log.e(TAG,"Json\u7459\uff46\u703d\u95bf\u6b12\ue1e4");
                e1.printStackTrace();
            }
        }
    }

    public static void setPlatfromListener(final int listener){
        Log.e(TAG,"----setPlatfromListener---");
        // The handle must be stored before initToLua runs, because initToLua immediately pushes
        // the "onInit" message through pushPlatformFunc, which checks this field.
        platformListener = listener;

        PlatformSDK.initToLua(AppActivity.instance);
    }

    /**
     * Callable from any thread, including UI and HTTP callbacks. The handoff to the GL thread is
     * needed because the Lua function must be called there. The listener is read when the Runnable
     * runs, not when it is queued.
     */
    public static void pushPlatformFunc(final String dict){
        if(mContext != null)
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(platformListener != 0)
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener,dict);
                }
            });
    }

    public static void openURL(String url) {
        if (mContext != null) {
            YileUtil.openURL(mContext, url);
        }
    }

    public static void showToast(String msg, int delay) {
        if (mContext != null) {
            YileUtil.showToast(mContext, msg, delay);
        }
    }

    /**
     * Returns "" for a null context and for any key without a branch that sets v. Lua gets an
     * empty string, never null, from these paths.
     */
    public static String getConfigString(String key) {
        String v = "";
        if (mContext == null) {
            return v;
        }
        if (key.equals("system_code")) {
            v = YileUtil.getUUID(mContext);
        } else if (key.equals("system_name")) {
            v = YileUtil.getSystemName();
        } else if (key.equals("platform_name")) {
            v = mContext.getString(R.string.platform_name);
        } else if (key.equals("platform_tag")) {
            v = mContext.getString(R.string.platform_tag);
        } else if (key.equals("platform_id")) {
            v = mContext.getString(R.string.platform_id);
        } else if (key.equals("app_sku")) {
            v = mContext.getString(R.string.app_sku);
        } else if (key.equals("version")) {
            v = mContext.getString(R.string.game_version);
        } else if (key.equals("version_code")) {
            v = mContext.getString(R.string.game_version_code);
        } else if (key.equals("assets_code")) {
        } else if (key.equals("device_size")) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Width first, then height, e.g. a 1080 by 1920 display gives "1080|1920". The values
            // follow the current display metrics.
            v = dm.widthPixels + "|" + dm.heightPixels;
        }
        return v;
    }

    /**
     * Returns 0 without a context. Other values come straight from YileUtil and are not
     * interpreted here.
     */
    public static int getNetState() {
        if (mContext == null) {
            return 0;
        }
        return YileUtil.getNetState(mContext);
    }

    public static void showActivityIndicator(String message) {
        if (mContext == null) {
            return;
        }
        YileUtil.showActivityIndicator(mContext, message);
    }

    public static void hideActivityIndicator() {
        if (mContext == null) {
            return;
        }
        YileUtil.hideActivityIndicator(mContext);
    }

    public static String getVersion() {
        if (mContext == null) {
            return "";
        }
        return YileUtil.getVersion(mContext);
    }

    public static int getVersionCode() {
        if (mContext == null) {
            return 0;
        }
        return YileUtil.getVersionCode(mContext);
    }

    public static void restartApp() {
        if (mContext == null) {
            return;
        }
        YileUtil.restartApp(mContext);
    }

    public static void installApk(String apkpath) {
        if (mContext == null) {
            return;
        }
        YileUtil.installApk(mContext, apkpath);
    }

    /**
     * Unlike the other helpers, these two take no context and so skip the mContext check.
     */
    public static boolean existSDCard() {
        return YileUtil.existSDCard();
    }

    public static String getSDCardPath() {
        return YileUtil.getSDCardPath();
    }
}
