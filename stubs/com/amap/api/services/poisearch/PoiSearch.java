// Stand-in for the POI search of the place search service (AMap search): the catalogue places within
// the bound whose name or township holds the keyword, nearest first, one page of them; see
// PlaceCatalogue.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceCatalogue;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Unlike AMap, this stub needs setBound to be called before this search. AMap can also search
     * by keyword and city without a bound.
     */
    public void searchPOIAsyn() {
        PlaceCatalogue.answer(context, () -> {
            ArrayList<PoiItem> matching = new ArrayList<>();
            // The type and city given to Query are ignored here. AMap uses them to narrow the
            // search.
            for (PlaceCatalogue.Place place : PlaceCatalogue.around(bound.center, bound.radius)) {
                if (PlaceCatalogue.contains(place.name, query.keyword) || PlaceCatalogue.contains(place.township, query.keyword)) {
                    matching.add(new PoiItem(place));
                }
            }
            int from = Math.min(matching.size(), Math.max(query.pageNum - 1, 0) * query.pageSize);
            return new PoiResult(new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + query.pageSize))));
        }, (result, code) -> listener.onPoiSearched(result, code));
    }
}
