/*
 * Stand-in for the MySquar publisher SDK, which no registry here serves: the SDK's environments.
 */
package com.mysquar.sdk.internal;

public enum ProductFlavors {
	PRODUCTION
}
