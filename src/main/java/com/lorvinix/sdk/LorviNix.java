package com.lorvinix.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

/**
 * Public entry point for launching the LorviNix client and handling sessions on the mobile device
 */
public final class LorviNix {
	/**
	 * These different processing modes are to be passed as an extra argument to the
	 * launch and the session handler methods to express, if the device's location
	 * information needs to be delivered to the server
	 * 
	 */
	public enum GEOLOCATION_PROCESSING_MODE { ON, OFF }

	/**
	 * Only the static entry points are meant to be used.
	 */
	private LorviNix() {
		// Non-instantiatable class
	}


	/**
	 * To be called when any of the Activities of the application is launched in order
	 * to register the device on the LorviNix servers
	 * 
	 * @param mainActivity The activity of the application launching LorviNix
	 * @param googleProjectID This identifier identifies the Android application in order
	 * 			to establish a proper connection between LorviNix servers and GCM servers
	 * @param lorviNixAppKey This identifier identifies the application on the LorviNix server
	 * @param tags The collection of strings provided will be sent to the server.
	 * @param type Defines the session type to be sent to the LorviNix servers.
	 * 				Valid entries: start, read, end
	 */
	public static synchronized void launchLorviNix(Activity mainActivity,	String googleProjectID, String lorviNixAppKey, String[] tags, String type) {
		// An invalid type throws here before anything is launched. The overload called next
		// validates again.
		validateType(type);
		// Defaults to OFF, so no location is collected.
		launchLorviNix(mainActivity, googleProjectID, lorviNixAppKey, tags, type, GEOLOCATION_PROCESSING_MODE.OFF);
	}

	/**
	 * To be called when any of the Activities of the application is launched in order
	 * to register the device on the LorviNix servers
	 * 
	 * @param mainActivity The activity of the application launching LorviNix
	 * @param googleProjectID This identifier identifies the Android application in order
	 * 			to establish a proper connection between LorviNix servers and GCM servers
	 * @param lorviNixAppKey This identifier identifies the application on the LorviNix server
	 * @param tags The collection of strings provided will be sent to the server.
	 * @param type Defines the session type to be sent to the LorviNix servers.
	 * 				Valid entries: start, read, end
	 * @param geoLocationProcessingMode The {@code GEOLOCATION_PROCESSING_MODE} enumerable can be passed as an
     * 			argument for this method, to express if geolocation information should be
     * 			delivered in this session.
	 * 				Valid entries: {@code GEOLOCATION_PROCESSING_MODE.ON} or {@code GEOLOCATION_PROCESSING_MODE.OFF}
	 */
	public synchronized static void launchLorviNix(final Activity mainActivity, String googleProjectID, String lorviNixAppKey, String[] tags, String type, GEOLOCATION_PROCESSING_MODE geoLocationProcessingMode) {
		validateType(type);
		// Both launch overloads are synchronized on the class, so concurrent launches run one at a
		// time. LorviNixInternal also runs a launch and a session one at a time.
		LorviNixInternal.launchLorviNix(mainActivity, googleProjectID, lorviNixAppKey, tags, type, geoLocationProcessingMode );
	}

	/**
	 * Manually handles a session (new or ongoing)
	 *  
	 * @param tags The collection of strings provided will be sent to the server.
	 * @param type Defines the session type to be sent to the LorviNix servers.
	 * 				Valid entries: start, read, end
	 */
	public static void handleSession(String[] tags, String type) {
		validateType(type);
		handleSession(tags, type, GEOLOCATION_PROCESSING_MODE.OFF);
	}

	/**
	 * Manually handles a session (new or ongoing)
	 *  
	 * @param tags The collection of strings provided will be sent to the server.
	 * @param type Defines the session type to be sent to the LorviNix servers.
	 * 				Valid entries: start, read, end
	 * @param geoLocationProcessingMode The {@code GEOLOCATION_PROCESSING_MODE} enumerable can be passed as an
     * 			argument for this method, to express if geolocation information should be
     * 			delivered in this session.
	 * 				Valid entries: {@code GEOLOCATION_PROCESSING_MODE.ON} or {@code GEOLOCATION_PROCESSING_MODE.OFF}
	 */
	public static void handleSession(String[] tags, String type, GEOLOCATION_PROCESSING_MODE geoLocationProcessingMode) {
		validateType(type);
		LorviNixInternal.handleSession(tags, type, geoLocationProcessingMode); 
	}

	private static void validateType(String type) {
		// The match is exact and case-sensitive, and null is not in the list, so a null type also
		// throws.
		List<String> validTypes = Arrays.asList(new String[] {"start", "read", "end"});
		if (!validTypes.contains(type)) {
			// For example: Type "Start" is not valid! The valid types are one of the following:
			// [start, read, end].
			String errorMessage = "Type \"" + type + "\" is not valid! The valid types are one of the following: " + validTypes + ".";
			PWUtils.log(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}
}
