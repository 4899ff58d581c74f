// Stand-in for the AMap location SDK (com.amap.api.location) AMapLocation: a fix with its city.
// A fix whose city could not be found carries a non-zero error code.
package com.amap.api.location;

import android.location.Location;
import android.text.TextUtils;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final String city;

	AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(TextUtils.isEmpty(city) ? 1 : 0);
	}

	public String getCity() {
		return city;
	}

	/** No city code is known here. */
	public String getCityCode() {
		return "";
	}
}
