/*
 * An immutable data class carrying one file URL, which may be null.
 */
package com.mf.col.model

data class DownloadMessage (val fileUrl: String?)
