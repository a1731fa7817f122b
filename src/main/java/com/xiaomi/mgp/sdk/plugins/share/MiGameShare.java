/*
 * A share plugin is initialised with an activity before it shares, starts its own request, and
 * receives activity results that it turns into a share outcome.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;

/**
 * A share plugin, loaded from osdk_plugins.json's sharePlugin for the SHARE_TYPES codes.
 */
public interface MiGameShare {
    void init(Activity activity);

    void share(Activity activity, int requestCode, MiGameShareParams params);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
