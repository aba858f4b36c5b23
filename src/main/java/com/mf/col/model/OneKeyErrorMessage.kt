/*
 * An immutable pair of non-null strings: a result code and its description.
 */
package com.mf.col.model

data class OneKeyErrorMessage(
    val resultCode: String,
    val resultDesc: String
)
