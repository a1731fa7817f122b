/*
 * Sharing builds a plain-text ACTION_SEND intent and wraps it in a chooser titled with the share
 * title. Whatever result the chooser returns becomes the SDK's share result.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * SHARE_TYPES 1: shares through Android's own share sheet; the chooser's result is the outcome.
 */
public class SystemShare implements MiGameShare {

    @Override
    public void init(Activity activity) {

    }

    /**
     * The chooser is started for 60000 + requestCode (61009 for the platform's 1009).
     */
    @Override
    public void share(Activity activity, int requestCode, MiGameShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        // The link goes on its own line after the text: text "Play" and link L give Play, a
        // newline, then L. A null part appears as the word null.
        send.putExtra(Intent.EXTRA_TEXT, params.getText() + "\n" + params.getLink());
        activity.startActivityForResult(Intent.createChooser(send, params.getTitle()), 60000 + requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reports 53001; every other code, RESULT_CANCELED included, reports 53003.
        if (resultCode == Activity.RESULT_OK) {
            MiGameSdk.getInstance().onShareResult(53001, "share success");
        } else {
            MiGameSdk.getInstance().onShareResult(53003, "share cancel");
        }
    }
}
