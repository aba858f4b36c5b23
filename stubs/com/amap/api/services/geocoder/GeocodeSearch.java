// Stand-in for the reverse geocoder of the place search service (AMap search): the answer is the
// catalogue place nearest the point; see PlaceCatalogue.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceCatalogue;

public class GeocodeSearch {
    private final Context context;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceCatalogue.answer(context, () -> new RegeocodeResult(query, new RegeocodeAddress(
                        PlaceCatalogue.around(query.getPoint(), Double.POSITIVE_INFINITY).get(0))),
                (result, code) -> listener.onRegeocodeSearched(result, code));
    }
}
