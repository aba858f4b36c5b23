/*
 * Holds one nullable string, null until a caller assigns it.
 */
package com.mf.share

class LaunchModuleMessage{

    var module:String? = null

}
