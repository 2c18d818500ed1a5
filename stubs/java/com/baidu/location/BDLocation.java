// Stand-in for the map SDK's location result (com.baidu.location), which no registry serves.
package com.baidu.location;

/**
 * One location answer. The stand-in client never gets a fix, so it hands out the answer the SDK
 * gives when locating fails: no address and the SDK's "no coordinate" value for latitude and
 * longitude.
 */
public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final double NO_COORDINATE = 4.9E-324;

    private int locType = TypeCriteriaException;
    private double latitude = NO_COORDINATE;
    private double longitude = NO_COORDINATE;
    private String city;
    private String cityCode;
    private String addrStr;
    private String district;
    private String countryCode;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
