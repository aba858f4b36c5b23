/*
 * An immutable record of nine required fields: an integer isSuccess and eight non-null strings,
 * none with defaults.
 */
package com.mf.col.model

data class OneKeyLoginCallbckMessage(
    val isSuccess: Int,
    val appId: String,
    val accessToken: String,
    val telecom: String,
    val timestamp: String,
    val randoms: String,
    val sign: String,
    val version: String,
    val device: String
)
