package com.ixtaren;

/**
 * The engine's entry for resource paths and pause; the calls run in the native library TTMX.
 */
public class GameRender {
	public static native void InitPaths(String apkPath, String filesPath, String resourcePath, String appName,
			String versionName, String deviceID, boolean isSupportEs2, String osVersion, String model, int channelId);

	public static native void nativeOnPause();

	public static native void nativeOnResume();
}
