package com.ixtaren;

/**
 * The game's sound plays in the native library TTMX; these pause and resume it.
 */
public class SoundManager {
	public static native void OnPause();

	public static native void OnResume();
}
