/*
 * Thin static forwards to android.util.Log, so the framework logs through one place.
 */
package com.peldadex.sdk.log;

/**
 * The framework's log, written through android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
