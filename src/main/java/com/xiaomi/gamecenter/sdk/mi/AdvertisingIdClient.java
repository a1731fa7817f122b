/*
 * Wraps the advertising-id service's answer in an Info value; any exception from the service
 * passes straight to the caller.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

/**
 * Asks the advertising-id service for this device's advertising id.
 */
public class AdvertisingIdClient {

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        return new Info(AdvertisingIdService.getId(context));
    }
}
