// Stand-in for the input tips of the place search service (AMap search): the catalogue places of the
// query's city (of every city when none is given) whose name holds the keyword; see PlaceCatalogue.
package com.amap.api.services.help;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.PlaceCatalogue;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        PlaceCatalogue.answer(context, () -> {
            List<Tip> tips = new ArrayList<>();
            for (PlaceCatalogue.Place place : PlaceCatalogue.PLACES) {
                if ((TextUtils.isEmpty(query.city) || query.city.equalsIgnoreCase(place.city))
                        && PlaceCatalogue.contains(place.name, query.keyword)) {
                    tips.add(new Tip(place));
                }
            }
            return tips;
        }, (tips, code) -> listener.onGetInputtips(tips, code));
    }
}
