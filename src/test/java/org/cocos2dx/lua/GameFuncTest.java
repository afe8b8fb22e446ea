/*
 * Tests the JSON commands that Lua sends to LuaJavaBridge.callPlatformFunc, each chosen by its
 * func field: role data, payment, alert, toolbar and exit dialog. Results are read back from the
 * "QuickSDK" log, from toasts and dialogs, and from the Sdk toolbar flag; LuaHost's launch runs
 * first so the bridge acts on this test's activity. The expected log text follows the toString of
 * GameRoleInfo and OrderInfo, so it depends on the order their fields are set in.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quicksdk.Sdk;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameFuncTest extends LuaHost {
    /**
     * Builds an enterServer call for submitExtendData; each role gets its own id, zone name,
     * level, vip and balance, so a later check can tell which role a payment used.
     */
    private static String role(String name, String zone, String level, String vip, String balance) {
        return "{\"func\":\"submitExtendData\",\"subType\":\"enterServer\",\"roleId\":\"r-" + name + "\",\"roleName\":\""
                + name + "\",\"roleLevel\":\"" + level + "\",\"zoneId\":\"" + zone + "\",\"zoneName\":\"Zone " + zone
                + "\",\"roleGender\":\"1\",\"roleJob\":\"2\",\"roleVip\":\"" + vip + "\",\"isCreateRole\":\"0\","
                + "\"loginTime\":\"1700000000\",\"balance\":\"" + balance + "\"}";
    }

    private static List<String> sdk() {
        return logs("QuickSDK");
    }

    @Test
    public void payCarriesOrderAndLastRole() {
        LuaJavaBridge.callPlatformFunc(role("ann", "3", "10", "1", "50"));
        LuaJavaBridge.callPlatformFunc(role("bob", "7", "42", "5", "900"));
        // Index 1 is the second role's line, which shows that each enterServer call logs exactly
        // one line and that they are logged in the order sent.
        assertTrue(sdk().get(1).contains("gameRoleName=bob"));
        String pay = "{\"func\":\"pay\",\"goodsname\":\"g1\",\"goodsprice\":6,\"goodsnumber\":2,\"extparam\":\"x\"}";
        LuaJavaBridge.callPlatformFunc(pay);
        LuaJavaBridge.callPlatformFunc(pay);

        // Expects a 32-hex-digit order id, a fixed goods name, goodsprice as amount, goodsnumber
        // as count, goodsname as goodsID, extparam as extrasParams, and the data of the last role
        // sent (bob in zone 7) rather than the first.
        Pattern order = Pattern.compile("pay \\{cpOrderID=([0-9a-f]{32}), goodsName=元宝, count=2, amount=6, goodsID=g1, "
                + "extrasParams=x\\} by \\{serverID=7, serverName=Zone 7, gameRoleName=bob, gameRoleID=r-bob, "
                + "gameUserLevel=42, vipLevel=5, gameBalance=900, partyName=\\}: unpaid");
        Matcher first = order.matcher(sdk().get(2));
        Matcher second = order.matcher(sdk().get(3));
        assertTrue(first.matches());
        assertTrue(second.matches());
        // Two identical pay calls must still get different order ids.
        assertNotEquals(first.group(1), second.group(1));
    }

    @Test
    public void roleWithMissingFieldIsNotSent() {
        // Renaming balance leaves the role without a field it needs, and no SDK log line at all is
        // expected.
        LuaJavaBridge.callPlatformFunc(role("ann", "3", "10", "1", "50").replace("\"balance\"", "\"other\""));
        assertTrue(sdk().isEmpty());
    }

    @Test
    public void malformedCallIsLoggedOnly() {
        // A truncated JSON string is expected to be logged under the "Legend" tag, with no SDK
        // call made.
        LuaJavaBridge.callPlatformFunc("{\"func\":");
        assertFalse(logs("Legend").isEmpty());
        assertTrue(sdk().isEmpty());
    }

    @Test
    public void alertShowsMessage() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"alert\",\"msg\":\"背包已满\",\"time\":3}");
        assertEquals("背包已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolBarShowsAndHides() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showToolBar\"}");
        assertTrue(Sdk.getInstance().isToolBarShown());
        LuaJavaBridge.callPlatformFunc("{\"func\":\"hideToolBar\"}");
        assertFalse(Sdk.getInstance().isToolBarShown());
    }

    @Test
    public void exitDialogClosesGameOnOk() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the game running; the main looper is idled so any work the
        // click posts has run before isFinishing is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // A new dialog is opened because the first one closed on its button click; this time the
        // positive button is expected to finish the activity.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
