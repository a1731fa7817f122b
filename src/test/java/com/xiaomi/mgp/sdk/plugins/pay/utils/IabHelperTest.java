/*
 * Tests IabHelper against PlayBillingService, which keeps SKUs and owned purchases in memory,
 * using a fresh RSA key pair whose public half the helper verifies purchases with. setUp adds two
 * SKUs and checks that setup succeeds, so each test starts with a ready helper; tearDown drops the
 * shared service. Listeners write into got, and asynchronous work runs by idling the main looper
 * before got is read. Purchase results come back through handleActivityResult instead.
 */
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    /**
     * got[0] holds the last IabResult and got[1] the last purchase or inventory; whichever
     * listener ran last wins.
     */
    private final Object[] got = new Object[2];
    private Activity activity;
    private PlayBillingService service;
    private KeyPair key;
    private IabHelper helper;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = PlayBillingService.get();
        // Prices are in micros, so 1990000 is 1.99.
        service.addSku("gem", "Gems", 1990000, "USD", "$1.99");
        service.addSku("coin", "Coins", 990000, "USD", "$0.99");
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // The helper gets the public half as Base64 of its X.509 encoding.
        gen.initialize(1024);
        key = gen.generateKeyPair();
        helper = new IabHelper(activity, Base64.getEncoder().encodeToString(key.getPublic().getEncoded()));
        helper.startSetup(r -> got[0] = r);
        // got[0] is read only after idle has run what the helper posted to the main looper.
        idle();
        assertTrue(((IabResult) got[0]).isSuccess());
    }

    @After
    public void tearDown() {
        // The service is a static singleton; resetting it keeps one test's owned purchases and
        // supported value from reaching the next.
        PlayBillingService.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent buy() {
        // Uses request code 9001 with a payload carrying cp_order_id o1, and returns the buy
        // screen's intent so a test can answer it.
        helper.launchPurchaseFlow(activity, "gem", 9001, (r, p) -> { got[0] = r; got[1] = p; }, "{\"cp_order_id\":\"o1\"}");
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private IabResult finish(ActivityResult answer) {
        // The helper must claim request 9001; finish reads got[0] without idling, so the result
        // must already be set.
        assertTrue(helper.handleActivityResult(9001, answer.getResultCode(), answer.getResultData()));
        return (IabResult) got[0];
    }

    private Inventory inventory() {
        // The true flag also asks for SKU details, for coin and for none; only got[1] is set, so
        // got[0] keeps its older value.
        helper.queryInventoryAsync(true, Arrays.asList("coin", "none"), (r, inv) -> got[1] = inv);
        idle();
        return (Inventory) got[1];
    }

    @Test
    public void setupReportsUnavailableBilling() {
        // 3 is billing unavailable, reported by a second startSetup on the same helper.
        service.supported = 3;
        helper.startSetup(r -> got[0] = r);
        idle();
        assertEquals(3, ((IabResult) got[0]).getResponse());
    }

    @Test
    public void unansweredPurchaseIsUserCancel() {
        // The cancelled answer carries response 1; the helper turns it into -1005 and passes no
        // purchase.
        IabResult r = finish(service.answer(buy()));
        assertTrue(r.isFailure());
        assertEquals(-1005, r.getResponse());
        assertNull(got[1]);
        // A second result for the same request is refused once the flow has ended.
        assertFalse("a result is handled once", helper.handleActivityResult(9001, Activity.RESULT_OK, null));
    }

    @Test
    public void completedPurchaseVerifiesAndIsConsumedOnce() throws Exception {
        // The purchase is signed with the private half of the helper's own key, so it verifies,
        // and its JSON carries the payload with o1.
        IabResult r = finish(service.complete(buy(), key.getPrivate()));
        Purchase p = (Purchase) got[1];
        assertTrue(r.isSuccess());
        assertEquals("gem", p.getSku());
        assertTrue(p.getOriginalJson().contains("o1"));
        assertTrue(inventory().hasPurchase("gem"));

        // Consuming removes the token from the service, so the next inventory no longer holds gem.
        helper.consumeAsync(p, (pu, res) -> got[0] = res);
        idle();
        assertTrue(((IabResult) got[0]).isSuccess());
        assertFalse(inventory().hasPurchase("gem"));
        // Consuming the same token again gives 8, item not owned.
        helper.consumeAsync(p, (pu, res) -> got[0] = res);
        idle();
        assertEquals(8, ((IabResult) got[0]).getResponse());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        // -1003 is the helper's verification failure; the inventory leaves the purchase out as
        // well, since its signature does not match the helper's key.
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        IabResult r = finish(service.complete(buy(), other.getPrivate()));
        assertEquals(-1003, r.getResponse());
        assertFalse("not trusted as owned either", inventory().hasPurchase("gem"));
    }

    @Test
    public void inventoryHoldsLeftoverAndDetailsOfKnownSkus() throws Exception {
        // A purchase owned before any query, with no payload, is one left unconsumed.
        service.own(activity.getPackageName(), "gem", null, key.getPrivate());
        Inventory inv = inventory();
        assertTrue(inv.hasPurchase("gem"));
        assertEquals(1990000, inv.getSkuDetails("gem").getPirceAmountMicros());
        assertEquals("USD", inv.getSkuDetails("coin").getCurrency());
        // none gets no details because the service skips SKUs it does not know.
        assertNull(inv.getSkuDetails("none"));
    }
}
