/*
 * Holds process-wide static values that the app's classes share: the address language, the device
 * id and app name sent with usage reports, the active flag and the monitor address.
 */
package com.generic.util.Speedometer;

import java.util.Locale;

public class HoonProperty {
	// Picks the language of the geocoded address.
	public static boolean korean = Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());

	public static String DevicesUUID = "";
	public static String AppNM = "";

	// True while MainActivity is started; sent with each usage report.
	public static boolean bActive = false;

	// The usage monitor server; tests point it at their own.
	public static String MonitorURL = "http://localhost:8080/monitor";
}
