/*
 * Stand-in for the AdWhirl ad SDK's AdWhirlManager (an ad service, not rebuilt here). There is
 * no ad configuration to fetch, so the timeout changes nothing.
 */
package com.adwhirl;

public class AdWhirlManager {

	public static void setConfigExpireTimeout(long timeout) {
	}
}
