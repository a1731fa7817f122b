// Stand-in for the host game-center SDK (outside code): login answers an account computed from the
// device with a fresh session, exit asks in a dialog (10001 confirm, 10002 cancel), pay answers
// unpaid (-12, cancelled) unless a test set payCode for the next payment.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;
    public MiAppInfo appInfo;
    public MiBuyInfo lastBuyInfo;
    public String lastPayType;
    public String lastPayContent;
    public int payCode = -12;

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().appInfo = appInfo;
        listener.onMiSplashEnd();
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = String.valueOf(Math.abs(("account" + device).hashCode()));
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (d, w) -> listener.onExit(10001))
                .setNegativeButton("Cancel", (d, w) -> listener.onExit(10002))
                .show();
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener, String type, String content) {
        lastBuyInfo = info;
        lastPayType = type;
        lastPayContent = content;
        int code = payCode;
        payCode = -12;
        listener.finishPayProcess(code);
    }
}
