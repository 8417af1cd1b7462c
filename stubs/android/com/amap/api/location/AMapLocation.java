// Stand-in for the AMap location SDK's AMapLocation: a fix's city and area code.
package com.amap.api.location;

public class AMapLocation {
    private final String city;
    private final String adCode;

    AMapLocation(String city, String adCode) {
        this.city = city;
        this.adCode = adCode;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
