/*
 * Stand-in for the AdWhirl ad SDK's AdWhirlTargeting (an ad service, not rebuilt here). No ad is
 * requested, so the targeting values the app sets are not used.
 */
package com.adwhirl;

public class AdWhirlTargeting {

	public enum Gender {
		MALE
	}

	public static void setAge(int age) {
	}

	public static void setGender(Gender gender) {
	}

	public static void setKeywords(String keywords) {
	}

	public static void setPostalCode(String postalCode) {
	}

	public static void setTestMode(boolean testMode) {
	}
}
