package com.mf.col.network;

import android.util.Log;

import com.android.volley.Response;

/**
 * A listener for requests whose answer is only logged.
 */
public class MyStringResonseBase implements Response.Listener<String> {
    @Override
    public void onResponse(String response) {
        Log.d("MyStringResonseBase", "onResponse: " + response);
    }
}
