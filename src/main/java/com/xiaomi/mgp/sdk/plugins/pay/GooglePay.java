/*
 * Implements the SDK payment plugin on top of an IabHelper billing helper. init starts the
 * helper's setup, and onIabSetupFinished records in isIabSetup and isReadyPay whether billing can
 * be used. pay stores the activity, order and listener in fields and then queries the inventory.
 * onQueryInventoryFinished either consumes an already owned copy of the same product first, in
 * which case onConsumeFinished launches the purchase, or it launches the purchase flow directly
 * with request code 9001. onIabPurchaseFinished reports 510051, 510052 or 510053 to the listener,
 * and queryProducts separately turns SKU details into MiGameProduct entries.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.listener.IPayment;
import com.xiaomi.mgp.sdk.listener.PaymentListener;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.pay.utils.IabHelper;
import com.xiaomi.mgp.sdk.plugins.pay.utils.IabResult;
import com.xiaomi.mgp.sdk.plugins.pay.utils.Inventory;
import com.xiaomi.mgp.sdk.plugins.pay.utils.Purchase;
import com.xiaomi.mgp.sdk.plugins.pay.utils.SkuDetails;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for every helper callback, so all of those callbacks share the
 * fields below.
 */
public class GooglePay implements IPayment, IabHelper.OnIabSetupFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnConsumeFinishedListener {

    /*** GOOGLE PAY初始化回调的次数 */
    private int indexFlag = 0;

    /**
     * Replaced by each pay and queryProducts call, so the purchase flow and the setup toast use
     * whichever activity was stored last.
     */
    private Activity mContext;
    /**
     * Null before init and after onDestroy; pay and queryProducts return early while it is null.
     */
    private IabHelper mIabHelper;
    /*** 象征GOOGLE PAY是否已经完成初始化 */
    private boolean isIabSetup = false;
    /*** 象征GOOGLE PAY是否已经准备好支付 */
    private boolean isReadyPay = false;

    /*** 象征GOOGLE PAY是否查询库存后消耗 */
    private boolean isConsumeQuery = false;
    /*** 象征GOOGLE PAY是否支付后消耗 */
    private boolean isConsumePurchase = false;

    /**
     * Set by pay and queryProducts; every billing callback reports to whichever listener was
     * stored last.
     */
    private PaymentListener paymentListener;
    /**
     * Set only by pay, and read by the inventory, consume and purchase callbacks, so those
     * callbacks rely on pay having run first.
     */
    private MiGameOrder mOrder;

    private String convertPriceAmount(long price_amount_micros) {
        // Divides micros by one million and rounds to three decimals: 1234567 gives 1234.567,
        // which rounds to 1235 and becomes "1.235", while 5000000 gives "5.0".
        Double amount = Math.round(((double) price_amount_micros / 1000000) * 1000) / 1000.0;
        return Double.toString(amount);
    }

    @Override
    public void init(Activity context, SDKParams params) {
        Log.d("MiGameSDK", "GooglePay call init method");
        this.mContext = context;
        // 根据应用的公钥与googlePlay进行通信
        mIabHelper = new IabHelper(mContext, params.getString("googlePay_publicKey"));
        mIabHelper.enableDebugLogging(true, "MiGameSDK");

        // 与googlePlay进行初始化接口
        mIabHelper.startSetup(this);
        // Called right after startSetup and independent of any setup result this class later
        // receives.
        PayDataManager.getInstance().autoSendPaySuccessRecord();
    }

