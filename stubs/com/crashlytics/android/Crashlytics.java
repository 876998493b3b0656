/*
 * Stand-in for Crashlytics crash reporting, which no registry here serves. Once started it writes
 * an uncaught exception with its stack trace to the log under the tag Crashlytics and hands it on
 * to the handler that was there before.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler previous;

	public void start() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Log.e("Crashlytics", "uncaught in " + thread.getName(), throwable);
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
