package com.ixtaren;

import android.os.StrictMode;

public class Http {
	/**
	 * The engine calls requestHttpGet on the main thread, which builds the activity, so that thread
	 * is allowed to use the network.
	 */
	public static void init() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
	}
}
