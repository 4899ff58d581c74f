// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi) MKLocationManager: hands on to Android's
// LocationManager. While its BMapManager runs, each fix (the last known one first) reaches the
// listeners on the main thread, posted after the call that started it.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {

	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean running;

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

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Android picks the providers here; the number has no use. */
	public void enableProvider(int provider) {
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	void start() {
		if (running) {
			return;
		}
		running = true;
		for (String provider : manager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				try {
					manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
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

	void stop() {
		running = false;
		manager.removeUpdates(relay);
	}

	private void deliver(Location location) {
		if (!running) {
			return;
		}
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(location);
		}
	}
}
