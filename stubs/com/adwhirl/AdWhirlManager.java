/*
 * Stand-in for the AdWhirl ad SDK's AdWhirlManager (an ad service, not rebuilt here). There is
 * no ad configuration to fetch, so the timeout is kept and nothing else happens.
 */
package com.adwhirl;

public class AdWhirlManager {

	static long configExpireTimeout;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}
}
