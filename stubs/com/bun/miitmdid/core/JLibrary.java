// Stand-in for the device-id (OAID) service's library entry (outside code): marks it loaded.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static boolean loaded;

    public static void InitEntry(Context context) {
        loaded = true;
    }
}
