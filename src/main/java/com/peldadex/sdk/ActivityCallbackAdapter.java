/*
 * Empty lifecycle hooks: a plug-in registers a subclass with PeldaDexSDK.setActivityCallback, and
 * each matching PeldaDexSDK method forwards its arguments to every registered adapter in
 * registration order, so a plug-in overrides only the hooks it needs.
 */
package com.peldadex.sdk;

import android.content.Intent;

/**
 * Lifecycle calls of the game's Activity, forwarded by PeldaDexSDK; a plug-in overrides what it needs.
 */
public class ActivityCallbackAdapter {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
