// Stand-in for the Baidu location SDK (com.baidu.location) BDLocation: a fix, of which only the city is read.
package com.baidu.location;

public class BDLocation {

	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	/** The city of the fix (e.g. "武汉市"), or null when no address was found. */
	public String getCity() {
		return city;
	}
}
