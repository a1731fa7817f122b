/*
 * Wraps one OAID request to MdidService and passes a non-null answer to the AppIdsUpdater given at
 * construction. The helper holds no state beyond that updater, so getDeviceIds can be called more
 * than once and each call starts a new request.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidService;

/**
 * Asks the device-id service for the OAID and hands it on.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    /**
     * The updater hears only of an OAID the service gave.
     */
    public void getDeviceIds(Context context) {
        MdidService.requestOAID(context, new MdidService.Listener() {
            @Override
            public void onOAID(String oaid) {
                // A null updater is accepted at construction: the request still goes out and any
                // OAID it returns is dropped.
                if (oaid != null && updater != null) {
                    updater.OnIdsAvalid(oaid);
                }
            }
        });
    }
}
