/*
 * Stand-in for Fabric, the crash reporting SDK's loader, which no registry here serves.
 * Starts each kit it is given, once in the process.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
	private static boolean started;

	public static synchronized void with(Context context, Crashlytics... kits) {
		if (started) {
			return;
		}
		started = true;
		for (Crashlytics kit : kits) {
			kit.start();
		}
	}
}
