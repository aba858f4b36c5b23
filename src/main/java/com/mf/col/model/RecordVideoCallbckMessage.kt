/*
 * An immutable record of two non-null path strings and an integer videoLength.
 */
package com.mf.col.model

data class RecordVideoCallbckMessage(
    val videoPath: String,
    val imagePath: String,
    val videoLength: Int
)
