// Stand-in for a forward geocode result of the place search service (AMap search); the app only
// receives it in its listener, and the stand-in never sends one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
