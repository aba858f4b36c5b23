/*
 * A plain class rather than a data class, so equality compares references; all five fields are
 * mutable and nullable.
 */
package com.mf.col.model

class ADAddressResponse (var adLink: String?, var countryID: String?, var adType: Int?, var jumpLink: String?, var autoID: String?)
