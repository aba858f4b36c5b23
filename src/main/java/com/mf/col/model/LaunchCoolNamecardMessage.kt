/*
 * An immutable data class holding one link string, which may be null.
 */
package com.mf.col.model

data class LaunchCoolNamecardMessage(
    val link : String?
)
