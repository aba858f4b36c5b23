package com.amap.locationservice;

import com.amap.api.maps.model.LatLng;

public class Constants {
    /** Where the map looks when no location has been stored yet. */
    public static final LatLng SHENZHEN = new LatLng(22.5431, 114.0579);
}
