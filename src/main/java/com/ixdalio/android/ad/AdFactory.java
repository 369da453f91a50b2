/*
 * Holds two global switches as public static flags, both off until some caller sets them.
 */
package com.ixdalio.android.ad;

public class AdFactory {

	public static boolean TEST_ADS = false;
	public static boolean LOG = false;

}
