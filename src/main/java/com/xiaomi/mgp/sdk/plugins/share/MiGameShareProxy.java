/*
 * One process-wide instance holds the plugin map. init replaces the map with the plugin params'
 * map and initialises each plugin, share passes a request to a single plugin, and onActivityResult
 * passes every result to all of them. Before init the map is the empty one created with the
 * instance, so share only logs an error.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the share plugins PluginParams loaded.
 */
public class MiGameShareProxy {

    private static final MiGameShareProxy instance = new MiGameShareProxy();
    private Map<Integer, MiGameShare> sharePlugins = new HashMap<>();

    public static MiGameShareProxy getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        sharePlugins = MiGameSdk.getInstance().getPluginParams().getSharePlugins();
        for (MiGameShare share : sharePlugins.values()) {
            share.init(activity);
        }
    }

    /**
     * The first loaded plugin shares; its result comes back through onActivityResult.
     */
    public void share(Activity activity, int requestCode, MiGameShareParams params) {
        if (sharePlugins.isEmpty()) {
            Log.e("MiGameSDK", "no share plugin, please check SHARE_TYPES");
            return;
        }
        // The map's own iteration order decides which plugin this is; the other plugins never see
        // the request.
        sharePlugins.values().iterator().next().share(activity, requestCode, params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (MiGameShare share : sharePlugins.values()) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }
}
