package com.mf.col.model;

/**
 * A picked place as the page receives it.
 */
public class LocationAddress {
    private String addressName;
    private String lati;
    private String longi;

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setLati(String lati) {
        this.lati = lati;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }
}
