/*
 * Stand-in for the MySquar publisher SDK, which no registry here serves: the environment it talks to.
 */
package com.mysquar.sdk.internal;

public class MySquarSDKConfig {
	public static ProductFlavors env;

	public static void setEnv(ProductFlavors flavor) {
		env = flavor;
	}
}
