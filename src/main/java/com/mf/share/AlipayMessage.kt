/*
 * Mutable holder for two nullable strings, both null until assigned.
 */
package com.mf.share

class AlipayMessage{
     var aliOrderNo: String? = null
     var callBack: String? = null
}
