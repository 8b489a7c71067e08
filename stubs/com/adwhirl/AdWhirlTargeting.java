/*
 * Stand-in for the AdWhirl ad SDK's AdWhirlTargeting (an ad service, not rebuilt here). It keeps
 * the targeting values the app sets; no ad request reads them.
 */
package com.adwhirl;

public class AdWhirlTargeting {

	public enum Gender {
		MALE
	}

	static int age;
	static Gender gender;
	static String keywords;
	static String postalCode;
	static boolean testMode;

	public static void setAge(int age) {
		AdWhirlTargeting.age = age;
	}

	public static void setGender(Gender gender) {
		AdWhirlTargeting.gender = gender;
	}

	public static void setKeywords(String keywords) {
		AdWhirlTargeting.keywords = keywords;
	}

	public static void setPostalCode(String postalCode) {
		AdWhirlTargeting.postalCode = postalCode;
	}

	public static void setTestMode(boolean testMode) {
		AdWhirlTargeting.testMode = testMode;
	}
}
