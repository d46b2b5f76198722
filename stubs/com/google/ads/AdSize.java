/*
 * Stand-in for the ad service's banner sizes, which this build does not have.
 */
package com.google.ads;

public class AdSize {

	/**
	 * Carries no width or height, unlike the library's banner size.
	 */
	public static final AdSize BANNER = new AdSize();
}
