/*
 * Calls the pay endpoints of the SDK server: create order, query order, validate receipt and
 * record a successful payment. Each request is built by signed(), which adds the saved user's
 * appid, userId and token, the channel, any extra fields, a timestamp and a nonce, and then signs
 * the whole object. The request goes through UserDataManager.post, so each answer arrives on the
 * main thread. Pay-success records are written to DBManagerOperation before sending and are
 * deleted only when the server answers code 200. autoSendPaySuccessRecord resends whatever is
 * left.
 */
package com.xiaomi.mgp.sdk.manager;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;
import com.xiaomi.mgp.sdk.listener.LoginDataListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay calls to the SDK server. Pay-success records stay in the DB until the server has them.
 */
public class PayDataManager {

    public interface OnCreateOrderListener {
        void onCreateOrderFailed(int code, String msg);

        void onCreateOrderSuccess(int channelId, JSONObject orderJson, String orderType);
    }

    public interface OnQueryOrderListener {
        /**
         * msg: 510054 paid, 510055 not paid, 510056 query failed.
         */
        void onQueryOrderFinished(int code, int msg, String orderId, String info);
    }

    public interface OnValidateReceiptListener {
        /**
         * statusCode: 510057 valid, 510058 refused.
         */
        void onValidateReceiptFinished(int branchId, int statusCode, String msg);
    }

    /**
     * Eager singleton; the class keeps no state, so all its data lives in the DB and
     * SharedPreferences.
     */
    private static final PayDataManager instance = new PayDataManager();

    public static PayDataManager getInstance() {
        return instance;
    }

    /**
     * The user's signed params for a pay call: appid, userId, token, channelId, timestamp, nonce
     * and the given extra fields (name, value pairs).
     */
    private JSONObject signed(String url, int channelId, Object... fields) {
        JSONObject params = new JSONObject();
        try {
            // getLong throws JSONException when the SDK params have no appid. The catch below then
            // skips every later put, so the request is signed and sent with only the fields added
            // so far.
            params.put("appid", MiGameSdk.getInstance().getParams().getLong("appid"));
            // A user who is not logged in reads as userId 0; clearUserData removes this key.
            params.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
            params.put("token", SharedPreferencesUtil.getInstance().getString("token"));
            params.put("channelId", channelId);
            // Fields are read as name, value pairs, and a trailing unpaired entry is ignored. For
            // example, with 3 fields only i=0 runs, because at i=2 the test 3 < 3 fails. A name
            // that is not a String throws ClassCastException, which this catch does not handle.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                params.put((String) fields[i], fields[i + 1]);
            }
            // timestamp and nonce are put after the extra fields, so they overwrite any extra
            // field with the same name.
            params.put("timestamp", StampUtils.timestamp());
            params.put("nonce", StampUtils.randstamp(url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signing comes last, so every field above, including timestamp and nonce, is in place
        // when SignUtils.encStr runs.
        SignUtils.encStr(params);
        return params;
    }

    public void createOrder(final int channelId, MiGameOrder order, final OnCreateOrderListener listener) {
        String url = UrlPath.getInstance().createOrder();
        // Android's JSONObject.put removes the key when the value is null, so a null cpTransparent
        // or cpOrderId is simply left out of the request.
        JSONObject params = signed(url, channelId, "productId", order.getProductId(),
                "productName", order.getProductName(), "money", order.getMoney(),
                "currencyType", order.getCurrencyType(), "quantity", order.getQuantity(),
                "cpOrderId", order.getCpOrderId(), "cpTransparent", order.getCpTransparent());
        UserDataManager.post(url, params, new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                // data is never null here because post substitutes an empty object. optString
                // gives "" when the server sends no orderType. The listener must not be null,
                // since it is called without a check.
                listener.onCreateOrderSuccess(channelId, data, data.optString("orderType"));
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                listener.onCreateOrderFailed(code, message);
            }
        });
    }

    /**
     * Asks the server for the order's state ("paid", "unpaid").
     */
    public void queryOrder(final int channelId, final String orderId, final OnQueryOrderListener listener) {
        String url = UrlPath.getInstance().queryOrder();
        UserDataManager.post(url, signed(url, channelId, "orderId", orderId), new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                String state = data.optString("state");
                // Only the exact state "paid" maps to 510054. Any other state, including a missing
                // one read as "", maps to 510055, and the raw state string is passed as info.
                listener.onQueryOrderFinished(channelId, "paid".equals(state) ? 510054 : 510055, orderId, state);
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
                // On any failure, including network code -1, the server or exception message goes
                // in info with 510056.
                listener.onQueryOrderFinished(channelId, 510056, orderId, message);
            }
        });
    }

    /**
     * Keeps the record in the DB and sends it; the server's yes removes it.
     */
    public void recordPaySuccess(String orderId, int channelId, JSONObject receipt) {
        // The record is saved before it is sent, so a failed send or a process death leaves it in
        // the DB for autoSendPaySuccessRecord. Recording the same orderId again replaces the
        // stored receipt.
        DBManagerOperation.savePayRecord(orderId, channelId, receipt.toString());
        sendPaySuccessRecord(orderId, channelId, receipt.toString());
    }

    /**
     * Sends every record still in the DB.
     */
    public void autoSendPaySuccessRecord() {
        for (String[] record : DBManagerOperation.getPayRecords()) {
            // The channel id was stored as INTEGER and comes back as text, so it is parsed to an
            // int. Every remaining row is sent again, with no check for a send already in flight.
            sendPaySuccessRecord(record[0], Integer.parseInt(record[1]), record[2]);
        }
    }

    private void sendPaySuccessRecord(final String orderId, int channelId, String receipt) {
        String url = UrlPath.getInstance().paySuccessRecord();
        UserDataManager.post(url, signed(url, channelId, "orderId", orderId, "receipt", receipt), new LoginDataListener() {
            @Override
            public void onLoginDataSuccess(int code, JSONObject data, String message) {
                // Only a code 200 answer removes the row.
                DBManagerOperation.deletePayRecord(orderId);
            }

            @Override
            public void onLoginDataFailed(int code, String message) {
            }
        });
    }

    public void validateReceipt(final int channelId, JSONObject receipt, final OnValidateReceiptListener listener) {
        String url = UrlPath.getInstance().validateReceipt();
        // The orderId is read from the receipt itself (it is "" if the receipt has none), and the
        // receipt goes out as its JSON text.
        UserDataManager.post(url, signed(url, channelId, "orderId", receipt.optString("orderId"), "receipt", receipt.toString()),
                new LoginDataListener() {
                    @Override
                    public void onLoginDataSuccess(int code, JSONObject data, String message) {
                        listener.onValidateReceiptFinished(channelId, 510057, message);
                    }

                    @Override
                    public void onLoginDataFailed(int code, String message) {
                        // Every failure, including a network error with code -1, is reported as
                        // 510058 refused, with the message passed on.
                        listener.onValidateReceiptFinished(channelId, 510058, message);
                    }
                });
    }
}
