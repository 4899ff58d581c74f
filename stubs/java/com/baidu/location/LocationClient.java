// Stand-in for the Baidu location SDK (com.baidu.location) LocationClient: hands on to Android's
// LocationManager. Between start() and stop(), each fix (the last known one first) reaches the
// listeners on the main thread, posted after the call, with its city from Android's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private static Context geocoderContext;
	private static Geocoder geocoder;

	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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

	public LocationClient(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : manager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				try {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, relay, Looper.getMainLooper());
				} catch (RuntimeException e) {
					// no permission or no such provider: no fixes from it
				}
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				Location last = null;
				for (String provider : manager.getAllProviders()) {
					try {
						Location l = manager.getLastKnownLocation(provider);
						if (l != null && (last == null || l.getTime() > last.getTime())) {
							last = l;
						}
					} catch (RuntimeException e) {
						// no permission: no last fix from it
					}
				}
				if (last != null) {
					deliver(last);
				}
			}
		});
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		manager.removeUpdates(relay);
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		String city = null;
		try {
			List<Address> addresses = getGeocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				city = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			// no address service: the fix comes without a city
		}
		BDLocation fix = new BDLocation(city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	/**
	 * The Geocoder that names the city of each fix, one per application. A Robolectric test sets
	 * its answers with shadowOf(LocationClient.getGeocoder(context)).setFromLocation(...).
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
