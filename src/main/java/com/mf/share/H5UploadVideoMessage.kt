/*
 * Immutable value; the data class generates equals, hashCode, copy and toString.
 */
package com.mf.share

data class H5UploadVideoMessage(val callBack:String, val duration:Int)
