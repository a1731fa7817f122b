// Stand-in for the device-id (OAID) service (outside code): once JLibrary is loaded it answers an
// OAID derived from this device's Android id, else null.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MdidService {
    public interface Listener {
        void onOAID(String oaid);
    }

    public static void requestOAID(Context context, Listener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onOAID(JLibrary.loaded ? UUID.nameUUIDFromBytes(("oaid" + androidId).getBytes()).toString() : null);
    }
}
