/*
 * Two nullable string fields, both starting as null, with no validation.
 */
package com.mf.share

class FaceReporterResponse {
    var code:String? = null
    var message:String? = null
}
