// Stand-in for a place found by the place search service (AMap search); see PlaceCatalogue.
package com.amap.api.services.core;

public class PoiItem {
    private final PlaceCatalogue.Place place;

    public PoiItem(PlaceCatalogue.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public String getSnippet() {
        return place.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }
}
