/*
 * Events from activities that are not part of the SDK: creation, a new intent and a callback
 * carrying a Bundle.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Events of activities outside the SDK, delivered on the main thread.
 */
public interface OnExternalsListener {
    void onExternalActivityCreate(Activity activity);

    void onExternalActivityNewIntent(Activity activity, Intent intent);

    void onExternalCallback(Activity activity, Bundle bundle);
}
