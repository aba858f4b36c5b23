// Stand-in for one input tip of the place search service (AMap search); see PlaceCatalogue.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceCatalogue;

public class Tip {
    private final PlaceCatalogue.Place place;

    public Tip(PlaceCatalogue.Place place) {
        this.place = place;
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public LatLonPoint getPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getAdcode() {
        return place.adcode;
    }
}
