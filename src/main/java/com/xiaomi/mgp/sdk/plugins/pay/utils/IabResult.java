/*
 * Pairs a billing response code with a message and treats only code 0 as success. The code is kept
 * unchanged, while the stored message has the code appended to it.
 */
package com.xiaomi.mgp.sdk.plugins.pay.utils;

/**
 * Outcome of a billing step: the service's response code (0 ok, 1 user canceled, 3 billing
 * unavailable, 4 item unavailable, 8 item not owned, 20 service disconnected) or one of
 * IabHelper's own negative codes.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // For example, new IabResult(4, "Item unavailable: x") stores the message "Item
        // unavailable: x (response: 4)", and toString then prefixes it with "IabResult: ".
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // Every other code counts as failure, including the negative IabHelper codes and 1 for a
        // user cancel.
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
