/*
 * Prints a payment session: a Google login, a product query, then two purchases through the pay
 * chooser, one with Google Play billing and one with Alipay. Each purchase ends on the result
 * screen. payWith drives the shared part: it calls pay, builds the chooser from the intent the
 * game started, picks a row, and hands the chooser's result back to the game. It then returns the
 * next payment intent the SDK starts. result waits for the pay callback and reads the text of the
 * fragment tagged mi_result.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.PlayBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.xiaomi.mgp.sdk.activity.PayActivity;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Example: a logged-in game queries products and pays with Google Pay and Alipay (stand-ins answer unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PayExample extends GameTestBase {

    /** pay() opens the chooser; the user picks row; the game hands the pick back to the SDK. */
    Intent payWith(int row) throws Exception {
        // PayTest.order() is the same gem order the tests use, so the chooser shows the same price
        // and goods.
        MiGamePlatform.getInstance().pay(PayTest.order());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = pay.findViewById(ResourceHelper.getIdentifier(pay, "R.id.rv_pay_container"));
        System.out.println("chooser: " + PayTest.text(rows.getRootView(), "R.id.tv_pay_price") + ", " + PayTest.text(rows.getRootView(), "R.id.tv_pay_goods")
                + ", " + rows.getAdapter().getItemCount() + " payments; picking " + PayTest.text(rows.getChildAt(row), "R.id.tv_item_name"));
        rows.getChildAt(row).performClick();
        // The chooser's result code and intent go back to the game on 51806, as the system would
        // deliver them.
        game.onActivityResult(51806, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The payment screen is started after asynchronous work, so the test waits until an intent
        // is queued before taking it.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    void result() throws Exception {
        awaitLine();
        // The pay result is shown in the fragment tagged mi_result, and its tv_pay_result text is
        // printed after the callback line.
        System.out.println("result screen: " + PayTest.text(game.getFragmentManager().findFragmentByTag("mi_result").getView(), "R.id.tv_pay_result"));
    }

    @Test
    public void run() throws Exception {
        GameActivity.print = true;
        // The billing service holds the products that the query and the buy screen see, with
        // prices in micros, so 1990000 is $1.99.
        PlayBillingService billing = PlayBillingService.get();
        billing.addSku("gem", "Gems", 1990000, "USD", "$1.99");
        billing.addSku("coin", "Coins", 990000, "USD", "$0.99");
        System.out.println("loginCustom(1): Google sign-in stand-in answers g-42");
        MiGamePlatform.getInstance().loginCustom(1);
        // The sign-in intent is taken off the queue so that the next started-for-result intent is
        // a payment screen.
        shadowOf(game).getNextStartedActivityForResult();
        game.onActivityResult(9000, Activity.RESULT_OK, GoogleSignInApi.signedIn("g-42", "id-token", "Ann"));
        awaitLine();
        System.out.println("queryProducts(gem, coin)");
        MiGamePlatform.getInstance().queryProducts(Arrays.asList("gem", "coin"));
        awaitLine();

        Intent buy = payWith(0);
        System.out.println("Play buy screen for " + buy.getStringExtra("sku") + ": the stand-in answers not bought");
        // billing.answer builds the buy screen's reply, which is fed back to the game on 9001.
        game.onActivityResult(9001, billing.answer(buy).getResultCode(), billing.answer(buy).getResultData());
        result();

        Intent wallet = payWith(1);
        // Choosing Alipay also opens a dialog, and its decor view gives access to the confirm
        // button that makes the SDK check the order.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("Alipay pay screen for order " + wallet.getStringExtra("orderId") + " (not paid); the user confirms in PurchasingDialog: "
                + PayTest.text(dialog, "R.id.btn_purchasing_confirm"));
        dialog.findViewById(ResourceHelper.getIdentifier(game, "R.id.btn_purchasing_confirm")).performClick();
        result();
        controller.pause().stop().destroy();
        // The billing service is static, so it is reset to keep its products from reaching later
        // tests.
        PlayBillingService.reset();
        GameActivity.print = false;
    }
}
