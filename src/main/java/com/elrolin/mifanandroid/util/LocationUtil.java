/*
 * Finds the device's position through LocationManager and measures great-circle distances between
 * two LocationInfo points. getLocationInfo answers through a GetLocationListener, either at once
 * from a cached fix or later on the main looper from a single update. getDistanceOfTwoPoint is
 * pure arithmetic on degrees, and toInfo copies only latitude and longitude out of a Location.
 */
package com.elrolin.mifanandroid.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.elrolin.mifanandroid.data.location.LocationInfo;

import java.util.List;

public class LocationUtil {

	/**
	 * Mean Earth radius; every distance scales linearly with it.
	 */
	private static final double EARTH_RADIUS_KM = 6371.0;
	private static final double KM_PER_MILE = 1.609344;

	/**
	 * Answers with the last known fix of any enabled provider, else with the next single update
	 * of one. onFailed when no provider is enabled or location is not allowed.
	 */
	public static void getLocationInfo(Context context, final GetLocationListener listener) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only enabled providers count; the loop answers with the first one, in this list's
			// order, that has a cached fix.
			List<String> providers = manager.getProviders(true);
			for (String provider : providers) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					listener.onSuccess(toInfo(last));
					return;
				}
			}
			if (providers.isEmpty()) {
				listener.onFailed();
				return;
			}
			// With no cached fix anywhere, this waits for one fix from the first enabled provider,
			// and nothing answers the listener until a fix arrives or that provider is disabled.
			manager.requestSingleUpdate(providers.get(0), new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onSuccess(toInfo(location));
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
					listener.onFailed();
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			listener.onFailed();
		}
	}

	private static LocationInfo toInfo(Location location) {
		LocationInfo info = new LocationInfo();
		info.latitude = location.getLatitude();
		info.longitude = location.getLongitude();
		return info;
	}

	/**
	 * Great-circle distance, in miles for unit 2 and kilometres otherwise, rounded to one decimal.
	 */
	public static double getDistanceOfTwoPoint(LocationInfo a, LocationInfo b, int unit) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine formula; min(1, ...) keeps rounding error from pushing asin's argument past 1.
		double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
		double distance = unit == 2 ? km / KM_PER_MILE : km;
		// Rounds to one decimal: 6.2137 miles gives 62.137, rounded to 62, so 6.2.
		return Math.round(distance * 10) / 10.0;
	}
}
