// Stand-in for the AMap location SDK (com.amap.api.location) LocationManagerProxy: hands on to
// Android's LocationManager. Until removeUpdates/destroy, each fix (the last known one first)
// reaches the listener on the main thread, posted after the call, with its city from Android's
// Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, android.location.LocationListener> relays =
			new HashMap<AMapLocationListener, android.location.LocationListener>();

	private static Context geocoderContext;
	private static Geocoder geocoder;

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Android picks the providers here. */
	public void setGpsEnable(boolean enable) {
	}

	/** The provider name is AMap's; every Android provider is asked. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		final android.location.LocationListener relay = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (relays.get(listener) == this) {
					listener.onLocationChanged(new AMapLocation(location, cityOf(location)));
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		relays.put(listener, relay);
		for (String p : manager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
				try {
					manager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// no permission or no such provider: no fixes from it
				}
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				Location last = null;
				for (String p : manager.getAllProviders()) {
					try {
						Location l = manager.getLastKnownLocation(p);
						if (l != null && (last == null || l.getTime() > last.getTime())) {
							last = l;
						}
					} catch (RuntimeException e) {
						// no permission: no last fix from it
					}
				}
				if (last != null) {
					relay.onLocationChanged(last);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		android.location.LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet())) {
			removeUpdates(listener);
		}
	}

	private String cityOf(Location location) {
		try {
			List<Address> addresses = getGeocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			// no address service: the fix comes without a city
		}
		return null;
	}

	/**
	 * The Geocoder that names the city of each fix, one per application. A Robolectric test sets
	 * its answers with shadowOf(LocationManagerProxy.getGeocoder(context)).setFromLocation(...).
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}
}
