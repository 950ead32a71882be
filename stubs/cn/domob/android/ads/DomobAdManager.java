/*
 * Stand-in for the Domob ad SDK's settings, which can't be had here. It keeps nothing and shows
 * no ads.
 */
package cn.domob.android.ads;

public class DomobAdManager {

	public static void setPublisherId(String publisherId) {
	}

	public static void setIsTestMode(boolean testMode) {
	}
}
