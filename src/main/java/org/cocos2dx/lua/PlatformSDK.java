/*
 * Wraps the QuickSDK User, Payment and Sdk singletons for the game and reports results to Lua as
 * pipe-separated strings through LuaJavaBridge.pushPlatformFunc. initToLua sends device and
 * platform data and then registers the SDK user listener. That listener's login callback leads to
 * onLogin, which posts the SDK credentials to the login server, stores the announcement and server
 * list files, and pushes the returned login key. submitExtendData caches the current role and zone
 * in static fields that payForVcoin reads later. Apart from the exit dialog's confirm button, each
 * SDK call is skipped when AppActivity.useSDK is false.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.jalrirel.xjy.x7sy.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    private static String TAG = "Legend";
    private static boolean mShowExit = false;
    /**
     * Role state written only by submitExtendData and read only by payForVcoin. These fields are
     * null until the first submit, so a payment made earlier carries null role info.
     */
    private static String mRoleId = null;
    private static String mRoleName = null;
    private static String mRoleLevel = null;
    private static String mZoneId = null;
    private static String mZoneName = null;
    private static String mVipLevel;
    private static String mBalance;

    public static void initToLua(final Activity sActivity){
        Log.e(TAG,"Lua初始化完成");
        String sku = sActivity.getString(R.string.app_sku);
        String platform = sActivity.getString(R.string.platform_name);
        String platformid = sActivity.getString(R.string.platform_id);
        // platform_id must parse as an integer, or parseInt throws and neither the onInit push nor
        // the listener registration happens. When the value equals 9999, the id is replaced by the
        // "platform_id" entry from the manifest meta-data.
        if(Integer.parseInt(platformid) == 9999){
            try {
                ApplicationInfo info = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA);
                platformid = info.metaData.getString("platform_id");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        String deviceOs = android.os.Build.VERSION.RELEASE;
        String deviceVender = android.os.Build.MANUFACTURER;
        String deviceId = YileUtil.getUUID(AppActivity.instance);
        String deviceType = android.os.Build.MODEL;
        String centerUrl = sActivity.getString(R.string.userlogin_url);
        // Field order matters because the receiver splits on "|": event, platform name, platform
        // id, sku, OS release, manufacturer, device id, model, login URL. A value that itself
        // contains "|" would shift every later field.
        LuaJavaBridge.pushPlatformFunc("onInit"+ "|" + platform+ "|"+ platformid + "|"+ sku + "|"+ deviceOs + "|"
                + deviceVender + "|"+ deviceId + "|"+ deviceType + "|"+ centerUrl);
        // The SDK listener is registered only after the onInit message has been queued.
        initSDK(sActivity);
    }

    /**
     * Only registers the listener. SDK login is passed to onLogin for server authentication, SDK
     * logout is pushed as "onLogout", and an account switch is pushed as "onChangeAccount".
     */
    public static void initSDK(Activity sActivity) {
        if (AppActivity.useSDK) {
            User.getInstance().setListener(new User.Listener() {
                @Override
                public void onLogin(String uid, String token) {
                    PlatformSDK.onLogin(uid, token);
                }

                @Override
                public void onLogout() {
                    onLoginOut(AppActivity.instance);
                }

                @Override
                public void onSwitchAccount() {
                    changeAccount();
                }
            });
        }
    }

    /**
     * With the SDK disabled this does nothing, so Lua receives no login result.
     */
    public static void loginSDK(Activity sActivity){
        if (AppActivity.useSDK) {
            User.getInstance().login(sActivity);
        }
    }

    public static void reloginSDK(Activity sActivity){
        // Pushed before the logout call and even when the SDK is disabled. The "|true" suffix
        // tells this path apart from changeAccount's bare "onChangeAccount".
        LuaJavaBridge.pushPlatformFunc("onChangeAccount"+ "|"+ "true");
        if (AppActivity.useSDK) {
            User.getInstance().logout(sActivity);
        }
    }

    /**
     * Uses the role cached by the last submitExtendData rather than taking role data as arguments.
     * goodname becomes the goods ID, the displayed goods name is fixed, and price is passed as the
     * total amount without being multiplied by number. The order is built even when the SDK is
     * disabled and is then dropped.
     */
    public static void payForVcoin(Activity sActivity,String goodname,int price,int number,String ext){
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(mZoneId); //服务器ID

        roleInfo.setServerName(mZoneName); //服务器名称

        roleInfo.setGameRoleName(mRoleName); //游戏角色名

        roleInfo.setGameRoleID(mRoleId); //游戏角色ID

        roleInfo.setGameUserLevel(mRoleLevel); //游戏角色等级

        roleInfo.setVipLevel(mVipLevel);//vip 等级
        roleInfo.setGameBalance(mBalance);//游戏余额
        roleInfo.setPartyName("");//帮会
        OrderInfo orderInfo = new OrderInfo();
        // A random UUID has 36 characters including 4 hyphens. Removing them leaves a 32-character
        // hex string, new on every call.
        orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-",""));//订单号唯一
        orderInfo.setGoodsName("元宝");//商品名称
        orderInfo.setCount(number);//购买数量
        orderInfo.setAmount(price);//总金额
        orderInfo.setGoodsID(goodname);//商品的id
        orderInfo.setExtrasParams(ext); //可选参数

        if (AppActivity.useSDK) {
            Payment.getInstance().pay(sActivity,orderInfo,roleInfo);
        }
    }

    public static void submitExtendData(Activity sActivity, String balance, String isCreateRole, String loginTime, String subtype, String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String roleGender, String roleJob, String roleVip){
        // Cached before the useSDK check, so a later payForVcoin sees the latest role even when
        // the SDK is disabled.
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mZoneId = zoneId;
        mZoneName = zoneName;
        mVipLevel = roleVip;
        mBalance = balance;

        Log.d(TAG,"zoneId"+zoneId);
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(zoneId); //服务器ID

        roleInfo.setServerName(zoneName); //服务器名称

        roleInfo.setGameRoleName(roleName); //游戏角色名

        roleInfo.setGameRoleID(roleId); //游戏角色ID

        roleInfo.setGameUserLevel(roleLevel); //游戏角色等级

        roleInfo.setVipLevel(roleVip);//vip 等级
        roleInfo.setGameBalance(balance);//游戏余额
        roleInfo.setPartyName("无敌联盟");//帮会
        // The loginTime value passed in from Lua is used as the role creation time.
        roleInfo.setRoleCreateTime(loginTime);//角色创建时间

        roleInfo.setPartyId("1100");//帮会 ID
        roleInfo.setGameRoleGender(roleGender);//性别
        roleInfo.setGameRolePower("38");//角色战力
        roleInfo.setPartyRoleId("11");//帮派角色ID
        roleInfo.setPartyRoleName("帮主");//角色的帮派名
        roleInfo.setProfessionId("38");//角色职业id
        roleInfo.setProfession("法师");//角色职业
        roleInfo.setFriendlist("无");//好友关系列表

        if (AppActivity.useSDK) {
            // Only the exact string "1" marks role creation. Any other value, "true" included, is
            // sent as false.
            User.getInstance().setGameRoleInfo(sActivity, roleInfo, "1".equals(isCreateRole));
        }
    }

    /**
     * Passes isShow straight to the SDK toolbar call. Lua selects true or false through
     * "showToolBar" or "hideToolBar".
     */
    public static void switchToolBar(Activity sActivity, boolean isShow){
        if (AppActivity.useSDK) {
            Sdk.getInstance().showToolBar(sActivity, isShow);
        }
    }

    public static void showAlert(Activity sActivity,String msg,int time){
        // Shows the alert as a toast, passing time through as its delay argument.
        YileUtil.showToast(sActivity, msg, time);
    }

    public static void showExit(final Activity sActivity, boolean isingame){
        // When the SDK provides its own exit dialog, exit is called directly. Otherwise a native
        // confirm dialog is shown, and its confirm button calls Sdk exit without checking useSDK.
        // The cancel button has no listener and only dismisses the dialog.
        if (AppActivity.useSDK && QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(sActivity);
        } else {
            new AlertDialog.Builder(sActivity).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0,
                                            int arg1) {
                            Sdk.getInstance().exit(sActivity);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    // 登录
    public static void onLogin(String id, String token) {
        // Builds a JSON body from device data, the SDK uid and token, saved versions and app
        // resources, then POSTs it asynchronously. The loading indicator is shown before the
        // request and hidden in both success and failure callbacks. Errors while building the body
        // are only printed.
        try {
            JSONObject params = new JSONObject();
            params.put("deviceOs",android.os.Build.VERSION.RELEASE);
            params.put("deviceVender",android.os.Build.MANUFACTURER);
            params.put("deviceId",YileUtil.getUUID(AppActivity.instance));
            params.put("deviceType",android.os.Build.MODEL);
            params.put("token",token);
            params.put("accountId",id);
            params.put("sku",AppActivity.instance.getString(R.string.app_sku));
            // Both saved versions default to "0". On success only anncVersion is written back
            // below, so the next login sends the latest stored announcement version.
            params.put("serverVersion",YileUtil.getStringForKey(AppActivity.instance,"serverVersion","0"));
            params.put("anncVersion",YileUtil.getStringForKey(AppActivity.instance,"anncVersion","0"));
            params.put("dist", AppActivity.instance.getString(R.string.platform_id));
            params.put("versionCode",AppActivity.instance.getString(R.string.game_version_code));
            params.put("version",AppActivity.instance.getString(R.string.game_version));
            params.put("centerurl",AppActivity.instance.getString(R.string.userlogin_url));
            params.put("password",id);


            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.addHeader("Content-Type", "application/json");
            YileUtil.showActivityIndicator(AppActivity.instance,"正在登陆...");

            // The request body carries the token and password, so only the URL is logged
            Log.d(TAG,AppActivity.instance.getString(R.string.userlogin_url));
            // The endpoint is built by appending "loginAuthJson" directly to the resource URL, so
            // that resource must already end with its path separator.
            String centerUrl = AppActivity.instance.getString(R.string.userlogin_url)+"loginAuthJson";
            asyncHttpClient.post(AppActivity.instance,centerUrl,new StringEntity(params.toString()),"application/json",new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    YileUtil.hideActivityIndicator(AppActivity.instance);
                    Log.d(TAG,response.toString());
                    try {
                        // Only code 0 counts as success. Any other code shows the server's
                        // "message" as a long toast and pushes nothing to Lua.
                        if(response.getInt("code") == 0){
                            JSONObject data = response.optJSONObject("data");
                            // The announcement block is optional. Its text overwrites the private
                            // file annc.json each time, and try-with-resources closes the stream
                            // even if the write fails.
                            if(!data.isNull("anncInfo")){
                                JSONObject anncInfo = data.optJSONObject("anncInfo");
                                String anncVersion = anncInfo.optString("version");
                                String annc = anncInfo.optString("annc");
                                YileUtil.setStringForKey(AppActivity.instance,"anncVersion",anncVersion);
                                try (FileOutputStream fout = AppActivity.instance.openFileOutput("annc.json", AppActivity.MODE_PRIVATE)) {
                                    fout.write(annc.getBytes());
                                }

                            }
                            if(!data.isNull("serverInfo")){
                                JSONObject serverInfo = data.optJSONObject("serverInfo");
                                JSONArray servers = serverInfo.optJSONArray("servers");
                                Log.e(TAG,servers.toString());
                                // The server array is stored in serialized form in the private
                                // file serverList.json, replacing any earlier list.
                                try (FileOutputStream fout = AppActivity.instance.openFileOutput("serverList.json", AppActivity.MODE_PRIVATE)) {
                                    fout.write(servers.toString().getBytes());
                                }
                            }

                            // 返回LoginKey登录游戏
                            JSONObject player = data.optJSONObject("player");
                            String loginKey = player.optString("loginKey");
                            // An empty or missing loginKey ends the flow without a push, so Lua
                            // receives neither a success nor a failure message.
                            if(loginKey.length()>0){

                                boolean isCreateRole = player.getBoolean("create");
                                long loginTime = player.getLong("loginTime");
                                // The create flag is sent as 1 or 0. For example, key "k9", a new
                                // role and time 12345 produce "onLogin|k9|1|12345".
                                LuaJavaBridge.pushPlatformFunc("onLogin"+ "|"+ loginKey+ "|"+ (isCreateRole ? 1:0) + "|"+ loginTime);
                            }
                        }else{
                            Toast.makeText(AppActivity.instance,response.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse and file errors are sent to the JSON failure handler, so the user
                        // sees the same retry toast as for a network failure.
                        onFailure(statusCode, headers, e, response);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        onFailure(statusCode, headers, e, response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(statusCode, headers, e, response);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    YileUtil.hideActivityIndicator(AppActivity.instance);
                    Log.d(TAG,"failure"+statusCode);
                    Toast.makeText(AppActivity.instance,"登录失败,请重试",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The string-body failure is forwarded to the JSON overload, so both failure
                    // kinds share one handling path. The cast is needed to choose that overload
                    // when passing null.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public static void  testLogin(final Activity sActivity , String account){

            // Follows the same request and response flow as onLogin, but uses the given account as
            // uid, token and password, and uses the passed activity instead of
            // AppActivity.instance.
            try {
                JSONObject params = new JSONObject();
                params.put("deviceOs",android.os.Build.VERSION.RELEASE);
                params.put("deviceVender",android.os.Build.MANUFACTURER);
                params.put("deviceId",YileUtil.getUUID(sActivity));
                params.put("deviceType",android.os.Build.MODEL);
                params.put("token",account);
                params.put("accountId",account);
                params.put("sku",sActivity.getString(R.string.app_sku));
                params.put("serverVersion",YileUtil.getStringForKey(sActivity,"serverVersion","0"));
                params.put("anncVersion",YileUtil.getStringForKey(sActivity,"anncVersion","0"));
                params.put("dist", sActivity.getString(R.string.platform_id));
                params.put("versionCode",sActivity.getString(R.string.game_version_code));
                params.put("version",sActivity.getString(R.string.game_version));
                params.put("centerurl",sActivity.getString(R.string.userlogin_url));
                params.put("password",account);

                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                asyncHttpClient.addHeader("Content-Type", "application/json");
                YileUtil.showActivityIndicator(sActivity,"正在登陆...");

                // The request body carries the token and password, so only the URL is logged
                Log.d(TAG,sActivity.getString(R.string.userlogin_url));
                String centerUrl = sActivity.getString(R.string.userlogin_url)+"loginAuthJson";
                asyncHttpClient.post(sActivity,centerUrl,new StringEntity(params.toString()),"application/json",new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        YileUtil.hideActivityIndicator(sActivity);
                        Log.d(TAG,response.toString());
                        try {
                            if(response.getInt("code") == 0){
                                JSONObject data = response.optJSONObject("data");
                                if(!data.isNull("anncInfo")){
                                    JSONObject anncInfo = data.optJSONObject("anncInfo");
                                    String anncVersion = anncInfo.optString("version");
                                    String annc = anncInfo.optString("annc");
                                    YileUtil.setStringForKey(sActivity,"anncVersion",anncVersion);
                                    try (FileOutputStream fout = sActivity.openFileOutput("annc.json", Activity.MODE_PRIVATE)) {
                                        fout.write(annc.getBytes());
                                    }

                                }
                                if(!data.isNull("serverInfo")){
                                    JSONObject serverInfo = data.optJSONObject("serverInfo");
                                    JSONArray servers = serverInfo.optJSONArray("servers");
                                    Log.e(TAG,servers.toString());
                                    try (FileOutputStream fout = sActivity.openFileOutput("serverList.json", Activity.MODE_PRIVATE)) {
                                        fout.write(servers.toString().getBytes());
                                    }
                                }

                                // 返回LoginKey登录游戏
                                JSONObject player = data.optJSONObject("player");
                                String loginKey = player.optString("loginKey");
                                if(loginKey.length()>0){
                                    // Unlike onLogin, this pushes create flag 0 and the fixed time
                                    // 154545454 instead of reading them from the player object.
                                    LuaJavaBridge.pushPlatformFunc("onLogin"+ "|"+ loginKey+ "|"+ 0 + "|"+ 154545454);
                                }
                            }else{
                                Toast.makeText(sActivity,response.getString("message"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, e, response);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, e, response);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure(statusCode, headers, e, response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        YileUtil.hideActivityIndicator(sActivity);
                        Log.d(TAG,"failure"+statusCode);
                        Toast.makeText(sActivity,"登录失败,请重试",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

    }

    public static void onLoginOut(AppActivity sActivity){
        // Pushes only the bare event name, with no fields after it.
        LuaJavaBridge.pushPlatformFunc("onLogout");
    }

    // 切换账号
    public static void changeAccount() {
        // Sent from the SDK's account-switch callback. It has no "|true" suffix, unlike the push
        // made by reloginSDK.
        LuaJavaBridge.pushPlatformFunc("onChangeAccount");
    }
}
