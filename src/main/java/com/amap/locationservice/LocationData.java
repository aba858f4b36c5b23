/*
 * Plain holder for one location fix: a time and latitude and longitude in degrees, set field by
 * field. Only the coordinates can be read back.
 */
package com.amap.locationservice;

/**
 * One stored location fix.
 */
public class LocationData {
    private long dateTime;
    private double latitude;
    private double longitude;

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
