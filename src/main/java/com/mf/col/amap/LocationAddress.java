/*
 * A row in the map screen's address list: a name, a position text and a city, the coordinates in
 * degrees, and whether the row is selected.
 */
package com.mf.col.amap;

/**
 * A place in the address list of the map screen.
 */
public class LocationAddress {
    private String addressName;
    private String addressPosition;
    private String city;
    private double lat;
    private double lng;
    /**
     * Set when the user picks this row in the list.
     */
    private boolean selected;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressPosition() {
        return addressPosition;
    }

    public void setAddressPosition(String addressPosition) {
        this.addressPosition = addressPosition;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
