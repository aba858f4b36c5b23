/*
 * An immutable data class wrapping a single path, which may be null.
 */
package com.mf.col.model

data class H5Object(val path: String?)
