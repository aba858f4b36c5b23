// Small working replacement for the persistent cookie jar library (not served in a fitting version):
// an okhttp3 CookieJar that can be cleared.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops every cookie, persisted ones included. */
    void clear();
}
