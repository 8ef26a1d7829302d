/*
 * Shared state and request constants for the app. The static fields last as long as the process
 * does, so they pass values between activities without any Intent extras. MainActivity sets
 * CREDENTIALS, HomeScreenActivity sets the group fields, and SettingsActivity sets REFRESH_RATE
 * and playAlertSound.
 */
package com.mellatix.quicksmsquotes;

public class AppUtils {
	/**
	 * Seconds between quote refreshes. HomeScreenActivity multiplies it by 1000 to get the timer
	 * period, so the default of 1 means one request per second.
	 */
	public static int REFRESH_RATE = 1;
	/**
	 * Query string from the last login attempt, starting with "username=". It is appended straight
	 * after the trailing "?" or ".aspx" of each request URL.
	 */
	public static String CREDENTIALS = "";
	public static String CURRENT_GROUP = "";
	public static String Default_GROUP = "";
	public static boolean playAlertSound = false;
	public static final String DOMAIN_URL = "http://www.quotes-feed.example/Quotes/M3/";

	public static final String LOGIN_URL = DOMAIN_URL + "ClientLogin.aspx?";
	public static final String LOGIN_HEADER = "Success";

	public static String newsReceiverURL = DOMAIN_URL + "GetNews.aspx";
	public static final String GROUP_NAME_RECEIVER_URL = DOMAIN_URL
			+ "GetSymbols.aspx?";
	public static final String GROUP_NAME_HEADER = "Items";

	public static final String LOGOUT_URL = DOMAIN_URL + "Logout.aspx?";
	public static final String LOGOUT_HEADER = "Success";

	public static final String DATA_RECEIVER_URL = DOMAIN_URL
			+ "MviewInfo.aspx?";

	public static final String DATA_HEADER = "Data";

	/**
	 * The three preference names below each serve as both a private preferences file name and the
	 * key stored inside that file.
	 */
	public static final String SAVED_RATES_DATA_PREFERENCE = "savedratesdata";

	public static final String REFRESH_RATE_PREFERENCE = "refreshInterval";

	public static final String PLAY_ALERT_SOUND_PREFERENCE = "playAlertSound";

	public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";

	public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";

}
