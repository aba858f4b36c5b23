package com.mf.col.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An error listener for requests whose failure is only logged.
 */
public class MyStringResponseErrorBase implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w("MyStringResponseError", "onErrorResponse: " + error);
    }
}
