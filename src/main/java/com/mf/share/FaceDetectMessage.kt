/*
 * Mutable holder for two nullable strings; nothing checks they are set.
 */
package com.mf.share

class FaceDetectMessage{
   var callBack: String? = null
   var bizToken: String? = null
}
