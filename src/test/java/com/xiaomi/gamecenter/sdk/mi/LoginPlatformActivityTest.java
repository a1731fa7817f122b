/*
 * Each test drives LoginPlatformActivity's static entry points and reads the game callbacks from u
 * as space-separated text lines, awaited by their beginning. A refused login, for example, reads
 * "login false    false" with its middle fields empty. Most tests call ready() first. Statics such
 * as logined, strPhoneId and strOAID are read or set directly, and u.seen must be empty wherever
 * no unawaited callback may remain.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.Manifest;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.XMSDK;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.server.FrameworkServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPlatformActivityTest {
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void onCreateAsksPhoneStateAndReadsIdsOnItsResult() throws Exception {
        // Starting the activity asks for READ_PHONE_STATE and sets strOAID at once, but the phone
        // id waits for the permission result.
        LoginPlatformActivity a = new Unity(false).start();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(LoginPlatformActivity.strPhoneId);
        assertEquals(36, LoginPlatformActivity.strOAID.length());
        // An empty answer still reads the ids, with imei_null because the permission is not
        // granted.
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(LoginPlatformActivity.strPhoneId.startsWith("'i':imei_null|"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("860001");
        // Once the permission is granted, the phone id carries the device id set above, as
        // imei_860001, followed by sn_ and androidid_ parts.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertTrue(LoginPlatformActivity.strPhoneId, LoginPlatformActivity.strPhoneId.matches("'i':imei_860001\\|sn_.*\\|androidid_a1b2c3d4e5f60718"));
    }

    @Test
    public void initSdkReportsSixteenFieldsAndIgnoresNullListener() throws Exception {
        Unity u = new Unity(false);
        LoginPlatformActivity a = u.start();
        LoginPlatformActivity.initSDK(null, "1");
        // After initSDK with a null listener, back is still consumed but no exit dialog appears.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        LoginPlatformActivity.initSDK(u, "0");
        String[] f = u.await("init true init success,").split(",");
        assertEquals(16, f.length);
        // Counting from 0 after the split: fields 4 to 6 hold 1001, 12 and 0, field 11 the network
        // type, field 12 strOAID, and field 13 null when the second argument is "0".
        assertEquals("1001 12 0 " + LoginPlatformActivity.strOAID + " null WIFI", f[4] + " " + f[5] + " " + f[6] + " " + f[12] + " " + f[13] + " " + f[11]);
        LoginPlatformActivity.initSDK(u, "1");
        assertEquals(36, u.await("init true").split(",")[13].length());
    }

    @Test
    public void loginIsVerifiedByTheServerOrRefused() throws Exception {
        Unity u = new Unity(false);
        u.start();
        LoginPlatformActivity.initSDK(u, "0");
        LoginPlatformActivity.login();
        // A login the server verifies reports true, a 100-prefixed id, a mi_ name, a 36-character
        // token and a final false.
        assertTrue(u.await("login").matches("login true 100\\d mi_\\d+ [-0-9a-f]{36} false"));
        assertTrue(LoginPlatformActivity.logined);
        // A different appID on the server makes it refuse the login, which is reported with empty
        // fields and a failure toast.
        u.server.settings.put("appID", "9");
        LoginPlatformActivity.login();
        assertEquals("login false    false", u.await("login"));
        assertEquals("登录失败 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchOnlyWhileAllowedUserCenterAndLogout() throws Exception {
        Unity u = new Unity(false);
        u.start();
        LoginPlatformActivity.initSDK(u, "0");
        u.await("init");
        LoginPlatformActivity.switchAccount();
        String first = u.await("switch 100");
        LoginPlatformActivity.login();
        u.await("login true");
        LoginPlatformActivity.switchAccount();
        LoginPlatformActivity.userCenter();
        String second = u.await("switch 100");
        assertEquals(first.split(" ")[1], second.split(" ")[1]);
        assertFalse(first.equals(second));
        LoginPlatformActivity.logout();
        // logout reports later, not during the call, so seen stays empty until the await picks up
        // the line.
        assertTrue(u.seen.isEmpty());
        u.await("logout");
        assertTrue(u.seen.toString(), u.seen.isEmpty());
    }

    @Test
    public void switchEndedWithoutNetworkLeavesTheNextLoginALogin() throws Exception {
        Unity u = new Unity(false).ready();
        ConnectivityManager cm = u.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no active network, switchAccount fails at once with result 0 and the network
        // message.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginPlatformActivity.switchAccount();
        assertEquals("result 0   The network now is unavailable", u.await("result"));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The failed switch leaves nothing pending, so this reports as a plain login and no extra
        // line is left in seen.
        LoginPlatformActivity.login();
        u.await("login true");
        assertTrue(LoginPlatformActivity.logined);
        assertTrue(u.seen.toString(), u.seen.isEmpty());
    }

    @Test
    public void backKeyAsksToExitAndCancelKeepsRunning() throws Exception {
        Unity u = new Unity(false);
        LoginPlatformActivity a = u.start();
        LoginPlatformActivity.initSDK(u, "0");
        u.await("init");
        // Once the SDK is initialised, back is consumed and opens an exit dialog; its negative
        // button keeps the activity running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        String[] json = new String[1];
        // The account message is filled in before the call returns, here without any login, as sid
        // digits and a 36-character token.
        XMSDK.getInstance().acquireAccountMessage(s -> json[0] = s);
        assertTrue(json[0], json[0].matches("\\{\"sid\":\"\\d+\",\"token\":\"[-0-9a-f]{36}\"}"));
        ShadowLooper.idleMainLooper();
        assertTrue(u.seen.toString(), u.seen.isEmpty());
    }

    @Test
    public void touristLoginOnceThenBindAndSwitch() throws Exception {
        Unity u = new Unity(false).ready();
        LoginPlatformActivity.loginTourist();
        String uid = u.await("login true 100").split(" ")[2];
        assertTrue(LoginPlatformActivity.logined);
        // A second tourist login while logged in reports nothing, which the final empty seen
        // proves.
        LoginPlatformActivity.loginTourist();
        LoginPlatformActivity.bindAccount("hero");
        assertTrue(u.await("bind").startsWith("bind true " + uid + " hero "));
        LoginPlatformActivity.switchAccount();
        assertTrue(u.await("switch").endsWith("false"));
        assertTrue(u.seen.toString(), u.seen.isEmpty());
    }

    @Test
    public void lastLoginRepeatsTheLastOneOrStartsATourist() throws Exception {
        Unity u = new Unity(false).ready();
        LoginPlatformActivity.lastLogin();
        // With no earlier login, lastLogin starts a tourist, whose line ends in true where a
        // channel login ends in false.
        String tourist = u.await("login true");
        assertTrue(tourist, tourist.endsWith(" true"));
        // After reset and ready, lastLogin brings back the same tourist id, so the last login
        // outlives the reset.
        u.reset();
        u.ready();
        LoginPlatformActivity.lastLogin();
        assertEquals(tourist.split(" ")[2], u.await("login true").split(" ")[2]);
        LoginPlatformActivity.login();
        String channel = u.await("login true");
        u.reset();
        u.ready();
        // After a channel login, lastLogin repeats that channel login, not the earlier tourist.
        LoginPlatformActivity.lastLogin();
        assertEquals(channel.split(" ")[2], u.await("login true").split(" ")[2]);
    }

    @Test
    public void serverRefusalsShowTheirToasts() throws Exception {
        Unity u = new Unity(false).ready();
        u.server.settings.put("touristLogin", "false");
        LoginPlatformActivity.loginTourist();
        // touristLogin false on the server refuses tourist logins, with their own toast.
        refused(u, "不允许游客登录 ");
        u.server.settings.put("touristLogin", "true");
        // After the refused tourist login, binding is refused as well, with a different toast.
        LoginPlatformActivity.bindAccount("hero");
        refused(u, "用户游客信息不能对应 ");
        // A new ANDROID_ID makes the server see another device, whose tourist then logs in and
        // binds hero.
        Settings.Secure.putString(u.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another-device");
        LoginPlatformActivity.loginTourist();
        u.await("login true");
        LoginPlatformActivity.bindAccount("hero");
        u.await("bind true");
        LoginPlatformActivity.bindAccount("hero2");
        refused(u, "账户已经被绑定 ");
        Settings.Secure.putString(u.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
        // Clearing logined lets this loginTourist log in afresh; a tourist login while logged in
        // reports nothing.
        LoginPlatformActivity.logined = false;
        LoginPlatformActivity.loginTourist();
        u.await("login true");
        u.server.settings.put("touristBind", "false");
        LoginPlatformActivity.bindAccount("hero");
        refused(u, "不允许游客绑定 ");
        u.server.settings.put("touristBind", "true");
        // hero already belongs to the other device's tourist, so this bind is refused.
        LoginPlatformActivity.bindAccount("hero");
        refused(u, "用户已存在 ");
    }

    /**
     * Every refusal, bind included, arrives as the same empty failed login line; only the toast
     * tells them apart.
     */
    private static void refused(Unity u, String toast) throws InterruptedException {
        assertEquals("login false    false", u.await("login"));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the product, the ext JSON and the price vary between pay calls; the currency is always
     * USD.
     */
    private static void pay(String productId, String ext, String price) {
        LoginPlatformActivity.pay(productId, "role_1", 1, "Gems", "", "g-1", "notify", ext, "hero", "1", "s1", "0", price, "USD");
    }

    @Test
    public void payNeedsLoginAndPassesTheHostsAnswer() throws Exception {
        Unity u = new Unity(false).ready();
        MiCommplatform host = MiCommplatform.getInstance();
        pay("gem_60", "{\"type\":\"card\",\"ext\":\"c1\",\"cp_user_info\":\"u1\"}", "6.9");
        // Without a login, pay fails at once with result 2, before anything reaches host.
        assertEquals("result 2   The sdk is not logined.", u.await("result"));
        assertNull(host.lastBuyInfo);
        LoginPlatformActivity.login();
        u.await("login true");
        pay("gem_60", "{\"type\":\"card\",\"ext\":\"c1\",\"cp_user_info\":\"u1\"}", "6.9");
        // host answers cancel until payCode is changed, and that answer is reported as pay 33.
        assertEquals("pay 33 pay cancel", u.await("pay"));
        MiBuyInfo b = host.lastBuyInfo;
        // The ext JSON is split into cp_user_info, type and ext, and price 6.9 becomes amount 6,
        // with the fraction dropped.
        assertEquals("PD100002 6 u1 card c1", b.cpOrderId + " " + b.amount + " " + b.cpUserInfo + " " + host.lastPayType + " " + host.lastPayContent);
        host.payCode = 0;
        LoginPlatformActivity.pay_old("gem_300", "role_1", 2, 5, "Gems", "", "g-2", "notify");
        // A success reports two lines, pay 11 and then pay 10.
        assertTrue(u.await("pay").startsWith("pay 11 Value "));
        assertEquals("pay 10 pay success", u.await("pay"));
        // pay_old has no ext, so no pay type reaches host.
        assertNull(host.lastPayType);
    }

    @Test
    public void fixedPayMapsProductsToWaresIds() throws Exception {
        Unity u = new Unity(false).ready();
        // MiFixedPay turns a product into a fixed product code: gem_300 becomes mi_gem_300 with
        // count 1 and amount 0.
        PeldaDexSDK.getInstance().getSDKParams().putString("MiFixedPay", "true");
        LoginPlatformActivity.login();
        u.await("login true");
        LoginPlatformActivity.pay_old("gem_300", "role_1", 0, 5, "300 Gems", "", "g-1", "notify");
        u.await("pay 33");
        u.await("pay 11");
        MiBuyInfo b = MiCommplatform.getInstance().lastBuyInfo;
        assertEquals("mi_gem_300 1 300 Gems 0", b.productCode + " " + b.count + " " + b.purchaseName + " " + b.amount);
        pay("gem_1", "{}", "5");
        u.await("pay 33");
        // gem_1 has no mapped code, so host gets a null productCode.
        assertNull(MiCommplatform.getInstance().lastBuyInfo.productCode);
    }

    @Test
    public void fetchReportsKnownProductsOrFails() throws Exception {
        Unity u = new Unity(false).ready();
        // An unknown id in a batch is skipped silently, as the final empty seen shows; the known
        // ids report in request order.
        LoginPlatformActivity.fetchProducts("gem_60", "month_card", "nope");
        assertEquals("product gem_60 60 Gems USD 0.99", u.await("product"));
        assertEquals("product month_card Month Card USD 9.99", u.await("product"));
        LoginPlatformActivity.fetchProduct("nope");
        u.await("fetchFailed");
        FrameworkServer.stop();
        LoginPlatformActivity.fetchProduct("gem_60");
        u.await("fetchFailed");
        assertTrue(u.seen.toString(), u.seen.isEmpty());
    }

    @Test
    public void privacyAgreedNowThenAgreedBefore() throws Exception {
        Unity u = new Unity(false).ready();
        LoginPlatformActivity.openPrivate();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("privacy true privacy agreed", u.await("privacy"));
        // Agreement is remembered, so the second call answers at once and only one dialog is ever
        // shown.
        LoginPlatformActivity.openPrivate();
        assertEquals("privacy true privacy agreed before", u.await("privacy"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void privacyForcedAndDisagreed() throws Exception {
        Unity u = new Unity(false).ready();
        // The dialog is opened straight through the platform, with 1 and true, instead of through
        // openPrivate; the negative button declines it.
        PeldaDexPlatform.getInstance().openPrivacy(u.activity, 1, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("privacy false privacy disagreed", u.await("privacy"));
    }

    @Test
    public void privacyDetailsShowTheFullText() throws Exception {
        new Unity(false).ready();
        LoginPlatformActivity.openPrivacyDetails();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("4. Questions"));
    }
}
