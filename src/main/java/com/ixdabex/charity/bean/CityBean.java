/*
 * Holds a single city name as a String, null until set.
 */
package com.ixdabex.charity.bean;

public class CityBean {
    private String CityName;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }
}