    @Override
    public void onActivityResult(int resquestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "onActivityResult(" + resquestCode + "," + resultCode + "," + data);
        // 9001 is the request code passed to both launchPurchaseFlow calls, so every other
        // activity result is ignored here.
        if (resquestCode == 9001) {
            if (mIabHelper != null) {
                // The return value is only logged; nothing else happens when the helper does not
                // handle the result.
                boolean handle = mIabHelper.handleActivityResult(resquestCode, resultCode, data);
                if (handle) {
                    Log.d("MiGameSDK", "onActivityResult handled by IABUtil.");
                }
            }
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A failed consume returns here without calling the listener.
        if (result.isSuccess() || result.getResponse() == 0) {
            Log.d("MiGameSDK", "Google pay onConsumeFinished：" + purchase.getSku());
        } else {
            return;
        }
        // Only a consume started from onQueryInventoryFinished continues past this check; the
        // consume started after a purchase sets isConsumeQuery to false and stops here.
        if (isConsumeQuery) {
            if (isConsumePurchase) {
                return;
            }
            if (mIabHelper == null) {
                if (paymentListener != null) {
                    paymentListener.onPaymentFinished(1, 510052, null, "failed");
                    Log.d("MiGameSDK", "google pay onConsumeFinished failed：" + result.getMessage());
                }
                return;
            }

            // The owned copy has now been consumed, so the order's product is bought, with the
            // order id sent as extra data.
            JSONObject jsonExtra = new JSONObject();
            try {
                jsonExtra.put("cp_order_id", mOrder.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /**
             * Google消耗商品后，开始购买流程
             * @param activity 上下文对象
             * @param sku 商品Id
             * @param rc code标志,用于onActivityResult回调结果的标示
             * @param listener 自定义的购买流程回调
             * @param extraData 额外信息
             */
            mIabHelper.launchPurchaseFlow(mContext, mOrder.getProductId(), 9001, this, jsonExtra.toString());
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the helper makes later pay and queryProducts calls log and return instead of
        // reaching a disposed helper.
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Either a failure flag or any response other than 0 counts as failure.
        if (result.isFailure() || result.getResponse() != 0) {
            Log.d("MiGameSDK", "onIabPurchaseFinished --->" + result.getResponse() + "msg--->" + result.getMessage());
            // A user cancel maps to its own code, 510053. Every other failure maps to 510052.
            if (result.isFailure() && result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                if (paymentListener != null) {
                    paymentListener.onPaymentFinished(1, 510053, null, "failed");
                }
            } else {
                if (paymentListener != null) {
                    paymentListener.onPaymentFinished(1, 510052, null, "failed");
                }
            }
            return;
        } else {
            try {
                Log.d("MiGameSDKv2", "purchase.getSku() up 188");
                Log.d("MiGameSDKv2", purchase.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bought item is consumed only when its SKU matches the current order, and the
            // flags keep onConsumeFinished from launching another purchase; the success callback
            // below is sent either way.
            if (purchase.getSku().equals(mOrder.getProductId())) {
                isConsumePurchase = true;
                isConsumeQuery = false;
                if (mIabHelper != null) {
                    /**
                     * 消耗商品，结果在 {@link IabHelper.OnConsumeFinishedListener} 中处理
                     */
                    mIabHelper.consumeAsync(purchase, this);
                }
            }
            // The success payload carries the order's money and id together with the purchase
            // signature and its signed JSON.
            JSONObject jsonExtra = new JSONObject();
            try {
                jsonExtra.put("money", mOrder.getMoney());
                jsonExtra.put("orderId", mOrder.getOrderId());
                jsonExtra.put("signature", purchase.getSignature());
                jsonExtra.put("signatureData", purchase.getOriginalJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (paymentListener != null) {
                // 510051 is sent as soon as consumeAsync has been started, without waiting for the
                // consume to finish.
                paymentListener.onPaymentFinished(1, 510051, jsonExtra, "success");
            }
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("MiGameSDK", "GooglePay callback onIabSetupFinished method");
        // A null result returns before indexFlag is incremented, so it does not count as an
        // attempt.
        if (result == null) {
            Log.e("MiGameSDK", "google pay init failed：result=null");
            return;
        }
        // 每次与Google Pay初始化之后，都会对indexFlag进行累加；达到3时不再重试
        indexFlag++;
        // Set before the response checks, so it reflects this attempt even when the code below
        // returns early.
        isIabSetup = result.isSuccess();

        // Google Pay计费服务不可用
        if (result.getResponse() == 3) {
            Log.e("MiGameSDK", "googlePay onIabSetupFinished failed：BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE");
            Toast.makeText(mContext,
                    ResourceHelper.getString(mContext, "migame_text_google_billing_unavailable"),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Response 20 retries while fewer than three callbacks have been counted: the first 20
        // makes indexFlag 1 and retries, the second makes it 2 and retries, and the third makes it
        // 3, so it falls through and isReadyPay stays false.
        if (result.getResponse() == 20 && indexFlag < 3) {
            Log.e("MiGameSDK", "googlePay onIabSetupFinished failed：BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED");
            try {
                mIabHelper.startSetup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // IS Pay Ready
        if (result.getResponse() == 0 && result.isSuccess()) {
            isReadyPay = true;
            Log.d("MiGameSDK", "google pay init success");
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d("MiGameSDK", "google pay query inventory：" + result.toString());
        // Any failure ends the order with 510052.
        if (result.isFailure() || result.getResponse() != 0) {
            if (paymentListener != null) {
                paymentListener.onPaymentFinished(1, 510052, null, "failed");
            }
            Log.d("MiGameSDK", "google pay onQueryInventoryFinished failed：" + result.toString());
            return;
        }
        // 查询库存后处理购买流程
        // 消耗与购买商品的商品Id一致的商品项
        if (inventory.hasPurchase(mOrder.getProductId())) {
            if (inventory.getPurchase(mOrder.getProductId()) != null) {
                if (mIabHelper != null) {
                    /**
                     * 消耗商品，结果在 {@link IabHelper.OnConsumeFinishedListener} 中处理
                     */
                    mIabHelper.consumeAsync(inventory.getPurchase(mOrder.getProductId()), this);
                    isConsumePurchase = false;
                    isConsumeQuery = true;
                }
                // Returns even when the helper is null, and in that case the listener receives no
                // callback.
                return;
            }
        }

        // JSONObject对象包含交易后额外的参数及数据
        JSONObject jsonExtra = new JSONObject();
        try {
            jsonExtra.put("cp_order_id", mOrder.getOrderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**
         * 用当前参数启动Google Pay的购买流程
         * @param activity 上下文对象
         * @param sku 商品Id
         * @param rc code标志,用于onActivityResult回调结果的标示
         * @param listener 自定义的购买流程回调
         * @param extraData 额外信息
         */
        if (mIabHelper != null) {
            // Request code 9001 must match the check in onActivityResult.
            mIabHelper.launchPurchaseFlow(mContext, mOrder.getProductId(), 9001, this,
                    jsonExtra.toString());
        }
    }

    @Override
    public void pay(Activity context, MiGameOrder order, PaymentListener payListener) {
        Log.d("MiGameSDK", "GooglePay call pay success");
        // Returns without calling the listener and without storing the order.
        if (mIabHelper == null) {
            Log.e("MiGameSDK", "please call init first to make sure your GooglePay work normally");
            return;
        }
        // The callbacks read these fields, so they are set before any billing call is made.
        this.mContext = context;
        this.mOrder = order;
        this.paymentListener = payListener;

        // Both flags are needed: isIabSetup alone is also set by a setup result that fails with
        // response 3.
        if (isIabSetup && isReadyPay) {
            /*
             * 支付前查询库存及商品详细信息
             * @param listener 回调结果监听
             */
            Log.d("MiGameSDK", "start queryInventoryAsync before pay");
            mIabHelper.queryInventoryAsync(true, GooglePay.this);
        } else {
            /**
             * 与Google Pay进行初始化连接
             * @param listener 包含回调准备结果的接口监听 {@link IabHelper.OnIabSetupFinishedListener}
             */
            try {
                // Setup is restarted but the order is not resumed, because onIabSetupFinished only
                // updates the flags, so the caller must call pay again once billing is ready.
                mIabHelper.startSetup(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 该方法在产品购买开始之前进行调用，获取拟销售商品的信息，主要有价格、标题等。
     *
     * @param productIds
     * @param listener
     */
    @Override
    public void queryProducts(Activity context, final List<String> productIds, final PaymentListener listener) {
        this.mContext = context;
        this.paymentListener = listener;

        if (mIabHelper == null) {
            Log.e("MiGameSDK", "please call init first to make sure your GooglePay work normally");
            return;
        }
        // Only isIabSetup is checked here, not isReadyPay; when it is false the result is 520012
        // with an empty map.
        if (!isIabSetup) {
            Log.e("MiGameSDK", "setup failed please check your GoogleSevice or GoogleAccount");
            if (paymentListener != null) {
                paymentListener.onPayProductsQueryFinished(1, 520012,
                        new HashMap<String, MiGameProduct>());
            }
            return;

        }

        /*
         * 查询给定商品的详细信息
         * @param listener 回调结果监听
         */
        mIabHelper.queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                Log.d("MiGameSDK", "GooglePay queryProducts queryInventoryAsync-->" + result.isSuccess());
                if (result.isFailure()) {
                    if (paymentListener != null) {
                        paymentListener.onPayProductsQueryFinished(1, 520012,
                                new HashMap<String, MiGameProduct>());
                    }
                    return;
                }
                // Keyed by the requested id; ids without SkuDetails are left out, so the map can
                // be smaller than productIds or even empty.
                Map<String, MiGameProduct> mapProducts = new HashMap<String, MiGameProduct>();
                if (result.isSuccess() && inv != null) {
                    for (String productId : productIds) {
                        SkuDetails mSkuDetails = inv.getSkuDetails(productId);/** 商品详细信息 */
                        if (mSkuDetails != null) {
                            MiGameProduct product = new MiGameProduct();
                            product.setProductId(mSkuDetails.getSku());
                            product.setProductTitle(mSkuDetails.getTitle());
                            // For example, 990000 micros becomes "0.99".
                            product.setPriceAmount(convertPriceAmount(mSkuDetails.getPirceAmountMicros()));
                            product.setPriceCurrencyCode(mSkuDetails.getCurrency());
                            product.setPriceFormatted(mSkuDetails.getPrice());
                            mapProducts.put(productId, product);
                            Log.d("MiGameSDK", "priceAmount-->" + product.getPriceAmount());
                            Log.d("MiGameSDK", "priceCurrencyCode-->" + product.getPriceCurrencyCode());
                            Log.d("MiGameSDK", "priceCurrencyCode-->" + product.getPriceFormatted());
                        }
                    }
                }
                // Success goes to the listener argument captured by this callback, with code
                // 52011, while the failure paths use the paymentListener field.
                listener.onPayProductsQueryFinished(1, 52011, mapProducts);
            }
        });
    }
}
