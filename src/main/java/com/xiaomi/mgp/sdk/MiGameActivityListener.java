/*
 * Lifecycle hooks of the host activity, each mirroring the Activity callback of the same name,
 * including permission and activity results with their request codes.
 */
package com.xiaomi.mgp.sdk;

import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity's lifecycle and results, as MiGameSdk forwards them.
 */
public interface MiGameActivityListener {
    void onCreate();

    void onStart();

    void onResume();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
