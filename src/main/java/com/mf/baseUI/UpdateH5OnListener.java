/*
 * Two no-argument callbacks: one signals success, the other an error.
 */
package com.mf.baseUI;

public interface UpdateH5OnListener {
    void onSuccess();

    void onError();
}
