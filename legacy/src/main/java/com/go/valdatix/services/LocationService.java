/*
 * Finds the device location and its postal code, then publishes it. obtainUserLocation picks a
 * provider through getProviderName, reports the last known fix at once if there is one, and then
 * asks for one fresh fix. Each fix goes through onLocation, which geocodes it, stores it as the
 * current GeoLocation, fires a property change to GEO_LOCATION listeners and sends a broadcast.
 * The context is static, so the static getProviderName works only after some instance has been
 * constructed.
 */
package com.go.valdatix.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.go.valdatix.util.Log;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Locale;

/**
 * Finds the user's location and its zip code. A found location is reported to the property
 * listeners of "com.go.valdatix.services.GeoLocation" and broadcast with that action (extra
 * "geolocation").
 */
public class LocationService {

	public static final String GEO_LOCATION = "com.go.valdatix.services.GeoLocation";
	private static final String TAG = "LocationService";

	/**
	 * Static so that the static getProviderName can reach it; each new instance replaces it with
	 * its own application context.
	 */
	private static Context sContext;

	private final PropertyChangeSupport mListeners = new PropertyChangeSupport(this);
	private GeoLocation mGeoLocation;

	public LocationService(Context context) {
		sContext = context.getApplicationContext();
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		mListeners.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Removes the listener only from the GEO_LOCATION property; a registration under any other
	 * name stays.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		mListeners.removePropertyChangeListener(GEO_LOCATION, listener);
	}

	public GeoLocation getGeoLocation() {
		return mGeoLocation;
	}

	/** The enabled location provider, network first, or null when none is enabled. */
	public static String getProviderName() {
		// Null until the first LocationService is built.
		if (sContext == null) {
			return null;
		}
		LocationManager manager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		return null;
	}

	/**
	 * Asks the enabled provider for the location; with no provider enabled, shows providerDialog
	 * (when given) so that the user can turn one on.
	 */
	public void obtainUserLocation(AlertDialog providerDialog) {
		String provider = getProviderName();
		if (provider == null) {
			if (providerDialog != null) {
				providerDialog.show();
			}
			return;
		}
		final LocationManager manager = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			// One call can report twice: a cached, possibly stale fix now and the fresh fix later.
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				onLocation(last);
			}
			// The fresh fix is delivered on the main looper, whatever thread made the request.
			manager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					onLocation(location);
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String p) {
				}

				@Override
				public void onProviderDisabled(String p) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Without location permission these calls throw. Nothing is reported, and the dialog
			// is not shown either.
			Log.e(TAG, "no location permission", e);
		}
	}

	private void onLocation(Location location) {
		GeoLocation geo = new GeoLocation();
		geo.latitude = location.getLatitude();
		geo.longitude = location.getLongitude();
		try {
			// Asks for at most one address, in the US locale. If geocoding fails or finds nothing,
			// zipcode stays null, but latitude and longitude are still published.
			List<Address> addresses = new Geocoder(sContext, Locale.US).getFromLocation(geo.latitude, geo.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				geo.zipcode = addresses.get(0).getPostalCode();
			}
		} catch (Exception e) {
			Log.e(TAG, "geocoder failed", e);
		}
		GeoLocation old = mGeoLocation;
		mGeoLocation = geo;
		// firePropertyChange skips listeners when old equals new. GeoLocation does not override
		// equals, so each new object counts as a change, including the first one, when old is
		// null.
		mListeners.firePropertyChange(GEO_LOCATION, old, geo);
		Intent intent = new Intent(GEO_LOCATION);
		intent.putExtra("geolocation", geo);
		// Receivers rebuild the GeoLocation from the "geolocation" extra through CREATOR.
		sContext.sendBroadcast(intent);
	}

	/** A location: zip code (null when unknown), latitude and longitude. */
	public static class GeoLocation implements Parcelable {
		public String zipcode;
		public double latitude;
		public double longitude;

		public GeoLocation() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(zipcode);
			dest.writeDouble(latitude);
			dest.writeDouble(longitude);
		}

		public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
			@Override
			public GeoLocation createFromParcel(Parcel in) {
				GeoLocation geo = new GeoLocation();
				geo.zipcode = in.readString();
				geo.latitude = in.readDouble();
				geo.longitude = in.readDouble();
				return geo;
			}

			@Override
			public GeoLocation[] newArray(int size) {
				return new GeoLocation[size];
			}
		};
	}
}
