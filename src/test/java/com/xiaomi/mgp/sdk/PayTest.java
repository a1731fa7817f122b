/*
 * Tests payment end to end against the billing service and the server the base class runs. It
 * covers the chooser's content and outcomes, the login checks before paying, Google purchases that
 * are consumed, recorded and validated, leftover purchases, records kept while the server is down,
 * and product queries. logIn runs before each test, so every test starts with a Google account
 * logged in and the gem and coin products registered. googleOnly and payTypes reload the payment
 * list the way init does, which decides whether pay opens the chooser or goes straight to the
 * Google buy screen. started waits for the next intent the game starts and checks its request
 * code, and answer feeds a billing reply back to the game.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.xiaomi.mgp.sdk.activity.PayActivity;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.util.PluginParams;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestBase {
    /**
     * Shared billing state, reset by resetBilling after each test so products and purchases do not
     * carry over.
     */
    PlayBillingService billing = PlayBillingService.get();
    KeyPair key;

    @Before
    public void logIn() throws Exception {
        billing.addSku("gem", "Gems", 1990000, "USD", "$1.99");
        billing.addSku("coin", "Coins", 990000, "USD", "$0.99");
        // A fresh RSA key pair per test: googleOnly publishes the public half, and purchases
        // signed with the private half are accepted.
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        MiGamePlatform.getInstance().loginCustom(1);
        // Discards the sign-in intent so that later started() calls see only payment screens.
        shadowOf(game).getNextStartedActivityForResult();
        game.onActivityResult(9000, Activity.RESULT_OK, GoogleSignInApi.signedIn("g-1", "t", "Ann"));
        awaitLine();
    }

    @After
    public void resetBilling() {
        PlayBillingService.reset();
    }

    /** Google Pay alone, checking purchases with the test's key. */
    void googleOnly() {
        // The public key is stored as Base64 of its encoded form, and purchase signatures are
        // checked against it.
        MiGameSdk.getInstance().getParams().putString("googlePay_publicKey", Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        // With PAY_TYPES 1 alone, pay skips the chooser and starts the buy screen, and idle lets
        // billing setup finish first.
        payTypes("1");
        idle();
    }

    /** The payments that PAY_TYPES lists, loaded as at init. */
    void payTypes(String types) {
        SDKParams params = MiGameSdk.getInstance().getParams();
        params.putString("PAY_TYPES", types);
        // Plugins are reloaded from the assets file before the payments are initialised, as at
        // init.
        MiGameSdk.getInstance().setPluginParams(new PluginParams(PropertiesUtils.obtainAssetsPlugin(game, "osdk_plugins.json")));
        PayProxy.getInstance().initPayments(game, params);
    }

    /**
     * A gem order of quantity 3 with money 1990 in CNY, which the chooser shows as CNY19.9 and
     * Gemx3, so money is in hundredths.
     */
    static MiGameOrder order() {
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gem");
        order.setProductName("Gem");
        order.setQuantity("3");
        order.setMoney("1990");
        order.setCurrencyType("CNY");
        return order;
    }

    Intent started(int request) throws InterruptedException {
        // Payment screens start after asynchronous work, so the test waits first; peek leaves the
        // intent queued so its request code can be checked before it is taken.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertEquals(request, shadowOf(game).peekNextStartedActivityForResult().requestCode);
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    void answer(int request, ActivityResult r) {
        game.onActivityResult(request, r.getResultCode(), r.getResultData());
    }

    PayActivity chooser() throws InterruptedException {
        MiGamePlatform.getInstance().pay(order());
        // The chooser is started for request 51806 and built from that intent.
        return Robolectric.buildActivity(PayActivity.class, started(51806)).setup().get();
    }

    static String text(View v, String id) {
        // Resource ids are looked up by name at run time, so id must be the full R.id name.
        return ((TextView) v.findViewById(ResourceHelper.getIdentifier(v.getContext(), id))).getText().toString();
    }

    @Test
    public void chooserShowsTheOrderAndPaymentsAndAPickPaysOnceTheServerHasItPaid() throws Exception {
        PayActivity pay = chooser();
        RecyclerView rows = pay.findViewById(ResourceHelper.getIdentifier(pay, "R.id.rv_pay_container"));
        assertEquals("CNY19.9", text(rows.getRootView(), "R.id.tv_pay_price"));
        assertEquals("Gemx3", text(rows.getRootView(), "R.id.tv_pay_goods"));
        // With the default PAY_TYPES the chooser lists two payments, with Alipay in row 1.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Alipay", text(rows.getChildAt(1), "R.id.tv_item_name"));
        rows.getChildAt(1).performClick();
        // Picking Alipay puts PAY_RETURN_DATA 11 into the chooser's result.
        assertEquals(11, shadowOf(pay).getResultIntent().getIntExtra(PayActivity.PAY_RETURN_DATA, 0));
        game.onActivityResult(51806, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Alipay's screen starts on 61011 with the order id, and marking that order paid before
        // confirming makes the check report 52001 with MG1.
        server.markPaid(started(61011).getStringExtra("orderId"));
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(game, "R.id.btn_purchasing_confirm")).performClick();
        assertEquals("onPayResult 52001 MG1", awaitLine());
        assertEquals("Payment succeeded", text(game.getFragmentManager().findFragmentByTag("mi_result").getView(), "R.id.tv_pay_result"));

        pay = chooser();
        // Closing the chooser and pressing back both report 52003 with no order id.
        pay.findViewById(ResourceHelper.getIdentifier(pay, "R.id.btn_pay_close")).performClick();
        assertEquals("onPayResult 52003 null", awaitLine());
        chooser().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onPayResult 52003 null", awaitLine());
        // With PAY_TYPES 1,11,10 the chooser lists three payments, and the third is Other payment.
        payTypes("1,11,10");
        rows = chooser().findViewById(ResourceHelper.getIdentifier(pay, "R.id.rv_pay_container"));
        assertEquals("Other payment", text(rows.getChildAt(2), "R.id.tv_item_name"));
    }

    @Test
    public void payNeedsALoginAndRefusesVisitors() throws Exception {
        // After logging out, pay only shows a toast.
        MiGamePlatform.getInstance().logout(game, false);
        awaitLine();
        MiGamePlatform.getInstance().pay(order());
        assertEquals("please check your login state", ShadowToast.getTextOfLatestToast());
        // A visitor is refused as well, and neither attempt starts an activity.
        MiGamePlatform.getInstance().loginVisitor();
        awaitLine();
        awaitLine();
        MiGamePlatform.getInstance().pay(order());
        assertEquals("Guests can not pay, please bind an account first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(game).peekNextStartedActivityForResult());
    }

    @Test
    public void completedGooglePurchaseIsConsumedRecordedAndValidatedOnce() throws Exception {
        googleOnly();
        MiGamePlatform.getInstance().pay(order());
        // billing.complete answers the buy screen with a purchase signed by the test key.
        answer(9001, billing.complete(started(9001), key.getPrivate()));
        assertEquals("onPayResult 52001 MG1", awaitLine());
        // After success the purchase is consumed and the stored pay record is cleared, and both
        // happen asynchronously, hence the wait.
        await(() -> DBManagerOperation.getPayRecords().isEmpty() && billing.getPurchases().isEmpty());

        List<Integer> codes = new ArrayList<>();
        for (String id : new String[]{"MG1", "MG9"}) {
            // MG1, already validated through the purchase, and MG9, never bought, both come back
            // with 510058.
            PayDataManager.getInstance().validateReceipt(1, new JSONObject().put("orderId", id), (b, code, m) -> codes.add(code));
        }
        // The validation callbacks arrive asynchronously, so the test waits for both codes.
        await(() -> codes.size() == 2);
        assertEquals(Arrays.asList(510058, 510058), codes);
    }

    @Test
    public void leftoverOfTheSkuIsConsumedBeforeTheBuyScreenWhoseNoIsACancel() throws Exception {
        googleOnly();
        // Leaves an owned, unconsumed gem purchase in place before paying.
        billing.own(game.getPackageName(), "gem", null, key.getPrivate());
        MiGamePlatform.getInstance().pay(order());
        Intent buy = started(9001);
        // pay consumes the leftover before starting the buy screen, so no purchases remain once
        // the screen is shown.
        assertTrue(billing.getPurchases().isEmpty());
        answer(9001, billing.answer(buy));
        // The default billing answer is "not bought", and it reports 52003, the same code closing
        // the chooser gives.
        assertEquals("onPayResult 52003 MG1", awaitLine());
    }

    @Test
    public void recordUnsentWhileTheServerIsDownIsSentAtTheNextInit() throws Exception {
        googleOnly();
        MiGamePlatform.getInstance().pay(order());
        Intent buy = started(9001);
        // With the server stopped, the completed purchase reports 52002 and is kept as a local
        // record keyed by order id MG1.
        server.stop();
        answer(9001, billing.complete(buy, key.getPrivate()));
        assertEquals("onPayResult 52002 MG1", awaitLine());
        assertEquals("MG1", DBManagerOperation.getPayRecords().get(0)[0]);
        server.restart();
        // Reloading the payments after the restart sends the kept record, which empties the table.
        googleOnly();
        await(() -> DBManagerOperation.getPayRecords().isEmpty());
    }

    @Test
    public void productsComeFromSkuDetailsAndNeedBillingSetUp() throws Exception {
        MiGamePlatform.getInstance().queryProducts(Arrays.asList("gem", "none"));
        // Only known products appear, so none is dropped, and gem's 1990000 micros shows as 1.99
        // USD.
        assertEquals("onQueryProductsResult 52011 {gem=MiGameProduct{gem, Gems, 1.99 USD, $1.99}}", awaitLine());
        // A supported value of 3 makes billing setup fail with a toast, after which queries report
        // 520012 with no products.
        billing.supported = 3;
        googleOnly();
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
        MiGamePlatform.getInstance().queryProducts(Arrays.asList("gem"));
        assertEquals("onQueryProductsResult 520012 {}", awaitLine());
        // PAY_TYPES 11 alone, without Google Pay, also gives 520012 with no products.
        payTypes("11");
        MiGamePlatform.getInstance().queryProducts(Arrays.asList("gem"));
        assertEquals("onQueryProductsResult 520012 {}", awaitLine());
    }
}
