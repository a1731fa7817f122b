// Stand-in for the messaging SDK's ClientLog (outside code): logs through android.util.Log.
package com.mi.milinkforgame.sdk.client;

import android.util.Log;

public class ClientLog {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
