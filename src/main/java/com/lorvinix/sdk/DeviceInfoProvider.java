/*
 * Gathers facts about the device into one key-sorted map of "label:value" strings: build fields
 * and the default locale always, plus country and city from a reverse-geocoded last known location
 * when geolocation mode is ON and both location permissions are granted. getInformationMap merges
 * these sources into a TreeMap and then copies it, replacing spaces with underscores.
 * getInformationArray flattens that map's values in key order. Separately, getUserEmailAddress
 * reads the first Google account name, but only when GET_ACCOUNTS is granted.
 */
package com.lorvinix.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.lorvinix.sdk.LorviNix.GEOLOCATION_PROCESSING_MODE;

/**
 * This class collects the device information
 *
 */
class DeviceInfoProvider {
	private Context context;
	/**
	 * Fixed at construction and checked on every getInformationMap call to decide whether location
	 * entries are added.
	 */
	private GEOLOCATION_PROCESSING_MODE geolocationProcessingMode;
	
	DeviceInfoProvider(Context context, GEOLOCATION_PROCESSING_MODE geolocationProcessingMode) {
		this.context = context;
		this.geolocationProcessingMode = geolocationProcessingMode;
	}
	
	/**
	 * This method collects and returns the available device information
	 * 
	 * @return Collected device information in a string array
	 */
	String[] getInformationArray() {
		Map<String, String> deviceInfoMap = getInformationMap();
		Collection<String> deviceInfoValues = deviceInfoMap.values();
		// Values come out in TreeMap key order, so the array order is stable: "Build.BRAND",
		// "Build.MANUFACTURER", "Build.MODEL", "Build.VERSION.SDK_INT", "Language", then any
		// "Location.*" entries.
		String[] deviceInformationArray = deviceInfoValues.toArray(
				new String[deviceInfoValues.size()]);
		
		return deviceInformationArray;
	}

	/**
	 * This method collectes and returns the available device information in the map data structure
	 * 
	 * @return The collected device information
	 */
	Map<String, String> getInformationMap() {
		Map<String, String> information = new TreeMap<String, String>();
		
		// The sources use distinct keys, so putAll never overwrites an earlier entry.
		information.putAll(getBuildInformation());
		information.putAll(getSettingsInformation());
		if (geolocationProcessingMode == GEOLOCATION_PROCESSING_MODE.ON) {
			information.putAll(getLocationInformation());
		}
		
		Map<String, String> preprocessedInformation = new TreeMap<String, String>();
		for (String key : information.keySet()) {
			String value = information.get(key);
			// Every value is built by string concatenation, so it is never null. For example,
			// "model:A 10 B" becomes "model:A_10_B".
			if (value.contains(" ")) {
				value = value.replaceAll(" ", "_");
			}
			preprocessedInformation.put(key, value);
		}

		return preprocessedInformation;
	}
	
	private Map<String, String> getBuildInformation() {
		Map<String, String> buildInformation = new HashMap<String, String>();
		
		// The keys only set the sort order. The "label:" prefix in each value is what tells fields
		// apart once the values are flattened into an array.
		buildInformation.put("Build.VERSION.SDK_INT", "sdkversion:" + Build.VERSION.SDK_INT);
		buildInformation.put("Build.BRAND", "brand:" + Build.BRAND);
		buildInformation.put("Build.MANUFACTURER", "manufacturer:" + Build.MANUFACTURER);
		buildInformation.put("Build.MODEL", "model:" + Build.MODEL);
		
		return buildInformation;
	}

	private Map<String, String> getSettingsInformation() {
		Map<String, String> languageSettings = new HashMap<String, String>();
		
		languageSettings.put("Language", "lang:" + Locale.getDefault());
		
		return languageSettings;
	}
	
	private Map<String, String> getLocationInformation() {
		Map<String, String> locationInfo = new HashMap<String, String>();
		String permission1 = "android.permission.ACCESS_FINE_LOCATION";
		String permission2 = "android.permission.ACCESS_COARSE_LOCATION";

		int result1 = context.checkCallingOrSelfPermission(permission1);
		int result2 = context.checkCallingOrSelfPermission(permission2);
		// Both fine and coarse location must be granted; if either is missing, the map stays
		// empty.
		if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
            PWUtils.log("GPSEnabled: " + isGPSEnabled);
            PWUtils.log("NetworkEnabled: " + isNetworkEnabled);
            
            // Getting the provider that will be used
            Criteria criteria = new Criteria();
            // With empty criteria and enabledOnly false, the chosen provider may be disabled, and
            // the last known location may then be null, which is handled below.
            String provider = locationManager.getBestProvider(criteria, false);
            PWUtils.log("Selected Provider: " + provider);
			
			Location location = locationManager.getLastKnownLocation(provider);

			if (location != null) {
				Geocoder geo = new Geocoder(context.getApplicationContext(), Locale.US);
				List<Address> addresses = null;
				try {
					// At most one address is requested. An IOException leaves addresses null, so
					// no location entries are added.
					addresses = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				} catch (IOException e) {
					PWUtils.log("Determining the address from the location failed.");
					PWUtils.log(e);
				}
				
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					locationInfo.put("Location.CountryName", "country:" + address.getCountryName());
					// Address fields can be null, which yields values such as "country:null".
					locationInfo.put("Location.Locality", "city:" + address.getLocality());
				}
			} else {
				PWUtils.log("Location can not be determined.");
			}
		} else {
			PWUtils.log("Cannot deliver location information because of the lack of permissions.");
		}
		
		return locationInfo;
	}

	/**
	 * Returns the user's email address based on the first Google account on the device.
	 * 
	 * @return Email address
	 */
	String getUserEmailAddress() {
		String permission = "android.permission.GET_ACCOUNTS";
		int result = context.checkCallingOrSelfPermission(permission);
		if (result == PackageManager.PERMISSION_GRANTED) {
			PWUtils.log(permission + " is granted");
			AccountManager accManager = AccountManager.get(context);
			// Only accounts of type "com.google" are considered, and the first one in the returned
			// array wins.
			Account[] accounts = accManager.getAccountsByType("com.google");
			if (accounts.length > 0) {
				return accounts[0].name;
			}
		} else {
			PWUtils.log(permission + " is denied");
		}

		// The literal text "null" is returned, not a null reference, both when the permission is
		// denied and when there are no accounts.
		return "null";
	}
}
