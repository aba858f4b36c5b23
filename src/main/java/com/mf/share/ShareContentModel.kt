/*
 * Five independent nullable strings, each null until set; none are required.
 */
package com.mf.share

class ShareContentModel {
    var image:String? = null
    var title:String? = null
    var content:String? = null
    var shareUrl:String? = null
    var callBack:String? = null
}
