/*
 * An immutable data class carrying one callBack string, which can never be null.
 */
package com.mf.col.model

data class H5Message(
    val callBack: String
)
