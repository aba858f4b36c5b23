// Stand-in for the address a reverse geocode finds (AMap search): that of the nearest catalogue
// place; see PlaceCatalogue.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceCatalogue;

public class RegeocodeAddress {
    private final PlaceCatalogue.Place place;

    public RegeocodeAddress(PlaceCatalogue.Place place) {
        this.place = place;
    }

    public String getTownship() {
        return place.township;
    }

    public String getFormatAddress() {
        return place.address + ", " + place.township + ", " + place.district + ", " + place.city;
    }
}
